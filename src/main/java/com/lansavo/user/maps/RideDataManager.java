/*
 * Holds one shared instance that turns server and map-service responses into stored state.
 * Profile, settings and city values go into SessionManager preferences, trip and driver values go
 * into the TripState singleton, and JSON from distance and geocode lookups becomes string maps.
 * setContext must run before any method that touches prefs, context or string resources, because
 * both fields stay null until then. Failures are reported through DialogUtils toasts, and the
 * methods then return false or null. The public formatter fields are shared with callers, and
 * buildFareItems uses them to render a booking's fare breakdown as label, detail and amount rows.
 */
package com.lansavo.user.maps;

import android.content.Context;
import android.text.TextUtils;

import com.lansavo.user.R;
import com.lansavo.user.booking.TripState;
import com.lansavo.user.model.AppSettings;
import com.lansavo.user.model.BookingModel;
import com.lansavo.user.model.CityDetail;
import com.lansavo.user.model.CityType;
import com.lansavo.user.model.Country;
import com.lansavo.user.model.Provider;
import com.lansavo.user.model.TripleValue;
import com.lansavo.user.model.UserProfile;
import com.lansavo.user.response.CreateTripResponse;
import com.lansavo.user.response.ProviderDetailResponse;
import com.lansavo.user.response.TripResponse;
import com.lansavo.user.response.TypesResponse;
import com.lansavo.user.response.UserDetailResponse;
import com.lansavo.user.response.UserSettingsResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.CurrencyFormatter;
import com.lansavo.user.utils.DialogUtils;
import com.lansavo.user.utils.SessionManager;
import com.google.gson.Gson;

import retrofit2.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Responsible for parsing and managing ride/user data.
 */
public class RideDataManager {

    /**
     * Created eagerly when the class loads; with the constructor private, getInstance hands every
     * caller this one object.
     */
    private static RideDataManager instance = new RideDataManager();

    private Context context;
    private SessionManager prefs;

    /**
     * The pattern quotes the Z, so it is printed literally; only the UTC zone set in the
     * constructor makes the text actually UTC. These SimpleDateFormat and DecimalFormat fields are
     * single shared objects, and those classes are not synchronized, so using them from several
     * threads at once needs outside locking.
     */
    public SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
    public SimpleDateFormat dateTimeFormat;
    public SimpleDateFormat dateFormat;
    public SimpleDateFormat timeFormat;
    public SimpleDateFormat timeAmPmFormat;
    public DecimalFormat priceFormat;
    public DecimalFormat oneDecimalFormat;
    public DecimalFormat wholeNumberFormat;
    public SimpleDateFormat monthYearFormat;
    public SimpleDateFormat dayOfMonthFormat;
    public SimpleDateFormat dayMonthYearFormat;
    public SimpleDateFormat weekdayDayMonthFormat;
    public SimpleDateFormat isoLocalFormat;

    private RideDataManager() {
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // The two time patterns use the French locale while the date patterns use the US one, so
        // the am/pm marker text of timeAmPmFormat comes from French locale data.
        timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.FRANCE);
        timeAmPmFormat = new SimpleDateFormat("h:mm a", Locale.FRANCE);
        // These are fixed-digit patterns: 3.5 prints as "3.50" here and as "3.5" with
        // oneDecimalFormat. The "#" pattern rounds half-even, so 2.5 prints "2" and 3.5 prints
        // "4". Decimal separators follow the default locale.
        priceFormat = new DecimalFormat("0.00");
        oneDecimalFormat = new DecimalFormat("0.0");
        wholeNumberFormat = new DecimalFormat("#");
        monthYearFormat = new SimpleDateFormat("MMMM yyyy", Locale.US);
        dayOfMonthFormat = new SimpleDateFormat("d", Locale.US);
        dayMonthYearFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        weekdayDayMonthFormat = new SimpleDateFormat("EE, dd MMM", Locale.US);
        // Uses the same pattern as utcFormat but in the device zone, so the literal Z is printed
        // next to a local time, and parsing with it reads such strings as local time.
        isoLocalFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        isoLocalFormat.setTimeZone(TimeZone.getDefault());
    }

    public static RideDataManager getInstance() {
        return instance;
    }

    /**
     * Reads the country list resource into memory one byte at a time, then has Gson map the text
     * to the type carried by the NearbyDriverListToken object. It needs setContext first. If
     * reading fails, the stack trace is printed and whatever bytes were read are still parsed.
     */
    public ArrayList<Country> loadCountryList() {
        InputStream inputStream = context.getResources().openRawResource(R.raw.country_list);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        try {
            int i = inputStream.read();
            while (i != -1) {
                buffer.write(i);
                i = inputStream.read();
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Gson gson = new Gson();
        Type type = new NearbyDriverListToken(this).getType();
        return gson.fromJson(buffer.toString(), type);
    }

    /**
     * Binds both the preferences helper and the context; every later toast, resource lookup and
     * preference write goes through these two fields.
     */
    public void setContext(Context context) {
        this.prefs = SessionManager.getInstance(context);
        this.context = context;
    }

    /**
     * Saves ride/user response into local preferences.
     */
    public boolean saveRideResponse(UserDetailResponse userDetailResponse, boolean isLogin, boolean showMessage) {
        // On success, copies the profile into preferences and returns true; login responses also
        // store the session token, social id, referral, approval and corporate details. On failure
        // it returns false without touching stored data, and it shows an error toast only when the
        // error code is nonzero.
        if (userDetailResponse.isSuccess()) {
            UserProfile detail = userDetailResponse.getUserDetail();
            prefs.setUserId(detail.getUserId());
            prefs.setPhone(detail.getPhone());
            prefs.setFirstName(detail.getFirstName());
            prefs.setLastName(detail.getLastName());
            // The image URL is the base taken from the lansavo.image_url system property, or its
            // built-in default, followed by the picture path as given.
            prefs.setProfileImage(System.getProperty("lansavo.image_url", "https://www.app.example/") + detail.getPicture());
            prefs.setCountryPhoneCode(detail.getCountryPhoneCode());
            prefs.setEmail(detail.getEmail());
            prefs.setCity(detail.getCity());

            if (isLogin) {
                TripState.getInstance().setCouponCode(detail.getWalletCurrencyCode());
                prefs.setSessionToken(detail.getToken());
                // Only the first social id is kept; when there is none, an empty string replaces
                // any id stored for an earlier user.
                if (detail.getSocialIds() != null && detail.getSocialIds().size() > 0) {
                    prefs.setSocialId(detail.getSocialIds().get(0));
                } else {
                    prefs.setSocialId("");
                }
                prefs.setReferralCode(detail.getReferralCode());
                prefs.setDocumentUploaded(detail.getDocumentUploaded());
                prefs.setApproved(detail.getApproved());
                // The user's own referral state; whether referrals are offered comes from the
                // country detail, when it exists.
                prefs.setIsReferral(detail.getReferral());
                if (detail.getCountryDetail() != null) {
                    prefs.setReferral(detail.getCountryDetail().isReferral());
                }
                TripState.getInstance().setCorporateRide(detail.getCorporateDetail());
            }

            // The success message is shown only on request; the failure toast below does not
            // depend on this flag.
            if (showMessage) {
                DialogUtils.showMessageToast(userDetailResponse.getMessage(), context);
            }
            return true;
        }

        if (userDetailResponse.getErrorCode() != 0) {
            DialogUtils.showErrorToast(userDetailResponse.getErrorCode(), context);
        }
        return false;
    }

    /**
     * Parses distance matrix response and returns key-value map.
     */
    public HashMap<String, String> parseDistanceMatrix(Response<ResponseBody> response) {
        // Returns a map with destination_addresses, origin_addresses, distance, duration and text
        // (the duration's readable text). It returns null when the HTTP response is invalid, the
        // status is not OK, or parsing fails. Only the first origin, destination and element are
        // read, so a request with several pairs yields just the first.
        if (!isResponseValid(response)) return null;

        HashMap<String, String> matrixMap = new HashMap<>();
        try {
            // OkHttp's string() reads and closes the body, so the response cannot be read again
            // after this call.
            String json = response.body().string();
            AppLog.logInfo("DISTANCE_MATRIX", json);

            JSONObject jsonObject = new JSONObject(json);
            String status = jsonObject.getString("status");
            if (status.equals("OK")) {
                String destinationAddress = jsonObject.getJSONArray("destination_addresses").getString(0);
                String originAddress = jsonObject.getJSONArray("origin_addresses").getString(0);
                JSONObject elementObj = jsonObject.getJSONArray("rows")
                        .getJSONObject(0)
                        .getJSONArray("elements")
                        .getJSONObject(0);

                // getString returns a numeric value as text, for example a JSON 1234 becomes
                // "1234".
                String distance = elementObj.getJSONObject("distance").getString("value");
                String duration = elementObj.getJSONObject("duration").getString("value");
                String durationText = elementObj.getJSONObject("duration").getString("text");

                matrixMap.put("destination_addresses", destinationAddress);
                matrixMap.put("distance", distance);
                matrixMap.put("duration", duration);
                matrixMap.put("origin_addresses", originAddress);
                matrixMap.put("text", durationText);
                return matrixMap;
            } else {
                String errorMessage = "" + jsonObject.optString("error_message");
                // On a non-OK status, the service's error_message, if any, is shown and null is
                // returned.
                DialogUtils.showToast(errorMessage, context);
            }
        } catch (JSONException | IOException e) {
            AppLog.logError("ParseContent", e);
        }
        return null;
    }

    /**
     * Stores trip response details into local state.
     */
    public boolean saveTripResponse(TripResponse tripResponse) {
        // A failed response returns false and leaves TripState and preferences untouched. On
        // success every write below runs in order, and several fields are written twice (base
        // rate, base fare, vehicle number, currency symbol, promo flag). The later write is the
        // one that stays, so moving these lines changes the stored values.
        if (!tripResponse.isSuccess()) {
            return false;
        }

        final TripState tripState = TripState.getInstance();
        tripState.setVehicleModel(String.valueOf(tripResponse.getWaitingTimeStartAfterMinute()));
        tripState.setWaitingTime(tripResponse.getPriceForWaitingTime());
        tripState.setPassengerCount(tripResponse.getTotalWaitTime());

        BookingModel trip = tripResponse.getTrip();
        tripState.setNote(trip.getNote());
        tripState.setEstimatedFare(trip.getEstimatedFare());
        tripState.setEstimatedTime(trip.getPromoBonus());
        tripState.setTotalDistance(trip.getReferralBonus());
        tripState.setDiscount(trip.getDiscount());
        tripState.setPromoApplied(trip.isFixedFare());
        tripState.setStatusMessage(trip.getStatusMessage());
        tripState.setRideActive(trip.isRideActive());
        prefs.setTripId(trip.getTripId());
        tripState.setPaymentMode(trip.getPaymentMode());
        tripState.setBaseRate(trip.getBaseRate());
        tripState.setRideStatus(trip.getRideStatus());
        tripState.setVehicleNumber(trip.getVehicleNumber());
        tripState.setBaseFare(trip.getBaseFare());
        tripState.setCurrencySymbol(trip.getCurrencySymbol());
        tripState.setVehicleNumber(trip.getVehicleName());
        tripState.setDistanceUnit(trip.getUnit());
        tripState.setTotal(trip.getTotal());
        tripState.setDriverPhoto(String.valueOf(trip.getDriverPhoto()));
        tripState.setSurcharge(trip.getTripTypeAmount());
        tripState.setPaymentStatus(trip.getTripType());
        // Trip values the trip screen reads that the lines above do not store.
        tripState.setTripNumber(String.valueOf(trip.getTripNumber()));
        tripState.setTotalTime(trip.getTotalTime());
        tripState.setRemainingPayment(trip.getRemainingPayment());
        tripState.setIsTipPaid(trip.getIsTipPaid());
        tripState.setTipEnabled(trip.isTipEnabled());
        tripState.setTripEndScreen(trip.getTripEndScreen());
        // The driver (get_provider_info, call, reviews, chat) and the trip's addresses.
        tripState.setProviderId(trip.getProviderId());
        tripState.setPickupAddress(trip.getSourceAddress());
        tripState.setDropAddress(trip.getDestinationAddress());

        tripState.setCancellationFee(tripResponse.getCancellationFee());
        // Reads two entries from the source location list by index, so the list needs at least
        // two.
        tripState.setBaseRate(trip.getSourceLocation().get(0));
        tripState.setPerKmRate(trip.getSourceLocation().get(1));
        if (trip.getDestinationLocation() != null && !trip.getDestinationLocation().isEmpty()
                && trip.getDestinationLocation().get(0) != null) {
            tripState.setPerMinuteRate(trip.getDestinationLocation().get(0));
            tripState.setBaseFare(trip.getDestinationLocation().get(1));
        } else {
            // No destination: none is kept from an earlier trip.
            tripState.setPerMinuteRate(0);
            tripState.setBaseFare(0);
        }

        CityDetail cityDetail = tripResponse.getCityDetail();
        // saveTypesResponse writes the same four card and cash flags, so whichever response
        // arrives last decides them.
        prefs.setPaymentModeCard(cityDetail.getIsPaymentModeCard());
        prefs.setPaymentModeCash(cityDetail.getIsPaymentModeCash());
        prefs.setPromoApplyForCard(cityDetail.getIsPromoApplyForCard());
        prefs.setPromoApplyForCash(cityDetail.getIsPromoApplyForCash());

        tripState.setPromoApplied(tripResponse.getIsPromoUsed());
        tripState.setCurrencySymbol(System.getProperty("lansavo.image_url", "https://www.app.example/") + tripResponse.getMapPinImageUrl());
        tripState.setNearbyDriverCount((int) trip.getNearbyDriverCount());
        return true;
    }

    /**
     * Stores city type response into local state.
     */
    public boolean saveTypesResponse(TypesResponse typesResponse) {
        // Returns false, storing nothing, unless the response succeeded and lists at least one
        // city type; this method does not store the types themselves.
        if (!typesResponse.isSuccess() || typesResponse.getCityTypes() == null || typesResponse.getCityTypes().isEmpty()) {
            return false;
        }

        CityDetail cityDetail = typesResponse.getCityDetail();
        prefs.setPaymentModeCard(cityDetail.getIsPaymentModeCard());
        prefs.setPaymentModeCash(cityDetail.getIsPaymentModeCash());
        prefs.setPromoApplyForCard(cityDetail.getIsPromoApplyForCard());
        prefs.setPromoApplyForCash(cityDetail.getIsPromoApplyForCash());

        TripState tripState = TripState.getInstance();
        tripState.setDriverName(typesResponse.getServerTime());
        tripState.setDriverPhone(cityDetail.getTimezone());
        tripState.setAskUserForFixedFare(cityDetail.isAskUserForFixedFare());
        tripState.setDistanceUnit(cityDetail.getUnit());
        return true;
    }

    /**
     * Persists the trip id of a successful response.
     */
    public boolean saveCardResponse(CreateTripResponse cardResponse) {
        // Only the trip id is kept, and a failed response shows no message.
        if (cardResponse.isSuccess()) {
            prefs.setTripId(cardResponse.getTripId());
            return true;
        }
        return false;
    }

    /**
     * Saves selected provider details.
     */
    public boolean saveDriverResponse(ProviderDetailResponse driverResponse) {
        // On success, copies the driver's name, id, car, photo URL, phone, rating and phone code
        // into TripState. On failure it shows an error toast for whatever code came back,
        // including zero, and returns false.
        if (driverResponse.isSuccess()) {
            TripState tripState = TripState.getInstance();
            Provider provider = driverResponse.getProvider();
            tripState.setDriverFirstName(provider.getFirstName());
            tripState.setDriverLastName(provider.getLastName());
            tripState.setProviderId(provider.getId());
            tripState.setStatusMessage(provider.getCarModel());
            tripState.setDriverId(provider.getCarNumber());
            tripState.setDriverPhotoUrl(System.getProperty("lansavo.image_url", "https://www.app.example/") + provider.getPicture());
            tripState.setPlaceName(provider.getPhone());
            // The rating is formatted with two decimals in the default locale: 4.5 gives "4.50",
            // or "4,50" where the locale uses a decimal comma.
            tripState.setRouteSummary("" + String.format("%.2f", provider.getRate()));
            tripState.setCountryPhoneCode(provider.getCountryPhoneCode());
            return true;
        } else {
            DialogUtils.showErrorToast(driverResponse.getErrorCode(), context);
        }
        return false;
    }

    /**
     * Saves user settings response.
     */
    public void saveSettingsResponse(UserSettingsResponse settingsResponse) {
        // Copies app-wide settings into preferences with no success check, so the response must
        // carry a setting detail. The trip id is first cleared and is then replaced with the
        // user's trip id only when a user detail is present; without one, no earlier trip id
        // survives.
        AppSettings appSettings = settingsResponse.getSettingDetail();
        prefs.setGoogleKey(appSettings.getAndroidUserAppGoogleKey());
        prefs.setStripePublishableKey(appSettings.getStripePublishableKey());
        prefs.setTwilioNumber(appSettings.getTwilioNumber());

        // TextUtils.isEmpty treats null and "" alike, so a missing terms URL falls back to the
        // lansavo.terms_url system property or its default, and a missing privacy URL falls back
        // to the fixed default.
        String terms = TextUtils.isEmpty(appSettings.getTermsAndConditionUrl()) ? System.getProperty("lansavo.terms_url", "https://203.0.113.10:5000/terms") : appSettings.getTermsAndConditionUrl();
        String privacy = TextUtils.isEmpty(appSettings.getPrivacyPolicyUrl()) ? "https://help.example/support" : appSettings.getPrivacyPolicyUrl();

        prefs.setTermsUrl(terms);
        prefs.setPrivacyUrl(privacy);

        prefs.setEmailVerification(appSettings.isUserEmailVerification());
        prefs.setUserSms(appSettings.isUserSms());
        prefs.setContactUsEmail(appSettings.getContactUsEmail());
        prefs.setAdminPhone(appSettings.getAdminPhone());
        prefs.setScheduledRequestPreStartMinute(appSettings.getScheduledRequestPreStartMinute());
        prefs.setUserPath(appSettings.isUserPath());
        prefs.setTripId("");
        prefs.setTwilioCallMasking(appSettings.isTwilioCallMasking());

        if (settingsResponse.getUserDetail() != null) {
            UserProfile userDetail = settingsResponse.getUserDetail();
            // The user's own referral state; the country detail, when present, says whether
            // referrals are offered.
            prefs.setIsReferral(userDetail.getReferral());
            prefs.setTripId(userDetail.getTripId());
            TripState.getInstance().setStatusMessage(userDetail.getTripEnd());
            TripState.getInstance().setProviderId(userDetail.getProviderId());
            TripState.getInstance().setRideActive(userDetail.getProviderAccepted());
            TripState.getInstance().setCapacity(userDetail.getProviderStatus());
            // What MainDrawerActivity.showCurrentScreen reads: a trip a driver took, and whether it ended.
            TripState.getInstance().setSurgeLevel(userDetail.getProviderAccepted() ? 1 : 0);
            // Only the exact string "1" counts as ended; null or any other value, such as "0" or
            // "true", gives 0.
            TripState.getInstance().setStatusCode("1".equals(userDetail.getTripEnd()) ? 1 : 0);
            TripState.getInstance().setCorporateRide(userDetail.getCorporateDetail());

            // The wallet currency is applied only when it is non-empty, so an empty code leaves
            // TripState and the currency formatter as they were.
            if (!TextUtils.isEmpty(userDetail.getWalletCurrencyCode())) {
                TripState.getInstance().setCouponCode(userDetail.getWalletCurrencyCode());
                CurrencyFormatter.getInstance(context).getCurrencyFormat(userDetail.getWalletCurrencyCode());
            }

            // Without a country detail, the stored referral offer flag is left as it was.
            if (userDetail.getCountryDetail() != null) {
                prefs.setReferral(userDetail.getCountryDetail().isReferral());
            }
        }
    }

    /**
     * Parses a geocode response.
     */
    public HashMap<String, String> parseGeocodeResponse(String responseJson) {
        // Returns null on a non-OK status (after a toast of the service's message) or on a JSON
        // error; otherwise only the first result is read. The returned map always has
        // formatted_address, lat and lng. It has locality, the two administrative levels, country
        // and country_code only when such components exist.
        AppLog.logInfo("ParseContent", responseJson);

        HashMap<String, String> addressMap = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(responseJson);
            String status = jsonObject.getString("status");

            if (status.equals("OK")) {
                JSONObject resultsObj = jsonObject.getJSONArray("results").getJSONObject(0);
                JSONArray addressComponents = resultsObj.getJSONArray("address_components");
                addressMap.put("formatted_address", resultsObj.getString("formatted_address"));

                JSONObject geometry = resultsObj.getJSONObject("geometry");
                addressMap.put("lat", geometry.getJSONObject("location").getString("lat"));
                addressMap.put("lng", geometry.getJSONObject("location").getString("lng"));

                int count = addressComponents.length();
                for (int i = 0; i < count; i++) {
                    JSONObject component = addressComponents.getJSONObject(i);
                    JSONArray types = component.getJSONArray("types");

                    // A component is matched on its first type only: types ["locality",
                    // "political"] count as locality, while ["political", "locality"] match
                    // nothing. When two components share a first type, the later one overwrites
                    // the earlier.
                    if (types.length() > 0) {
                        if ("locality".equals(types.get(0).toString())) {
                            addressMap.put("locality", component.getString("long_name"));
                        } else if ("administrative_area_level_2".equals(types.get(0).toString())) {
                            addressMap.put("administrative_area_level_2", component.getString("long_name"));
                        } else if ("administrative_area_level_1".equals(types.get(0).toString())) {
                            addressMap.put("administrative_area_level_1", component.getString("long_name"));
                        } else if ("country".equals(types.get(0).toString())) {
                            addressMap.put("country", component.getString("long_name"));
                            addressMap.put("country_code", component.getString("short_name"));
                        }
                    }
                }
                return addressMap;
            } else {
                String errorMessage = "" + jsonObject.optString("error_message");
                DialogUtils.showToast(errorMessage, context);
            }
        } catch (JSONException e) {
            AppLog.logError("ParseContent", e);
        }
        return null;
    }

    /**
     * On a failed HTTP status or an empty body, this shows a toast for the status code and
     * dismisses the progress dialog before returning false, so callers that bail out need not do
     * either.
     */
    public boolean isResponseValid(Response<?> response) {
        if (response.isSuccessful() && response.body() != null) {
            return true;
        }
        DialogUtils.showToast(response.code(), context);
        DialogUtils.removeProgressDialog();
        return false;
    }

    /**
     * The same check as isResponseValid, under the name some callers use.
     */
    public boolean isValidResponse(Response<?> response) {
        return isResponseValid(response);
    }

    /**
     * Stores the selected driver, as saveDriverResponse.
     */
    public boolean validate(ProviderDetailResponse driverResponse) {
        return saveDriverResponse(driverResponse);
    }

    /**
     * Builds fare rows in a fixed order: the fixed or trip-type price, base price, distance, time
     * and waiting costs, taxes, surge, tip, toll, fees, bonuses, wallet, then one payment row.
     * Each optional row appears only when its amount is above zero, so a free component is left
     * out rather than shown as zero. Returns an empty list when either input is null. Labels come
     * from getStringRes, which uses the context given to setContext rather than this method's
     * context parameter.
     */
    public ArrayList<TripleValue> buildFareItems(Context context, BookingModel bookingDetail, CityType priceDetail, NumberFormat formatMoney) {
        ArrayList<TripleValue> fareItems = new ArrayList<>();
        if (bookingDetail == null || priceDetail == null) return fareItems;

        String distanceUnit = DialogUtils.getDistanceUnit(context, bookingDetail.getUnit());

        // Trip type 0 shows the fixed price only for a fixed-fare booking with a positive price;
        // any other trip type shows its trip-type amount when that is positive.
        if (bookingDetail.getTripType() == 0) {
            if (bookingDetail.isFixedFare() && bookingDetail.getFixedPrice() > 0) {
                fareItems.add(createFareItem(getStringRes(R.string.text_fixed_rate), formatMoney.format(bookingDetail.getFixedPrice())));
            }
        } else if (bookingDetail.getTripTypeAmount() > 0) {
            fareItems.add(createFareItem(getStringRes(R.string.text_fixed_rate), formatMoney.format(bookingDetail.getTripTypeAmount())));
        }

        if (!TextUtils.isEmpty(bookingDetail.getCarRentalId())) {
            // Car-rental bookings describe the base price as included minutes and distance,
            // formatted with priceFormat rather than as currency. For example, 60 and 10 give
            // "60.00", then the minutes unit text, then " & 10.00", then the distance unit.
            String baseDetail = priceFormat.format(priceDetail.getBasePriceTime())
                    + context.getResources().getString(R.string.text_unit_mins)
                    + " & " + priceFormat.format(priceDetail.getBasePriceDistance())
                    + DialogUtils.getDistanceUnit(context, bookingDetail.getUnit());
            fareItems.add(createFareItemWithDetail(getStringRes(R.string.text_base_price),
                    formatMoney.format(priceDetail.getBasePrice()), baseDetail));
        } else if (priceDetail.getBasePrice() > 0 && !bookingDetail.isFixedFare()) {
            // Without a rental id, the base price is listed only for a positive, non-fixed fare.
            // Its detail is the price followed by "/" plus the included distance and unit.
            String fallbackInfo = formatMoney.format(priceDetail.getBasePrice()) + formatRateSuffix(priceDetail.getBasePriceDistance(), distanceUnit);
            fareItems.add(createFareItemWithDetail(getStringRes(R.string.text_base_price),
                    formatMoney.format(priceDetail.getBasePrice()), fallbackInfo));
        }

        if (bookingDetail.getDistanceCost() > 0) {
            // A rate of 0 makes formatRateSuffix return just "/" and the unit, so the detail reads
            // as a price per unit.
            String baseDetail = formatMoney.format(priceDetail.getPricePerUnitDistance())
                    + formatRateSuffix(0d, distanceUnit);
            fareItems.add(createFareItemWithDetail(getStringRes(R.string.text_distance_cost),
                    formatMoney.format(bookingDetail.getDistanceCost()), baseDetail));
        }
        if (bookingDetail.getTimeCost() > 0) {
            String baseDetail = formatMoney.format(priceDetail.getPriceForTotalTime())
                    + getStringRes(R.string.text_unit_per_time);
            fareItems.add(createFareItemWithDetail(getStringRes(R.string.text_time_cost),
                    formatMoney.format(bookingDetail.getTimeCost()), baseDetail));
        }
        if (bookingDetail.getWaitingTimeCost() > 0) {
            String baseDetail = formatMoney.format(priceDetail.getPriceForWaitingTime())
                    + getStringRes(R.string.text_unit_per_time);
            fareItems.add(createFareItemWithDetail(getStringRes(R.string.text_wait_time_cost),
                    formatMoney.format(bookingDetail.getWaitingTimeCost()), baseDetail));
        }
        if (bookingDetail.getTax() > 0) {
            // Tax details show the configured rate as a percentage, for example 5 gives "5.00%";
            // the surge row below shows its multiplier, for example 1.5 gives "x1.50".
            fareItems.add(createFareItemWithDetail(getStringRes(R.string.text_tax),
                    formatMoney.format(bookingDetail.getTax()), priceFormat.format(priceDetail.getTax()) + "%"));
        }
        if (bookingDetail.getSurgeFee() > 0) {
            fareItems.add(createFareItemWithDetail(getStringRes(R.string.text_surge_price),
                    formatMoney.format(bookingDetail.getSurgeFee()), "x" + priceFormat.format(bookingDetail.getSurgeMultiplier())));
        }
        if (bookingDetail.getTipAmount() > 0) {
            fareItems.add(createFareItem(getStringRes(R.string.text_tip), formatMoney.format(bookingDetail.getTipAmount())));
        }
        if (bookingDetail.getTollAmount() > 0) {
            fareItems.add(createFareItem(getStringRes(R.string.text_toll), formatMoney.format(bookingDetail.getTollAmount())));
        }
        if (bookingDetail.getUserMiscellaneousFee() > 0) {
            fareItems.add(createFareItem(getStringRes(R.string.text_user_miscellaneous_fee),
                    formatMoney.format(bookingDetail.getUserMiscellaneousFee())));
        }
        if (bookingDetail.getUserCityTax() > 0) {
            fareItems.add(createFareItemWithDetail(getStringRes(R.string.text_user_city_tax),
                    formatMoney.format(bookingDetail.getUserCityTax()), priceFormat.format(priceDetail.getUserTax()) + "%"));
        }
        if (bookingDetail.getReferralBonus() > 0) {
            fareItems.add(createFareItem(getStringRes(R.string.text_referral_bonus), formatMoney.format(bookingDetail.getReferralBonus())));
        }
        if (bookingDetail.getPromoBonus() > 0) {
            fareItems.add(createFareItem(getStringRes(R.string.text_promo_bonus), formatMoney.format(bookingDetail.getPromoBonus())));
        }
        if (bookingDetail.getWalletPayment() > 0) {
            fareItems.add(createFareItem(getStringRes(R.string.text_wallet), formatMoney.format(bookingDetail.getWalletPayment())));
        }

        // Payment mode 0 is treated as card and any other value as cash. For card, a positive
        // remaining payment is shown as the currency, a space and the raw number, without
        // formatMoney; otherwise the card payment is shown.
        if (bookingDetail.getPaymentMode() == 0) {
            if (bookingDetail.getRemainingPayment() > 0) {
                fareItems.add(createFareItem(getStringRes(R.string.text_remain), bookingDetail.getCurrency() + " "
                        + bookingDetail.getRemainingPayment()));
            } else {
                fareItems.add(createFareItem(getStringRes(R.string.text_card), formatMoney.format(bookingDetail.getCardPayment())));
            }
        } else {
            fareItems.add(createFareItem(getStringRes(R.string.text_cash), formatMoney.format(bookingDetail.getCashPayment())));
        }

        return fareItems;
    }

    /**
     * Fills primary with the label, secondary with the detail and tertiary with the amount;
     * createFareItem below leaves secondary unset.
     */
    private TripleValue createFareItemWithDetail(String label, String amount, String detail) {
        TripleValue tv = new TripleValue();
        tv.setTertiary(amount);
        tv.setSecondary(detail);
        tv.setPrimary(label);
        return tv;
    }

    private TripleValue createFareItem(String label, String amount) {
        TripleValue tv = new TripleValue();
        tv.setTertiary(amount);
        tv.setPrimary(label);
        return tv;
    }

    /**
     * Rates up to 1 give just "/" and the unit; larger rates include the number as Double.toString
     * prints it, for example 5.0 with "km" gives "/5.0km". The rate is unboxed for the comparison,
     * so a null rate throws.
     */
    private String formatRateSuffix(Double rate, String unitTag) {
        if (rate <= 1) {
            return "/" + unitTag;
        }
        return "/" + rate + unitTag;
    }

    private String getStringRes(int resId) {
        return context.getResources().getString(resId);
    }
}
