/*
 * Rating screen shown after a trip. onCreateView binds the views, and onActivityCreated fills in
 * trip time, distance and the driver's name and photo. The done button sends the rating and
 * comment through submitFeedback, and FeedbackSubmitCallback handles the reply. The request is
 * sent only once the rating is non-zero. onCreateView must run before onActivityCreated, which
 * uses the bound views.
 */
package com.lansavo.user.trip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.lansavo.user.R;
import com.lansavo.user.booking.TripState;
import com.lansavo.user.components.MyFontButton;
import com.lansavo.user.components.MyFontEdittextView;
import com.lansavo.user.components.MyFontTextView;
import com.lansavo.user.maps.ApiClient;
import com.lansavo.user.maps.ApiService;
import com.lansavo.user.network.PicassoHolder;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;
import com.squareup.picasso.RequestCreator;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackFragment extends BaseFragment {

	private MyFontTextView tripDistanceView;
	private MyFontTextView tripTimeView;
	private MyFontTextView driverNameView;

	private MyFontEdittextView commentInput;
	private ImageView driverImageView;
	private RatingBar ratingBar;

	private MyFontButton submitButton;

	/**
	 * The progress dialog shown here is removed only in FeedbackSubmitCallback.
	 */
	public void submitFeedback() {
		DialogUtils.showProgressDialog(this.activity, this.activity.getResources()
				.getString(R.string.msg_waiting_for_ratting), false, null);
		// The body carries user id, trip id and token from preferences, plus the comment text and
		// the rating as a float such as 4.0.
		JSONObject body = new JSONObject();
		try {
			body.put("user_id", this.activity.preferences.getUserId());
			body.put("trip_id", this.activity.preferences.getTripId());
			body.put("review", commentInput.getText().toString());
			body.put("rating", ratingBar.getRating());
			body.put("token", this.activity.preferences.getToken());
			ApiClient
					.getRetrofit(getActivity())
					.create(ApiService.class)
					.giveRating(ApiClient.createJsonBody(body))
					.enqueue(new FeedbackSubmitCallback(this));
		} catch (JSONException e) {
			// Only a failed put reaches this point. It is logged, and no request is sent.
			AppLog.logError("FeedbackFragment", e);
		}

	}

	@Override
	public void onActivityCreated(Bundle paramBundle) {
		super.onActivityCreated(paramBundle);
		this.activity.setToolbarBackground(true, R.drawable.toolbar_bg_rounded,
				R.dimen.toolbar_elevation);
		// The trip dialog is dismissed and the feedback flag is set in preferences before the
		// screen is filled in.
		this.activity.dismissTripDialog();
		this.activity.preferences.setFeedbackOpen(true);
		this.activity.setTitle(this.activity.getResources().getString(
				R.string.text_feed_back));
		// Time and distance come from the TripState singleton, each followed by a space and the
		// localized unit string; a total time of 12 shows as 12 and the minutes unit.
		this.tripTimeView.setText(TripState.getInstance().getTotalTime()
				+ " " + getResources().getString(R.string.text_unit_mins));
		this.tripDistanceView.setText(TripState.getInstance().getTotalDistance() + " "
				+ getResources().getString(R.string.text_unit_kms));
		submitButton.setOnClickListener(this);
		// The driver's picture path from the data manager is appended to a base read from the
		// lansavo.image_url system property, which has a built-in default. Picasso shows the
		// placeholder until the image loads, resized to 200 by 200 pixels.
		RequestCreator picasso = PicassoHolder.getPicasso(this.activity)
				.load(System.getProperty("lansavo.image_url", "https://www.rideapp.example/")
						+ this.activity.dataManager.getDriverPicture());
		picasso.placeholder(R.drawable.ellipse);
		picasso.resize(200, 200);
		picasso.into(this.driverImageView);
        // The full name is the first and last names joined by one space.
        this.driverNameView.setText(this.activity.dataManager.getDriverFirstName() + " " + this.activity.dataManager.getDriverLastName());
	}

	public void onClick(View paramView) {
		// Only the done button is registered with this listener.
		switch (paramView.getId()) {
		case R.id.btnFeedBackDone:
			// A zero rating only shows the prompt toast and sends nothing.
			if (ratingBar.getRating() != 0.0f) {
				submitFeedback();
			} else {
				DialogUtils
						.showToast(this.activity.getResources().getString(
								R.string.msg_give_ratting), activity);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater paramLayoutInflater,
			ViewGroup paramViewGroup, Bundle paramBundle) {
		// The view is inflated without attaching it, so the container only supplies layout
		// parameters.
		View localView = paramLayoutInflater.inflate(
				R.layout.fragment_feedback, paramViewGroup, false);
		this.tripDistanceView = ((MyFontTextView) localView
				.findViewById(R.id.tvTripDistance));
		this.tripTimeView = ((MyFontTextView) localView
				.findViewById(R.id.tvTripTime));
		this.driverImageView = ((ImageView) localView
				.findViewById(R.id.ivDriverImage));

		this.commentInput = ((MyFontEdittextView) localView.findViewById(R.id.etComment));
		this.ratingBar = ((RatingBar) localView.findViewById(R.id.ratingBar));
		this.driverNameView = ((MyFontTextView) localView.findViewById(R.id.tvDriverFullName));
		this.submitButton = ((MyFontButton) localView.findViewById(R.id.btnFeedBackDone));

		return localView;
	}

}
