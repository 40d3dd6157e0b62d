/*
 * Shows the invoice of the trip whose id is stored in the activity's preferences. onCreateView
 * binds the views and onActivityCreated then calls loadInvoice, so the views exist before any
 * reply arrives. Each request here posts the same three fields (user id, session token, trip id),
 * shows a progress dialog first and hands its reply to a callback that calls back into the
 * package-private methods below. InvoiceCallback fills the screen through showTripDetails, and the
 * Done button opens a confirmation dialog kept in the dialog field so dismissDialog can close it
 * later.
 */
package com.lansavo.user.trip;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansavo.user.R;
import com.lansavo.user.PaymentActivity_User;
import com.lansavo.user.adapter.InvoiceAdapter;
import com.lansavo.user.booking.TripState;
import com.lansavo.user.components.MyFontButton;
import com.lansavo.user.maps.ApiClient;
import com.lansavo.user.maps.ApiService;
import com.lansavo.user.model.BookingModel;
import com.lansavo.user.model.CityType;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.NumberFormat;

/**
 * The invoice of the trip that just ended (tag "InvoiceFragment"): the fare lines from
 * getuserinvoice; done asks for confirmation and submits the invoice (user_submit_invoice), which
 * leads to the payment success screen.
 */
public class InvoiceFragment extends BaseFragment {

    /**
     * Null until Done is first pressed; each press replaces it with a new dialog.
     */
    Dialog dialog;
    private ImageView paymentImage;
    private TextView paymentWithView;
    private TextView invoiceNumberView;
    private TextView tripTypeView;
    private TextView minFareView;
    private TextView distanceView;
    private TextView tripTimeView;
    private TextView invoiceTotal;
    private RecyclerView invoiceRecyclerView;
    private MyFontButton doneButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invoice, container, false);
        paymentImage = (ImageView) view.findViewById(R.id.ivPaymentImage);
        paymentWithView = (TextView) view.findViewById(R.id.tvPaymentWith);
        invoiceNumberView = (TextView) view.findViewById(R.id.tvInvoiceNumber);
        tripTypeView = (TextView) view.findViewById(R.id.tvInvoiceTripType);
        minFareView = (TextView) view.findViewById(R.id.tvInvoiceMinFareApplied);
        distanceView = (TextView) view.findViewById(R.id.tvInvoiceDistance);
        tripTimeView = (TextView) view.findViewById(R.id.tvInvoiceTripTime);
        invoiceTotal = (TextView) view.findViewById(R.id.tvInvoiceTotal);
        invoiceRecyclerView = (RecyclerView) view.findViewById(R.id.rcvInvoice);
        doneButton = (MyFontButton) view.findViewById(R.id.btnInvoiceDone);
        // The download button is hidden; nothing in this fragment ever shows it again.
        view.findViewById(R.id.btn_invoicedownload).setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Replaces any status poll listener on the activity with null before the invoice request
        // starts.
        activity.setStatusPollListener(null);
        activity.setTitle(getString(R.string.text_invoice));
        invoiceRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The list gets no scrolling of its own, so any scrolling parent handles the drags.
        invoiceRecyclerView.setNestedScrollingEnabled(false);
        // The fragment is the listener, and onClick tells the buttons apart by view id.
        doneButton.setOnClickListener(this);
        // Called only after the views are bound and the list has its layout manager, so
        // showTripDetails can fill them.
        loadInvoice();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnInvoiceDone) {
            // Kept in the field so dismissDialog can reach it after the user answers.
            dialog = new SubmitInvoiceDialog(this, activity, getString(R.string.text_invoice),
                    getString(R.string.msg_are_you_sure), getString(R.string.text_yes), getString(R.string.text_no));
            dialog.show();
        }
    }

    /**
     * getuserinvoice for the stored trip; InvoiceCallback shows it.
     */
    void loadInvoice() {
        // Shown before the request so the screen is covered until InvoiceCallback hides it.
        DialogUtils.showProgressDialog(activity, getString(R.string.msg_loading), false, null);
        JSONObject body = new JSONObject();
        try {
            body.put("user_id", activity.preferences.getUserId());
            body.put("token", activity.preferences.getSessionToken());
            body.put("trip_id", activity.preferences.getTripId());
            // The call is queued, so this returns at once and InvoiceCallback runs when the reply
            // arrives.
            ApiClient.getRetrofit(activity).create(ApiService.class)
                    .getUserInvoice(ApiClient.createJsonBody(body)).enqueue(new InvoiceCallback(this));
        } catch (JSONException e) {
            // On a JSON error nothing is sent and only the log records it.
            AppLog.logError(InvoiceFragment.class.getSimpleName(), e);
        }
    }

    /**
     * Lets the callbacks hide the shared progress dialog without calling DialogUtils themselves.
     */
    void hideProgress() {
        DialogUtils.hideProgress();
    }

    void dismissDialog() {
        // The null check covers the case where Done was never pressed, and isShowing skips a
        // dialog already closed.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * The invoice was confirmed: user_submit_invoice; SubmitInvoiceCallback opens the success screen.
     */
    void submitInvoice() {
        // Builds the same body as loadInvoice and sends it to the submit endpoint instead.
        DialogUtils.showProgressDialog(activity, getString(R.string.msg_loading), false, null);
        JSONObject body = new JSONObject();
        try {
            body.put("user_id", activity.preferences.getUserId());
            body.put("token", activity.preferences.getSessionToken());
            body.put("trip_id", activity.preferences.getTripId());
            ApiClient.getRetrofit(activity).create(ApiService.class)
                    .submitInvoice(ApiClient.createJsonBody(body)).enqueue(new SubmitInvoiceCallback(this));
        } catch (JSONException e) {
            AppLog.logError(InvoiceFragment.class.getSimpleName(), e);
        }
    }

    /**
     * A card payment is due (the submit answered 464): pay_payment with the default card;
     * PayPaymentCallback submits the invoice again once it is paid.
     */
    void payPayment() {
        // Same three fields again; only the endpoint and the callback differ.
        DialogUtils.showProgressDialog(activity, getString(R.string.msg_loading), false, null);
        JSONObject body = new JSONObject();
        try {
            body.put("user_id", activity.preferences.getUserId());
            body.put("token", activity.preferences.getSessionToken());
            body.put("trip_id", activity.preferences.getTripId());
            ApiClient.getRetrofit(activity).create(ApiService.class)
                    .payPayment(ApiClient.createJsonBody(body)).enqueue(new PayPaymentCallback(this));
        } catch (JSONException e) {
            AppLog.logError(InvoiceFragment.class.getSimpleName(), e);
        }
    }

    /**
     * No card to pay with: the payments screen, which closes once a default card is chosen.
     */
    void openPayments() {
        // The extra tells the payments screen that it was opened from the invoice.
        startActivity(new Intent(activity, PaymentActivity_User.class).putExtra("is_from_invoice", true));
    }

    void showTripDetails(BookingModel trip, CityType tripService) {
        // If the reply lacks either the trip or the service, the screen keeps its layout defaults.
        if (trip == null || tripService == null)
            return;
        // Every amount below uses this format, built from the trip's own currency code.
        NumberFormat priceFormat = activity.currencyFormatter.getCurrencyFormat(trip.getCurrencyCode());
        // The rating screen after this one shows the trip's distance.
        TripState.getInstance().setTotalDistance(trip.getDistance());
        String distanceUnit = DialogUtils.getUnitText(activity, trip.getDistanceUnit());
        // The minimum-fare line is set only when the flag is 1 and the trip type is 0; for
        // example, flag 1 with type 1 leaves it as laid out.
        if (trip.getMinFareFlag() == 1 && trip.getTripType() == 0) {
            minFareView.setVisibility(View.VISIBLE);
            minFareView.setText(getString(R.string.start_min_fare) + " "
                    + priceFormat.format(tripService.getMinFare()) + " " + getString(R.string.text_applied));
        }
        // Payment type 1 means cash, and any other value shows the card icon and text.
        if (trip.getPaymentType() == 1) {
            paymentImage.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.cash));
            paymentWithView.setText(getString(R.string.text_payment_with_cash));
        } else {
            paymentImage.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.card));
            paymentWithView.setText(getString(R.string.text_payment_with_card));
        }
        invoiceNumberView.setText(trip.getInvoiceNumber());
        // The distance and the unit text are joined with one space, so a distance of 12.5 reads
        // "12.5" followed by the unit.
        distanceView.setText(trip.getDistance() + " " + distanceUnit);
        tripTimeView.setText(trip.getTripTime() + " " + getString(R.string.text_unit_mins));
        // The total is formatted with the same currency format as the fare rows.
        invoiceTotal.setText(priceFormat.format(trip.getTotal()));
        // A new adapter is set on each call, so the fare rows built from the trip and its service
        // replace any earlier rows.
        invoiceRecyclerView.setAdapter(new InvoiceAdapter(
                activity.responseValidator.buildFareItems(activity, trip, tripService, priceFormat)));
    }
}
