/*
 * Declares the backend endpoints as Retrofit calls, each returning a Call that the caller runs
 * with execute or enqueue. Most are POSTs that take one JSON RequestBody, like the ones
 * ApiClient.createJsonBody builds, and declare a JSON Content-Type header. Three multipart POSTs
 * take a file part and a map of text parts. The directions, distance matrix and geocode GETs take
 * query maps and return the raw body for the caller to parse. Paths have no leading slash, so
 * Retrofit resolves them under the base URL's path rather than the host root.
 */
package com.lansavo.user.maps;

import com.lansavo.user.model.Document;
import com.lansavo.user.response.AllEmergencyContactsResponse;
import com.lansavo.user.response.CardsResponse;
import com.lansavo.user.response.CountriesResponse;
import com.lansavo.user.response.CreateTripResponse;
import com.lansavo.user.response.DestinationResponse;
import com.lansavo.user.response.DocumentResponse;
import com.lansavo.user.response.EmergencyContactsResponse;
import com.lansavo.user.response.EtaResponse;
import com.lansavo.user.response.InvoiceResponse;
import com.lansavo.user.response.LanguageResponse;
import com.lansavo.user.response.OtpResponse;
import com.lansavo.user.response.ProviderDetailResponse;
import com.lansavo.user.response.ReferralResponse;
import com.lansavo.user.response.ReviewResponse;
import com.lansavo.user.response.SaveAddressResponse;
import com.lansavo.user.response.SchedulesTripResponse;
import com.lansavo.user.response.TripHistoryDetailResponse;
import com.lansavo.user.response.TripHistoryResponse;
import com.lansavo.user.response.TripPathResponse;
import com.lansavo.user.response.TripResponse;
import com.lansavo.user.response.TypesResponse;
import com.lansavo.user.response.UserDetailResponse;
import com.lansavo.user.response.UserResponse;
import com.lansavo.user.response.UserSettingsResponse;
import com.lansavo.user.response.WalletHistoryResponse;
import com.lansavo.user.response.WalletResponse;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;

/**
 * Retrofit generates the implementation from these annotations when create(ApiService.class) is
 * called on a Retrofit such as the one from ApiClient.getRetrofit.
 */
public interface ApiService {

    /**
     * OtpResponse is also the reply type of verification and check_user_registered, so a change to
     * it touches all three.
     */
    @POST("get_otp")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<OtpResponse> getOtp(@Body RequestBody body);

    @POST("getuserinvoice")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<InvoiceResponse> getUserInvoice(@Body RequestBody body);

    /**
     * ReferralResponse is the reply type of many different actions here, such as cards, promo
     * codes, passwords, ratings, payments, cancelling, logout and tips, so its fields must fit
     * every one of them.
     */
    @POST("apply_referral_code")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<ReferralResponse> applyReferralCode(@Body RequestBody body);

    @POST("addcard")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<ReferralResponse> addCard(@Body RequestBody body);

    @POST("getuserdocument")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<DocumentResponse> getUserDocument(@Body RequestBody body);

    @POST("get_wallet_history")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<WalletHistoryResponse> getWalletHistory(@Body RequestBody body);

    @POST("apply_promo_code")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<ReferralResponse> applyPromoCode(@Body RequestBody body);

    /**
     * getnearbyprovider and get_provider_info both return ProviderDetailResponse.
     */
    @POST("getnearbyprovider")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<ProviderDetailResponse> getNearbyProviders(@Body RequestBody body);

    @POST("verification")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<OtpResponse> verifyUser(@Body RequestBody body);

    @POST("update_password")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<ReferralResponse> updatePassword(@Body RequestBody body);

    @POST("set_home_address")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<ReferralResponse> setHomeAddress(@Body RequestBody body);

    /**
     * Adding and updating a contact return AllEmergencyContactsResponse, while deleting one
     * returns ReferralResponse.
     */
    @POST("add_emergency_contact")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<AllEmergencyContactsResponse> addEmergencyContact(@Body RequestBody body);

    @POST("get_emergency_contact_list")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<EmergencyContactsResponse> getEmergencyContactList(@Body RequestBody body);

    @POST("delete_card")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<ReferralResponse> deleteCard(@Body RequestBody body);

    @POST("usergiverating")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<ReferralResponse> giveRating(@Body RequestBody body);

    /**
     * Returns UserResponse, a different type from the UserDetailResponse of login, update and
     * register.
     */
    @POST("user_getDetails")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<UserResponse> getUserDetails(@Body RequestBody body);

    @POST("user_getComment")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<ReviewResponse> getUserComments(@Body RequestBody body);

    @POST("forgotpassword")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<ReferralResponse> forgotPassword(@Body RequestBody body);

    @POST("check_user_registered")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<OtpResponse> checkUserRegistered(@Body RequestBody body);

    @POST("update_emergency_contact")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<AllEmergencyContactsResponse> updateEmergencyContact(@Body RequestBody body);

    @POST("userhistory")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<TripHistoryResponse> getUserHistory(@Body RequestBody body);

    @POST("delete_emergency_contact")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<ReferralResponse> deleteEmergencyContact(@Body RequestBody body);

    /**
     * Shares UserDetailResponse with the multipart userupdate and userregister calls.
     */
    @POST("userslogin")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<UserDetailResponse> userLogin(@Body RequestBody body);

    @POST("user_accept_reject_corporate_request")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<ReferralResponse> acceptRejectCorporateRequest(@Body RequestBody body);

    @POST("getlanguages")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<LanguageResponse> getLanguages(@Body RequestBody body);

    @POST("change_user_wallet_status")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<ReferralResponse> changeWalletStatus(@Body RequestBody body);

    @POST("userchangepaymenttype")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<ReferralResponse> changePaymentType(@Body RequestBody body);

    @POST("pay_pending_payment")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<ReferralResponse> payPendingPayment(@Body RequestBody body);

    @POST("usersetdestination")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<DestinationResponse> setDestination(@Body RequestBody body);

    @POST("get_home_address")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<SaveAddressResponse> getHomeAddress(@Body RequestBody body);

    @POST("get_provider_info")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<ProviderDetailResponse> getProviderInfo(@Body RequestBody body);

    @POST("usergettripstatus")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<TripResponse> getTripStatus(@Body RequestBody body);

    @POST("send_sms_to_emergency_contact")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<ReferralResponse> sendSmsToEmergencyContact(@Body RequestBody body);

    /**
     * Asks the backend for the path and returns TripPathResponse, unlike getDirections, which
     * returns the raw map API body.
     */
    @POST("getgooglemappath")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<TripPathResponse> getGoogleMapPath(@Body RequestBody body);

    @POST("add_wallet_amount")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<WalletResponse> addWalletAmount(@Body RequestBody body);

    @POST("getfuturetrip")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<SchedulesTripResponse> getFutureTrip(@Body RequestBody body);

    @POST("canceltrip")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<ReferralResponse> cancelTrip(@Body RequestBody body);

    @POST("user_submit_invoice")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<ReferralResponse> submitInvoice(@Body RequestBody body);

    @POST("get_user_setting_detail")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<UserSettingsResponse> getUserSettingDetail(@Body RequestBody body);

    @POST("typelist_selectedcountrycity")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<TypesResponse> getTypeListSelectedCountryCity(@Body RequestBody body);

    @POST("updateuserdevicetoken")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<ReferralResponse> updateDeviceToken(@Body RequestBody body);

    @POST("card_selection")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<ReferralResponse> cardSelection(@Body RequestBody body);

    /**
     * Listing cards returns CardsResponse, while addcard, delete_card and card_selection return
     * ReferralResponse.
     */
    @POST("cards")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<CardsResponse> getCards(@Body RequestBody body);

    /**
     * The fare estimate comes back as EtaResponse.
     */
    @POST("getfareestimate")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<EtaResponse> getFareEstimate(@Body RequestBody body);

    @POST("usertripdetail")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<TripHistoryDetailResponse> getTripDetail(@Body RequestBody body);

    @POST("pay_payment")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<ReferralResponse> payPayment(@Body RequestBody body);

    @Multipart
    @POST("uploaduserdocument")
    Call<Document> uploadUserDocument(@Part MultipartBody.Part body, @PartMap Map<String, RequestBody> params);

    @Multipart
    @POST("userupdate")
    Call<UserDetailResponse> updateUser(@Part MultipartBody.Part body, @PartMap Map<String, RequestBody> params);

    @Multipart
    @POST("userregister")
    Call<UserDetailResponse> registerUser(@Part MultipartBody.Part body, @PartMap Map<String, RequestBody> params);

    /**
     * These three GETs return ResponseBody, so no converter runs and the caller reads and closes
     * the body itself; each map entry becomes a query parameter.
     */
    @GET("api/directions/json")
    Call<ResponseBody> getDirections(@QueryMap Map<String, String> map);

    @GET("api/distancematrix/json")
    Call<ResponseBody> getDistanceMatrix(@QueryMap Map<String, String> map);

    @GET("api/geocode/json")
    Call<ResponseBody> getGeocode(@QueryMap Map<String, String> map);


    /**
     * Returns CreateTripResponse for the new trip.
     */
    @POST("createtrip")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<CreateTripResponse> createTrip(@Body RequestBody body);

    @POST("logout")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<ReferralResponse> logout(@Body RequestBody body);

    /**
     * A GET with no parameters or body that still declares the JSON Content-Type header.
     */
    @GET("country_list")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<CountriesResponse> getCountryList();

    /**
     * Pays a tip for the trip (user_id, token, trip_id, tip_amount).
     */
    @POST("pay_tip")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<ReferralResponse> payTip(@Body RequestBody body);

}
