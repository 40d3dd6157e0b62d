/*
 * Feeds each touch that lands on a row into a GestureDetector. Taps are reported from the
 * intercept pass and long presses from the detector's callback. The listener never intercepts, so
 * scrolling and the rows' own touch handling go on.
 */
package com.lansavo.user.interfaces;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns touches on a RecyclerView into row events: a single tap on a row calls onItemClick, a long
 * press calls onItemLongClick, each with the row's view and adapter position. Touches outside any
 * row are ignored.
 */
public class RecyclerClickListener implements RecyclerView.OnItemTouchListener {

    private final GestureDetector gestureDetector;
    private final RecyclerItemListener itemListener;

    public RecyclerClickListener(Context context, final RecyclerView recyclerView, RecyclerItemListener listener) {
        this.itemListener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes gestureDetector.onTouchEvent return true for the up event
                // of a tap, which is the moment onInterceptTouchEvent reports the click.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && itemListener != null) {
                    // The position is looked up at delivery and can be RecyclerView.NO_POSITION if
                    // the row has no adapter position at that moment.
                    itemListener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        // Touches outside any row never reach the detector.
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child != null && itemListener != null && gestureDetector.onTouchEvent(e)) {
            itemListener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
