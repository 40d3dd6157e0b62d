package com.lansavo.user.trip;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.lansavo.user.interfaces.RecyclerItemListener;

/**
 * Gesture listener for HomeFragment's list. A long press finds the child view under the touch and
 * reports it, with its adapter position, to the item listener.
 */
class RecyclerTouchListener extends GestureDetector.SimpleOnGestureListener {

	final HomeFragment.AdapterHost adapterHost;
	final HomeFragment owner;
	final RecyclerView recyclerView;
	final RecyclerItemListener itemListener;

	RecyclerTouchListener(HomeFragment.AdapterHost sender, HomeFragment fragment,
			RecyclerView recyclerView, RecyclerItemListener clickListener) {
		this.adapterHost = sender;
		this.owner = fragment;
		this.recyclerView = recyclerView;
		this.itemListener = clickListener;
	}

	public void onLongPress(MotionEvent paramMotionEvent) {
		View view = this.recyclerView.findChildViewUnder(paramMotionEvent.getX(),
				paramMotionEvent.getY());
		// Nothing is reported when the press misses every child or no item listener was given.
		if ((view != null) && (this.itemListener != null))
			this.itemListener.onItemLongClick(view,
					this.recyclerView.getChildAdapterPosition(view));
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Returning true tells GestureDetector the tap was handled, but this class reports no
		// click for it.
		return true;
	}

}
