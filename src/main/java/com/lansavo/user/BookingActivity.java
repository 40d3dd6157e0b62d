/*
 * Shows the user's scheduled rides and lets one be cancelled with a reason. loadScheduledTrips
 * posts getfuturetrip and BookingResponseCallback fills scheduledTrips. A tap on a row goes
 * through RecyclerClickListener to BookingItemClickListener, which calls onScheduledTripClick to
 * open the reason dialog. The dialog's listeners and the callbacks share this activity's
 * package-private fields (selectedPosition, selectedBooking, cancelReason), and the trip id
 * reaches cancelBooking, which posts canceltrip with CancelBookingCallback taking the reply.
 */
package com.lansavo.user;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lansavo.user.adapter.BookingAdapter;
import com.lansavo.user.components.MyFontEdittextView;
import com.lansavo.user.components.MyTitleFontTextView;
import com.lansavo.user.interfaces.RecyclerClickListener;
import com.lansavo.user.maps.ApiClient;
import com.lansavo.user.maps.ApiService;
import com.lansavo.user.model.BookingModel;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Lists the user's scheduled rides (getfuturetrip). Tapping a ride asks for a reason and cancels
 * it (canceltrip).
 */
public class BookingActivity extends BaseActivity {

    RecyclerView rvBookings;
    BookingAdapter bookingAdapter;
    ArrayList<BookingModel> scheduledTrips;
    BookingModel selectedBooking;
    /**
     * The index of the tapped row, set before onScheduledTripClick runs; it must lie inside
     * scheduledTrips.
     */
    int selectedPosition;
    /**
     * The reason of the cancel dialog: the label of the picked radio button, or the typed text.
     */
    String cancelReason = "";
    private MyTitleFontTextView noBookingText;
    /**
     * Kept so a tap while the dialog is showing can be ignored; a dismissed dialog is replaced on
     * the next tap.
     */
    private Dialog cancelDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking);
        setupToolbar();
        setTitle(getResources().getString(R.string.text_bookings));

        noBookingText = (MyTitleFontTextView) findViewById(R.id.tvNoBooking);
        rvBookings = (RecyclerView) findViewById(R.id.rvBookings);
        rvBookings.setLayoutManager(new LinearLayoutManager(this));
        // RecyclerClickListener turns touches into row clicks and hands them to
        // BookingItemClickListener.
        rvBookings.addOnItemTouchListener(new RecyclerClickListener(this, rvBookings, new BookingItemClickListener(this)));
        // Created before the first load because loadScheduledTrips clears it at once.
        scheduledTrips = new ArrayList<>();
        loadScheduledTrips();
    }

    /**
     * BookingResponseCallback appends to scheduledTrips, so the list is emptied before every
     * request.
     */
    private void loadScheduledTrips() {
        scheduledTrips.clear();
        DialogUtils.showCustomProgressDialog(this, getResources().getString(R.string.msg_loading), false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            // The user id and session token identify the caller; cancelBooking sends the same
            // pair.
            jsonObject.put("user_id", preferences.getUserId());
            jsonObject.put("token", preferences.getSessionToken());
            ApiClient.getRetrofit(getApplicationContext()).create(ApiService.class)
                    .getFutureTrip(ApiClient.createJsonBody(jsonObject))
                    .enqueue(new BookingResponseCallback(this));
        } catch (JSONException e) {
            AppLog.logError(TAG, e);
        }
    }

    /**
     * The tapped ride (selectedPosition is set by BookingItemClickListener) becomes selectedBooking
     * and the cancel reason dialog opens for it.
     */
    void onScheduledTripClick(String tripId) {
        // Only a dialog that is still showing blocks the tap.
        if (cancelDialog != null && cancelDialog.isShowing()) {
            return;
        }
        // For example, a tap on the third row leaves selectedPosition at 2 and picks
        // scheduledTrips.get(2); an index past the end throws IndexOutOfBoundsException.
        selectedBooking = scheduledTrips.get(selectedPosition);
        // Cleared so that a reason picked in an earlier dialog is not sent with this ride.
        cancelReason = "";
        cancelDialog = new Dialog(this);
        cancelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cancelDialog.setContentView(R.layout.dialog_cancle_trip_reason);
        MyFontEdittextView otherReasonView = (MyFontEdittextView) cancelDialog.findViewById(R.id.etOtherReason);
        RadioButton reasonOne = (RadioButton) cancelDialog.findViewById(R.id.rbReasonOne);
        RadioButton reasonTwo = (RadioButton) cancelDialog.findViewById(R.id.rbReasonTwo);
        RadioButton reasonThree = (RadioButton) cancelDialog.findViewById(R.id.rbReasonThree);
        RadioButton reasonOther = (RadioButton) cancelDialog.findViewById(R.id.rbReasonOther);
        RadioGroup reasonGroup = (RadioGroup) cancelDialog.findViewById(R.id.dialogRadioGroup);
        // A scheduled ride has no driver yet, so no cancellation fee is shown.
        cancelDialog.findViewById(R.id.llCancelCharge).setVisibility(View.GONE);
        // The confirm listener gets the "other" button and its text field, so it can use the typed
        // text when "other" is picked, and the trip id to cancel.
        cancelDialog.findViewById(R.id.btnIamSure).setOnClickListener(new CancelReasonClickListener(this, reasonOther, otherReasonView, tripId, cancelDialog));
        cancelDialog.findViewById(R.id.btnCancel).setOnClickListener(new DismissClickListener(this, cancelDialog));
        // ReasonRadioListener gets the three fixed reason buttons and the text field, so it can
        // set cancelReason as the pick changes.
        reasonGroup.setOnCheckedChangeListener(new ReasonRadioListener(this, reasonOne, otherReasonView, reasonTwo, reasonThree));
        // MATCH_PARENT width makes the dialog span the screen, and the transparent background
        // leaves only the layout's own drawing visible.
        WindowManager.LayoutParams layoutParams = cancelDialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        cancelDialog.getWindow().setAttributes(layoutParams);
        cancelDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Back and taps outside do not close it; only the cancel or confirm button can.
        cancelDialog.setCancelable(false);
        cancelDialog.show();
    }

    /**
     * Posts canceltrip with the trip id and the chosen reason; CancelBookingCallback handles the
     * reply.
     */
    void cancelBooking(String tripId, String reason) {
        DialogUtils.showProgressDialog(this, getResources().getString(R.string.msg_waiting_for_cancel_trip), false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("trip_id", tripId);
            jsonObject.put("user_id", preferences.getUserId());
            jsonObject.put("token", preferences.getSessionToken());
            jsonObject.put("cancel_reason", reason);
            ApiClient.getRetrofit(getApplicationContext()).create(ApiService.class)
                    .cancelTrip(ApiClient.createJsonBody(jsonObject))
                    .enqueue(new CancelBookingCallback(this));
        } catch (JSONException e) {
            AppLog.logError(TAG, e);
        }
    }

    /**
     * True shows the list, false the "no booking" text.
     */
    void setBookingListVisible(boolean isVisible) {
        // Both false and an empty list show the "no booking" text, so setBookingListVisible(true)
        // with zero trips still hides the list.
        if (isVisible && !scheduledTrips.isEmpty()) {
            noBookingText.setVisibility(View.GONE);
            rvBookings.setVisibility(View.VISIBLE);
        } else {
            noBookingText.setVisibility(View.VISIBLE);
            rvBookings.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadData() {
        // Reloading here means leaving the screen, with the same slide as back.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide-out animation is set after super.onBackPressed() so that it applies to the
        // closing screen.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on each resume, so connectivity and client status changes reach this screen
        // while it is in front.
        setClientStatusListener(this);
        setConnectivityListener(this);
    }

    @Override
    public void onInternetConnectionChanged(boolean isConnected) {
        if (isConnected) {
            dismissInternetDialog();
        } else {
            showInternetDialog();
        }
    }

    @Override
    public void onGpsConnectionChanged(boolean isEnabled) {
        if (isEnabled) {
            dismissGpsDialog();
        } else {
            showGpsDialog();
        }
    }

    @Override
    public void onClientApproved() {
        // An approved client ends the loading state, and a declined one starts it again.
        onDataLoadEnd();
    }

    @Override
    public void onClientDeclined() {
        onDataLoadStart();
    }
}
