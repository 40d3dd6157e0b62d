/*
 * Payment-success screen. onCreateView inflates it and binds the done button. onActivityCreated
 * styles the toolbar, clears the status poll listener and sets the title. Any click opens the
 * feedback fragment.
 */
package com.lansavo.user.trip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lansavo.user.R;
import com.lansavo.user.components.MyFontButton;

public class PaymentSuccessFragment extends BaseFragment {


	private MyFontButton doneButton;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.activity.setToolbarBackground(true, R.drawable.toolbar_bg_rounded, R.dimen.toolbar_elevation);
		this.activity.setStatusPollListener(null);
		this.activity.setTitle(this.activity.getResources().getString(R.string.text_payment_success));
		doneButton.setOnClickListener(this);

	}
	@Override
	public void onClick(View v) {
		
		this.activity.showFeedbackFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_success, container, false);
		// onActivityCreated runs later and replaces this title.
		this.activity.setTitle(this.activity.getResources().getString(R.string.text_feed_back));
		this.doneButton = ((MyFontButton) view.findViewById(R.id.btn_done));
		
		return view;
	}

}
