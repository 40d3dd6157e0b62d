/*
 * Carries the trip-status reply. It holds the current trip, its CityDetail, the payment gateways,
 * whether a promo was used, the map pin image URL, the cancellation fee and the waiting-time
 * figures. Gson fills each field by its JSON key; absent numbers read as 0, absent flags as false
 * and absent objects as null.
 */
package com.lansavo.user.response;

import com.google.gson.annotations.SerializedName;
import com.lansavo.user.model.BookingModel;
import com.lansavo.user.model.CityDetail;
import com.lansavo.user.model.PaymentGateway;
import java.util.List;

/**
 * Reply of the trip status: the trip, its city and waiting-time rules.
 */
public class TripResponse {

    @SerializedName("success")
    private boolean success;

    @SerializedName("cancellation_fee")
    private double cancellationFee;

    @SerializedName("city_detail")
    private CityDetail cityDetail;

    /**
     * The getter for this flag is getIsPromoUsed, not isPromoUsed.
     */
    @SerializedName("is_promo_used")
    private boolean isPromoUsed;

    @SerializedName("map_pin_image_url")
    private String mapPinImageUrl;

    /**
     * This field holds a list even though the key payment_gateway is singular.
     */
    @SerializedName("payment_gateway")
    private List<PaymentGateway> paymentGateway;

    /**
     * The price, total_wait_time and waiting_time_start_after_minute are all stored as sent, and
     * this class computes no waiting charge from them.
     */
    @SerializedName("price_for_waiting_time")
    private double priceForWaitingTime;

    @SerializedName("total_wait_time")
    private int totalWaitTime;

    @SerializedName("trip")
    private BookingModel trip;

    /**
     * This value is held as an int of whole minutes, and reads 0 when the key is absent.
     */
    @SerializedName("waiting_time_start_after_minute")
    private int waitingTimeStartAfterMinute;

    public boolean isSuccess() {
        return success;
    }

    public double getCancellationFee() {
        return cancellationFee;
    }

    public CityDetail getCityDetail() {
        return cityDetail;
    }

    public boolean getIsPromoUsed() {
        return isPromoUsed;
    }

    public String getMapPinImageUrl() {
        return mapPinImageUrl;
    }

    public List<PaymentGateway> getPaymentGateway() {
        return paymentGateway;
    }

    public double getPriceForWaitingTime() {
        return priceForWaitingTime;
    }

    public int getTotalWaitTime() {
        return totalWaitTime;
    }

    public BookingModel getTrip() {
        return trip;
    }

    public int getWaitingTimeStartAfterMinute() {
        return waitingTimeStartAfterMinute;
    }
}
