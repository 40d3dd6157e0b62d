/*
 * Part of the backend stand-in (see Backend.java): one handler per path of the app's maps.ApiService, plus the
 * Google web paths. Replies use the JSON keys of the app's Gson classes (model.*, response.*).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

final class Api {

    /** Error codes of this stand-in (the app shows "error_code_<n>" strings where it has them). */
    static final int E_FIELD_MISSING = 402;
    static final int E_PHONE_REGISTERED = 403;
    static final int E_EMAIL_REGISTERED = 405;
    static final int E_NOT_REGISTERED = 406;
    static final int E_WRONG_PASSWORD = 407;
    static final int E_WRONG_OTP = 408;
    static final int E_BAD_REFERRAL = 409;
    static final int E_BAD_PROMO = 410;
    static final int E_NO_CARD = 411;
    static final int E_NO_TRIP = 412;
    static final int E_TRIP_STATE = 413;
    static final int E_NO_DOCUMENT = 414;
    static final int E_NO_CONTACT = 415;
    /** A payment is pending, on createtrip (where the app's 464 and 995 sign the user out). */
    static final int E_TRIP_PAYMENT_PENDING = 416;
    static final int E_BAD_PHONE = 420;
    static final int E_BAD_EMAIL = 421;
    static final int E_SHORT_PASSWORD = 422;
    static final int E_NO_DRIVER_NEAR = 428;
    static final int E_NO_CORPORATE = 430;
    static final int E_INVALID_TOKEN = 451;
    static final int E_PAYMENT_PENDING = 464;
    static final int E_TRIP_RUNNING = 899;
    static final int E_NO_SERVICE = 1002;

    final Store store;
    private final Google google;

    Api(Store store) {
        this.store = store;
        this.google = new Google(store);
    }

    /** The reply for a request, or null for an unknown path. */
    JsonObject handle(Req r) {
        // One request at a time: the handlers change the store's records.
        synchronized (store) {
            return dispatch(r);
        }
    }

    private JsonObject dispatch(Req r) {
        store.requests.add(r.toString());
        store.startDueScheduledTrips();
        store.log("request " + r);
        String p = r.path;
        int api = p.indexOf("api/");
        if (api >= 0 && p.endsWith("/json")) {
            String g = p.substring(api);
            switch (g) {
                case "api/directions/json":
                    return google.directions(r);
                case "api/distancematrix/json":
                    return google.distanceMatrix(r);
                case "api/geocode/json":
                    return google.geocode(r);
                default:
                    return null;
            }
        }
        switch (p) {
            // start and sign-in
            case "get_user_setting_detail": return userSettingDetail(r);
            case "country_list": return countryList(r);
            case "check_user_registered": return checkUserRegistered(r);
            case "get_otp": return getOtp(r);
            case "verification": return verification(r);
            case "userslogin": return login(r);
            case "userregister": return register(r);
            case "forgotpassword": return forgotPassword(r);
            case "update_password": return updatePassword(r);
            case "apply_referral_code": return applyReferral(r);
            case "logout": return logout(r);
            case "updateuserdevicetoken": return updateDeviceToken(r);
            // main screen
            case "getnearbyprovider": return nearbyProviders(r);
            case "typelist_selectedcountrycity": return typeList(r);
            case "getfareestimate": return fareEstimate(r);
            case "get_home_address": return getHomeAddress(r);
            case "set_home_address": return setHomeAddress(r);
            case "getlanguages": return languages(r);
            case "user_accept_reject_corporate_request": return corporateRequest(r);
            // trips
            case "createtrip": return createTrip(r);
            case "usergettripstatus": return tripStatus(r);
            case "canceltrip": return cancelTrip(r);
            case "getfuturetrip": return futureTrips(r);
            case "get_provider_info": return providerInfo(r);
            case "getgooglemappath": return mapPath(r);
            case "userchangepaymenttype": return changePaymentType(r);
            case "apply_promo_code": return applyPromo(r);
            case "usersetdestination": return setDestination(r);
            case "send_sms_to_emergency_contact": return smsToContacts(r);
            case "getuserinvoice": return invoice(r);
            case "user_submit_invoice": return submitInvoice(r);
            case "pay_payment": return payPayment(r);
            case "pay_tip": return payTip(r);
            case "pay_pending_payment": return payPendingPayment(r);
            case "usergiverating": return giveRating(r);
            case "user_getComment": return comments(r);
            case "user_getDetails": return userDetails(r);
            // account
            case "userupdate": return updateUser(r);
            case "getuserdocument": return documents(r);
            case "uploaduserdocument": return uploadDocument(r);
            case "cards": return cards(r);
            case "addcard": return addCard(r);
            case "delete_card": return deleteCard(r);
            case "card_selection": return selectCard(r);
            case "add_wallet_amount": return addWallet(r);
            case "change_user_wallet_status": return walletStatus(r);
            case "get_wallet_history": return walletHistory(r);
            case "userhistory": return history(r);
            case "usertripdetail": return tripDetail(r);
            case "get_emergency_contact_list": return contactList(r);
            case "add_emergency_contact": return addContact(r);
            case "update_emergency_contact": return updateContact(r);
            case "delete_emergency_contact": return deleteContact(r);
            default:
                return null;
        }
    }

    // ---- common -----------------------------------------------------------------------------------------------

    static JsonObject ok(String message) {
        return Json.object("success", true, "error_code", 0, "message", message);
    }

    static JsonObject error(int code, String message) {
        return Json.object("success", false, "error_code", code, "message", message, "error", message);
    }

    /** Thrown inside a handler to answer with an error. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** The signed-in user of the request (user_id and token; or the token alone where the app sends no id). */
    Store.User auth(Req r) {
        String token = r.str("token");
        String id = r.first("user_id", "id");
        if (token == null || token.isEmpty() || "null".equals(token)) {
            throw new Fail(E_INVALID_TOKEN, "token missing");
        }
        synchronized (store.users) {
            for (Store.User u : store.users) {
                if (token.equals(u.token) && (id == null || !r.has("user_id") || u.id.equals(id))) {
                    return u;
                }
            }
        }
        throw new Fail(E_INVALID_TOKEN, "invalid token");
    }

    static void require(Req r, String... keys) {
        for (String k : keys) {
            if (!r.has(k) || r.str(k).trim().isEmpty()) {
                throw new Fail(E_FIELD_MISSING, k + " is required");
            }
        }
    }

    private JsonObject run(java.util.function.Supplier<JsonObject> body) {
        try {
            return body.get();
        } catch (Fail f) {
            store.log("error " + f.code + " " + f.getMessage());
            return error(f.code, f.getMessage());
        }
    }

    String picture(String path) {
        return path == null ? "" : path;
    }

    Store.City cityOfTrip(Store.Trip t) {
        return store.cityById(t.cityId);
    }

    Store.Country countryOfCity(Store.City c) {
        return c == null ? null : store.countryById(c.countryId);
    }

    /** Checks a phone number against the country's length rule. */
    void checkPhone(String countryPhoneCode, String phone) {
        String digits = Store.phoneKey(phone);
        if (digits.isEmpty()) {
            throw new Fail(E_FIELD_MISSING, "phone is required");
        }
        Store.Country c = store.countryByPhoneCode(countryPhoneCode);
        if (c != null && (digits.length() < c.phoneNumberMinLength || digits.length() > c.phoneNumberLength)) {
            throw new Fail(E_BAD_PHONE, "phone must have " + c.phoneNumberMinLength + " to " + c.phoneNumberLength
                    + " digits");
        }
    }

    // ---- JSON of records ----------------------------------------------------------------------------------------

    JsonObject userProfile(Store.User u) {
        Store.Country c = store.countryOf(u);
        Store.Trip trip = store.currentTrip(u);
        JsonArray socialIds = new JsonArray();
        if (u.socialId != null && !u.socialId.isEmpty()) {
            socialIds.add(u.socialId);
        }
        return Json.object(
                "user_id", u.id,
                "first_name", u.firstName,
                "last_name", u.lastName,
                "email", u.email,
                "phone", u.phone,
                "country_phone_code", u.countryPhoneCode,
                "country", u.country,
                "picture", picture(u.picture),
                "city", u.city,
                "token", u.token,
                "social_ids", socialIds,
                "login_by", u.loginBy,
                "referral_code", u.referralCode,
                "referral", u.isReferral == 1,
                "is_referral", u.isReferral,
                "document_uploaded", store.documentsUploaded(u),
                "approved", u.isApproved,
                "wallet", u.wallet,
                "wallet_currency_code", u.walletCurrencyCode,
                "is_use_wallet", u.isUseWallet ? 1 : 0,
                "corporate_detail", u.corporateId != null,
                "trip_id", trip == null ? "" : trip.id,
                "provider_id", trip == null || trip.driverId == null ? "" : trip.driverId,
                "provider_status", trip == null ? 0 : trip.providerStatus,
                "provider_accepted", trip != null && trip.isProviderAccepted == 1,
                "trip_end", trip == null ? "0" : trip.providerStatus == 9 ? "1" : "0",
                "country_detail", Json.object("referral", c != null && c.isReferral,
                        "country_name", c == null ? "" : c.countryName,
                        "currency_code", c == null ? "" : c.currencyCode));
    }

    JsonObject userDetailResponse(Store.User u, String message) {
        JsonObject o = ok(message);
        o.add("user_detail", userProfile(u));
        return o;
    }

    JsonObject country(Store.Country c) {
        return Json.object("id", c.id, "country_name", c.countryName, "country_code", c.countryCode,
                "country_phone_code", c.countryPhoneCode, "phone_number_length", c.phoneNumberLength,
                "phone_number_min_length", c.phoneNumberMinLength, "currency_code", c.currencyCode,
                "currency_sign", c.currencySign, "is_referral", c.isReferral, "flag_url", c.flagUrl);
    }

    JsonObject cityDetail(Store.City c) {
        return Json.object("object_id", c.id, "city_name", c.cityName, "full_city_name", c.fullCityName,
                "timezone", c.timezone, "unit", c.unit,
                "is_payment_mode_card", c.isPaymentModeCard ? 1 : 0,
                "is_payment_mode_cash", c.isPaymentModeCash ? 1 : 0,
                "is_promo_apply_for_card", c.isPromoApplyForCard ? 1 : 0,
                "is_promo_apply_for_cash", c.isPromoApplyForCash ? 1 : 0,
                "ask_user_for_fixed_fare", c.isAskUserForFixedFare,
                "city_setting", c.id);
    }

    JsonObject cityType(Store.CityType t, int index) {
        Store.VehicleType v = store.vehicleType(t.typeId);
        String name = v == null ? "" : v.typeName;
        JsonArray rentals = new JsonArray();
        for (Store.Rental r : t.carRentals) {
            rentals.add(Json.object("object_id", r.id, "type_name", r.typeName, "base_price", r.basePrice,
                    "base_price_time", r.basePriceTime, "base_price_distance", r.basePriceDistance,
                    "price_per_unit_distance", r.pricePerUnitDistance, "price_for_total_time", r.priceForTotalTime,
                    "selected", false));
        }
        return Json.object("object_id", t.id, "type_id", t.typeId, "type_name", name,
                "base_price", t.basePrice, "base_price_distance", t.basePriceDistance,
                "base_price_time", t.basePriceTime, "price_per_unit_distance", t.pricePerUnitDistance,
                "price_for_total_time", t.priceForTotalTime, "price_for_waiting_time", t.priceForWaitingTime,
                "waiting_time_start_after_minute", t.waitingTimeStartAfterMinute,
                "min_fare", t.minFare, "tax", t.tax, "user_tax", t.tax, "surge_multiplier", t.surgeMultiplier,
                "cancellation_fee", t.cancellationFee, "max_space", v == null ? 4 : v.maxSpace,
                "selected_index", 1, "active", index == 0,
                "type_details", Json.object("name", name, "type_name", name,
                        "type_image_url", v == null ? "" : v.typeImageUrl,
                        "map_pin_image_url", v == null ? "" : v.mapPinImageUrl,
                        "description", v == null ? "" : v.description),
                "car_rentals", rentals);
    }

    JsonObject provider(Store.Driver d) {
        Store.VehicleType v = store.vehicleType(d.typeId);
        return Json.object("id", d.id, "_id", d.id, "first_name", d.firstName, "last_name", d.lastName,
                "phone", d.phone, "country_phone_code", d.countryPhoneCode, "email", d.email,
                "picture", picture(d.picture), "rate", d.rate, "rate_count", d.rateCount,
                "car_model", d.carModel, "car_number", d.carNumber, "car_color", d.carColor,
                "type_id", d.typeId, "type_name", v == null ? "" : v.typeName,
                "location", Json.latLng(d.location), "coordinates", Json.latLng(d.location), "bearing", d.bearing);
    }

    static String statusMessage(Store.Trip t) {
        if (t.cancelled) {
            return "Cancelled";
        }
        if (t.scheduled) {
            return "Scheduled";
        }
        switch (t.providerStatus) {
            case 0: return "Looking for a driver";
            case 1: return "Driver accepted";
            case 2: return "Driver is coming";
            case 4: return "Driver arrived";
            case 6: return "Trip started";
            case 9: return "Trip completed";
            default: return "";
        }
    }

    /** A trip as model.BookingModel. */
    JsonObject booking(Store.Trip t) {
        return booking(t, false);
    }

    /** In the status poll (usergettripstatus) the app reads trip_type as the user's status: 0 no trip, 1 on a trip
     * (a driver took it), 2 waiting for a driver. Elsewhere it is the kind of trip: 0 normal, 1 scheduled, 2 rental. */
    JsonObject booking(Store.Trip t, boolean statusPoll) {
        Store.City city = cityOfTrip(t);
        Store.Country country = countryOfCity(city);
        Store.Driver d = store.driverById(t.driverId);
        Store.VehicleType v = store.vehicleType(t.typeId);
        Store.CityType ct = store.cityType(t.cityTypeId, t.cityId);
        String timezone = city == null ? "UTC" : city.timezone;
        Date when = t.scheduled ? t.scheduledTime : t.created;
        int unit = city == null ? 1 : city.unit;
        return Json.object(
                "trip_id", t.id,
                "trip_number", t.uniqueId,
                "invoice_number", "INV-" + t.uniqueId,
                "ride_status", String.valueOf(t.providerStatus),
                "provider_status", t.providerStatus,
                "is_provider_accepted", t.isProviderAccepted,
                "status_message", statusMessage(t),
                "ride_active", t.isActive(),
                "is_trip_cancelled", t.cancelled ? 1 : 0,
                "is_trip_completed", t.providerStatus == 9 ? 1 : 0,
                "address", t.sourceAddress,
                "source_address", t.sourceAddress,
                "destination_address", t.destinationAddress,
                "source_location", Json.latLng(t.sourceLocation),
                "destination_location", Json.latLng(t.destinationLocation),
                "pickup_coordinates", Json.latLng(t.sourceLocation),
                "destination_coordinates", Json.latLng(t.destinationLocation),
                "provider_location", Json.latLng(d == null ? null : d.location),
                "provider_id", t.driverId == null ? "" : t.driverId,
                "driver_photo", d == null ? "" : picture(d.picture),
                "vehicle_name", v == null ? "" : v.typeName,
                "vehicle_number", d == null ? "" : d.carNumber,
                "type_id", t.typeId,
                "service_type_id", t.cityTypeId,
                "car_rental_id", t.rentalId == null ? "" : t.rentalId,
                "trip_type", statusPoll ? (t.providerStatus >= 1 ? 1 : 2) : t.rentalId != null ? 2 : t.scheduled ? 1 : 0,
                "trip_type_amount", 0.0,
                "payment_mode", t.paymentMode,
                "payment_type", t.paymentMode,
                "currency", country == null ? "" : country.currencySign,
                "currency_code", country == null ? "" : country.currencyCode,
                "currency_symbol", country == null ? "" : country.currencySign,
                "unit", unit,
                "distance_unit", unit,
                "date_time", Store.iso(when),
                "trip_date", Store.iso(when),
                "time_zone", timezone,
                "estimated_fare", t.estimatedFare,
                "fixed_price", t.fixedPrice,
                "is_fixed_price", t.fixedPrice > 0,
                "fixed_fare", t.fixedPrice > 0,
                "base_fare", t.providerStatus == 9 ? t.basePrice : ct == null ? 0.0 : ct.basePrice,
                "base_rate", ct == null ? 0.0 : ct.pricePerUnitDistance,
                "distance", t.providerStatus == 9 ? t.totalDistance : Store.round2(t.estimatedDistanceKm),
                "trip_time", t.providerStatus == 9 ? t.totalTime : t.estimatedTimeMin,
                "total_time", (int) (t.providerStatus == 9 ? t.totalTime : t.startTime == null ? 0
                        : (System.currentTimeMillis() - t.startTime.getTime()) / 60000),
                "distance_cost", t.distanceCost,
                "time_cost", t.timeCost,
                "waiting_time_cost", t.waitingCost,
                "tax", t.taxFee,
                "surge_fee", t.surgeFee,
                "surge_multiplier", ct == null ? 1.0 : ct.surgeMultiplier,
                "user_city_tax", 0.0,
                "user_miscellaneous_fee", 0.0,
                "toll_amount", 0.0,
                "tip_amount", t.tipAmount,
                "promo_bonus", t.promoPayment,
                "promo_code", t.promoCode == null ? "" : t.promoCode,
                "referral_bonus", 0.0,
                "discount", t.promoPayment,
                "total", t.total,
                "total_fare", t.total,
                "wallet_payment", t.walletPayment,
                "card_payment", t.cardPayment,
                "cash_payment", t.cashPayment,
                "remaining_payment", t.remainingPayment,
                "is_paid", t.isPaid ? 1 : 0,
                "is_pending_payment", t.isPendingPayment ? 1 : 0,
                "is_tip_paid", t.isTipPaid,
                "tip_enabled", store.settings.isTipEnabled,
                "trip_end_screen", store.settings.tripEndScreen,
                "min_fare_flag", ct != null && t.providerStatus == 9 && t.total <= ct.minFare ? 1 : 0,
                "invoice_flag", t.isInvoiceSubmitted ? 1 : 0,
                "invoice_link_flag", t.providerStatus == 9 ? 1 : 0,
                "provider_rated", t.driverRatingToUser > 0 ? 1 : 0,
                "user_rated", t.userRatingToDriver > 0 ? 1 : 0,
                "nearby_driver_count", (double) store.nearbyDrivers(t.sourceLocation[0], t.sourceLocation[1],
                        t.typeId, store.settings.searchRadiusKm).size(),
                "cancel_reason", t.cancelReason,
                "note", "");
    }

    static final JsonArray CARD_GATEWAY = new JsonArray();

    static {
        CARD_GATEWAY.add(Json.object("id", 0, "name", "Card"));
    }

    // ---- start and sign-in --------------------------------------------------------------------------------------

    JsonObject userSettingDetail(Req r) {
        Store.Settings s = store.settings;
        JsonObject o = ok("");
        o.add("setting_detail", Json.object(
                "admin_phone", s.adminPhone,
                "admin_email", s.adminEmail,
                "contact_us_email", s.contactUsEmail,
                "android_user_app_google_key", s.androidUserAppGoogleKey,
                "stripe_publishable_key", s.stripePublishableKey,
                "twilio_number", s.twilioNumber,
                "twilio_call_masking", s.twilioCallMasking,
                "terms_and_condition_url", s.termsAndConditionUrl,
                "privacy_policy_url", s.privacyPolicyUrl,
                "user_email_verification", s.userEmailVerification,
                "user_sms", s.userSms,
                "user_path", s.userPath,
                "scheduled_request_pre_start_minute", s.scheduledRequestPreStartMinute,
                "android_user_app_version_code", s.appVersion,
                "android_user_app_force_update", s.forceUpdate,
                "is_tip_enabled", s.isTipEnabled,
                "referral_bonus_to_user", s.referralBonusToUser,
                "referral_bonus_to_referrer", s.referralBonusToReferrer));
        if (r.has("token")) {
            try {
                Store.User u = auth(r);
                if (r.has("app_version")) {
                    u.appVersion = r.str("app_version");
                }
                o.add("user_detail", userProfile(u));
            } catch (Fail ignored) {
                // An unknown token: settings only.
            }
        }
        return o;
    }

    JsonObject countryList(Req r) {
        JsonArray list = new JsonArray();
        for (Store.Country c : store.countries) {
            list.add(country(c));
        }
        JsonObject o = ok("");
        o.add("countries", list);
        return o;
    }

    JsonObject checkUserRegistered(Req r) {
        return run(() -> {
            require(r, "phone", "country_phone_code");
            String code = r.str("country_phone_code");
            checkPhone(code, r.str("phone"));
            if (store.userByPhone(code, r.str("phone")) != null) {
                // The app reads message "102" as "this phone has an account".
                return Json.object("success", true, "error_code", 0, "message", "102", "user_sms", store.settings.userSms);
            }
            JsonObject o = Json.object("success", true, "error_code", 0, "message", "", "user_sms", store.settings.userSms);
            if (store.settings.userSms) {
                Store.Otp otp = store.sendOtp(code, r.str("phone"), "register");
                o.addProperty("otp_for_sms", otp.code);
            }
            return o;
        });
    }

    /** Sends an SMS code to the phone (forgotten password, resend). */
    JsonObject getOtp(Req r) {
        return run(() -> {
            require(r, "phone");
            String code = r.str("country_phone_code");
            if (store.countryByPhoneCode(code) == null) {
                code = null; // e.g. the app sent a Country object's text: the phone alone decides
            }
            Store.User u = store.userByPhone(code, r.str("phone"));
            Store.Otp otp = store.sendOtp(u != null ? u.countryPhoneCode : code, r.str("phone"), "otp");
            return Json.object("success", true, "error_code", 0, "message", "", "user_sms", true, "otp_for_sms", otp.code);
        });
    }

    /** With a code ("otp"/"otp_for_sms"/"code"): checks it. Without: sends a code to the (new) phone. */
    JsonObject verification(Req r) {
        return run(() -> {
            require(r, "phone");
            String code = r.str("country_phone_code");
            String typed = r.first("otp", "otp_for_sms", "code", "sms_otp");
            if (typed != null) {
                if (!store.checkOtp(r.str("phone"), typed)) {
                    throw new Fail(E_WRONG_OTP, "wrong code");
                }
                return Json.object("success", true, "error_code", 0, "message", "verified");
            }
            checkPhone(code, r.str("phone"));
            Store.User owner = store.userByPhone(code, r.str("phone"));
            if (owner != null && r.has("token") && !r.str("token").equals(owner.token)) {
                throw new Fail(E_PHONE_REGISTERED, "phone belongs to another account");
            }
            Store.Otp otp = store.sendOtp(code, r.str("phone"), "verification");
            return Json.object("success", true, "error_code", 0, "message", "", "user_sms", true, "otp_for_sms", otp.code);
        });
    }

    JsonObject login(Req r) {
        return run(() -> {
            String by = r.str("login_by", "manual");
            Store.User u;
            if (!"manual".equalsIgnoreCase(by)) {
                require(r, "social_unique_id");
                u = store.userBySocialId(r.str("social_unique_id"));
                if (u == null) {
                    throw new Fail(E_NOT_REGISTERED, "not registered");
                }
            } else {
                require(r, "email", "password");
                String id = r.str("email").trim();
                u = store.userByEmail(id);
                if (u == null) {
                    u = store.userByPhone(r.str("country_phone_code"), id);
                }
                if (u == null) {
                    throw new Fail(E_NOT_REGISTERED, "not registered");
                }
                if (!u.password.equals(r.str("password"))) {
                    throw new Fail(E_WRONG_PASSWORD, "wrong password");
                }
            }
            u.deviceToken = r.str("device_token", u.deviceToken);
            u.deviceType = r.str("device_type", u.deviceType);
            u.appVersion = r.str("app_version", u.appVersion);
            store.signIn(u);
            return userDetailResponse(u, "Signed in successfully");
        });
    }

    JsonObject register(Req r) {
        return run(() -> {
            require(r, "first_name", "phone", "country_phone_code");
            String by = r.str("login_by", "manual");
            String code = r.str("country_phone_code");
            checkPhone(code, r.str("phone"));
            String email = r.str("email", "").trim();
            if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw new Fail(E_BAD_EMAIL, "invalid e-mail");
            }
            if ("manual".equalsIgnoreCase(by)) {
                String password = r.str("password", "");
                if (password.length() < 6) {
                    throw new Fail(E_SHORT_PASSWORD, "password needs 6 characters");
                }
            } else {
                require(r, "social_unique_id");
                if (store.userBySocialId(r.str("social_unique_id")) != null) {
                    throw new Fail(E_PHONE_REGISTERED, "social account already registered");
                }
            }
            if (store.userByPhone(code, r.str("phone")) != null) {
                throw new Fail(E_PHONE_REGISTERED, "phone already registered");
            }
            if (!email.isEmpty() && store.userByEmail(email) != null) {
                throw new Fail(E_EMAIL_REGISTERED, "e-mail already registered");
            }
            Store.User u = store.createUser(r.str("first_name").trim(), r.str("last_name", "").trim(), email, code,
                    r.str("phone"), "manual".equalsIgnoreCase(by) ? r.str("password") : "");
            u.loginBy = by;
            if (r.has("social_unique_id")) {
                u.socialId = r.str("social_unique_id");
            }
            if (r.has("country")) {
                u.country = r.str("country");
            }
            u.deviceToken = r.str("device_token");
            u.deviceType = r.str("device_type");
            u.deviceTimezone = r.str("device_timezone");
            u.appVersion = r.str("app_version");
            if (r.has("picture")) {
                u.picture = r.str("picture");
            }
            Req.Upload file = firstFile(r);
            if (file != null && file.data.length > 0) {
                u.picture = saveUpload("profile_pictures/" + u.id + ".jpg", file);
            }
            store.signIn(u);
            return userDetailResponse(u, "Registered successfully");
        });
    }

    Req.Upload firstFile(Req r) {
        return r.files.isEmpty() ? null : r.files.values().iterator().next();
    }

    String saveUpload(String path, Req.Upload file) {
        store.uploads.put(path, file.data);
        return path;
    }

    JsonObject forgotPassword(Req r) {
        return run(() -> {
            require(r, "email");
            Store.User u = store.userByEmail(r.str("email"));
            if (u == null) {
                throw new Fail(E_NOT_REGISTERED, "no account with this e-mail");
            }
            String fresh = store.newToken().substring(0, 8);
            u.password = fresh;
            store.emails.add(new Store.Email(u.email, "Your new password", "Your new password is " + fresh));
            return ok("A new password was sent to your e-mail");
        });
    }

    JsonObject updatePassword(Req r) {
        return run(() -> {
            require(r, "phone", "password");
            String code = r.str("country_phone_code");
            if (store.countryByPhoneCode(code) == null) {
                code = null;
            }
            Store.User u = store.userByPhone(code, r.str("phone"));
            if (u == null) {
                throw new Fail(E_NOT_REGISTERED, "no account with this phone");
            }
            if (r.str("password").trim().length() < 6) {
                throw new Fail(E_SHORT_PASSWORD, "password needs 6 characters");
            }
            u.password = r.str("password").trim();
            return ok("Password changed");
        });
    }

    JsonObject applyReferral(Req r) {
        return run(() -> {
            Store.User u = auth(r);
            if (r.integer("is_skip", 0) == 1) {
                u.isReferral = 1;
                JsonObject o = ok("Referral skipped");
                o.addProperty("is_referral", 1);
                return o;
            }
            require(r, "referral_code");
            if (u.referredBy != null) {
                throw new Fail(E_BAD_REFERRAL, "a referral code was already applied");
            }
            Store.User friend = store.userByReferralCode(r.str("referral_code").trim());
            if (friend == null || friend == u) {
                throw new Fail(E_BAD_REFERRAL, "invalid referral code");
            }
            Store.Country c = store.countryOf(u);
            if (c != null && store.countryOf(friend) != c) {
                throw new Fail(E_BAD_REFERRAL, "referral code of another country");
            }
            u.referredBy = friend.id;
            u.isReferral = 1;
            double toUser = c == null ? store.settings.referralBonusToUser : c.referralBonusToUser;
            double toFriend = c == null ? store.settings.referralBonusToReferrer : c.referralBonusToReferrer;
            if (toUser > 0) {
                store.addWallet(u, toUser, 3, "referral bonus");
            }
            if (toFriend > 0) {
                store.addWallet(friend, toFriend, 3, "referral bonus from " + u.firstName);
            }
            JsonObject o = ok("Referral code applied");
            o.addProperty("is_referral", 1);
            return o;
        });
    }

    JsonObject logout(Req r) {
        return run(() -> {
            if (r.str("token") == null || r.str("token").isEmpty()) {
                return ok("No session to end");
            }
            Store.User u = auth(r);
            u.token = null;
            u.deviceToken = null;
            return ok("Signed out");
        });
    }

    JsonObject updateDeviceToken(Req r) {
        return run(() -> {
            Store.User u = auth(r);
            require(r, "device_token");
            u.deviceToken = r.str("device_token");
            return ok("Device token updated");
        });
    }

    // ---- main screen --------------------------------------------------------------------------------------------

    /** A point from the first pair of keys that has both values. */
    static double[] point(Req r, String[][] pairs) {
        for (String[] pair : pairs) {
            if (r.has(pair[0]) && r.has(pair[1])) {
                double lat = r.dbl(pair[0], Double.NaN);
                double lng = r.dbl(pair[1], Double.NaN);
                if (!Double.isNaN(lat) && !Double.isNaN(lng)) {
                    return new double[] {lat, lng};
                }
            }
        }
        for (String key : new String[] {"source_location", "pickup_location", "location", "latlng"}) {
            double[] p = Google.parsePoint(r.str(key));
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    static final String[][] PICKUP = {
            {"latitude", "longitude"}, {"pickup_latitude", "pickup_longitude"}, {"source_latitude", "source_longitude"},
            {"s_latitude", "s_longitude"}, {"lat", "lng"}, {"user_latitude", "user_longitude"}};
    static final String[][] DESTINATION = {
            {"d_latitude", "d_longitude"}, {"destination_latitude", "destination_longitude"},
            {"drop_latitude", "drop_longitude"}, {"dest_latitude", "dest_longitude"}};

    /** The city type of a request: by city type id, or vehicle type id in the city. */
    Store.CityType requestedType(Req r, Store.City city) {
        String id = r.first("service_type_id", "city_type_id", "type_id", "typeid", "service_type", "vehicle_type_id");
        return store.cityType(id, city == null ? null : city.id);
    }

    JsonObject nearbyProviders(Req r) {
        return run(() -> {
            double[] at = point(r, PICKUP);
            if (at == null) {
                throw new Fail(E_FIELD_MISSING, "latitude and longitude are required");
            }
            Store.City city = store.cityAt(at[0], at[1]);
            Store.CityType type = requestedType(r, city);
            List<Store.Driver> near = store.nearbyDrivers(at[0], at[1], type == null ? null : type.typeId,
                    store.settings.searchRadiusKm);
            if (near.isEmpty()) {
                throw new Fail(E_NO_DRIVER_NEAR, "no driver near the pickup");
            }
            JsonArray list = new JsonArray();
            for (Store.Driver d : near) {
                list.add(provider(d));
            }
            JsonObject o = ok("");
            o.add("providers", list);
            return o;
        });
    }

    Store.City requestedCity(Req r) {
        double[] at = point(r, PICKUP);
        Store.City city = at == null ? null : store.cityAt(at[0], at[1]);
        if (city == null) {
            city = store.cityByName(r.first("city", "city_name", "cityname"));
        }
        if (city == null && r.has("city_id")) {
            city = store.cityById(r.str("city_id"));
        }
        return city;
    }

    JsonObject typeList(Req r) {
        return run(() -> {
            Store.City city = requestedCity(r);
            if (city == null) {
                throw new Fail(E_NO_SERVICE, "no service in this area");
            }
            Store.Country country = store.countryById(city.countryId);
            List<Store.CityType> types = store.typesOfCity(city.id);
            if (types.isEmpty()) {
                throw new Fail(E_NO_SERVICE, "no vehicle type in this city");
            }
            JsonArray list = new JsonArray();
            for (int i = 0; i < types.size(); i++) {
                list.add(cityType(types.get(i), i));
            }
            JsonObject o = ok("");
            o.add("city_detail", cityDetail(city));
            o.add("city_types", list);
            o.addProperty("currency", country == null ? "" : country.currencySign);
            o.addProperty("currency_code", country == null ? "" : country.currencyCode);
            o.addProperty("server_time", Store.iso(new Date()));
            Store.User u = r.has("user_id") ? store.userById(r.str("user_id")) : null;
            o.addProperty("corporate_request", u != null && u.corporateRequest != null);
            o.add("country_detail", country == null ? null : country(country));
            return o;
        });
    }

    /** Distance (km) and time (minutes) of a request: from its points, else "distance" in metres and "time" in
     * seconds (the Distance Matrix values the app holds). */
    double[] distanceAndTime(Req r) {
        double[] from = point(r, PICKUP);
        double[] to = point(r, DESTINATION);
        if (from != null && to != null) {
            double km = Store.distanceKm(from[0], from[1], to[0], to[1]);
            return new double[] {km, store.minutesFor(km)};
        }
        if (r.has("distance")) {
            double km = r.dbl("distance", 0) / 1000.0;
            double min = r.has("time") ? Math.max(1, Math.round(r.dbl("time", 0) / 60.0)) : store.minutesFor(km);
            return new double[] {km, min};
        }
        return null;
    }

    JsonObject fareEstimate(Req r) {
        return run(() -> {
            double[] from = point(r, PICKUP);
            Store.City city = from == null ? requestedCity(r) : store.cityAt(from[0], from[1]);
            Store.CityType type = requestedType(r, city);
            if (type == null) {
                throw new Fail(E_NO_SERVICE, "service type is required");
            }
            double[] dt = distanceAndTime(r);
            if (dt == null) {
                throw new Fail(E_FIELD_MISSING, "distance and time (or the two points) are required");
            }
            double fare = store.fare(type, dt[0], dt[1]);
            return Json.object("success", true, "error_code", 0, "message", "", "estimated_fare", fare,
                    "distance", Store.round2(dt[0]), "time", dt[1], "trip_type", 0,
                    "min_fare", type.minFare, "base_price", type.basePrice);
        });
    }

    JsonObject getHomeAddress(Req r) {
        return run(() -> {
            Store.User u = auth(r);
            JsonObject o = ok("");
            o.add("user_address", Json.object(
                    "home_address", u.homeAddress, "home_location", Json.latLng(u.homeLocation),
                    "work_address", u.workAddress, "work_location", Json.latLng(u.workLocation),
                    // the keys the app's SaveAddressResponse.UserAddress reads for the same four values
                    "route_polyline", u.homeAddress, "route_stats", Json.latLng(u.homeLocation),
                    "trip_code", u.workAddress, "pickup_lat_lng", Json.latLng(u.workLocation)));
            return o;
        });
    }

    /** Sets (or, with an empty address, deletes) home and/or work: home_address/home_latitude/home_longitude,
     * work_address/..., or type (1/3 = home, 2/4 = work) with address/latitude/longitude. */
    JsonObject setHomeAddress(Req r) {
        return run(() -> {
            Store.User u = auth(r);
            boolean any = false;
            if (r.params.has("home_address")) {
                u.homeAddress = r.str("home_address", "");
                u.homeLocation = u.homeAddress.isEmpty() ? null
                        : point(r, new String[][] {{"home_latitude", "home_longitude"}});
                any = true;
            }
            if (r.params.has("work_address")) {
                u.workAddress = r.str("work_address", "");
                u.workLocation = u.workAddress.isEmpty() ? null
                        : point(r, new String[][] {{"work_latitude", "work_longitude"}});
                any = true;
            }
            if (!any && r.has("type")) {
                int type = r.integer("type", 1);
                String address = r.str("address", "");
                double[] at = address.isEmpty() ? null : point(r, PICKUP);
                if (type == 1 || type == 3) {
                    u.homeAddress = address;
                    u.homeLocation = at;
                } else {
                    u.workAddress = address;
                    u.workLocation = at;
                }
                any = true;
            }
            if (!any) {
                throw new Fail(E_FIELD_MISSING, "home_address or work_address is required");
            }
            return ok("Address saved");
        });
    }

    JsonObject languages(Req r) {
        JsonArray list = new JsonArray();
        for (Store.Language l : store.languages) {
            list.add(Json.object("id", l.code, "code", l.code, "name", l.name, "selected", false));
        }
        JsonObject o = ok("");
        o.add("languages", list);
        return o;
    }

    JsonObject corporateRequest(Req r) {
        return run(() -> {
            Store.User u = auth(r);
            String[] request = u.corporateRequest;
            if (request == null || r.has("corporate_id") && !request[0].equals(r.str("corporate_id"))) {
                throw new Fail(E_NO_CORPORATE, "no corporate request");
            }
            boolean accepted = r.integer("is_accepted", 0) == 1;
            u.corporateRequest = null;
            if (accepted) {
                u.corporateId = request[0];
            }
            return ok(accepted ? "Corporate request accepted" : "Corporate request rejected");
        });
    }

    // ---- trips --------------------------------------------------------------------------------------------------

    static Date parseDate(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd HH:mm:ss",
                "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String p : patterns) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p, Locale.US);
                f.setTimeZone(TimeZone.getTimeZone("UTC"));
                f.setLenient(false);
                return f.parse(text.trim());
            } catch (ParseException ignored) {
                // next
            }
        }
        try {
            long ms = Long.parseLong(text.trim());
            return new Date(ms);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    JsonObject createTrip(Req r) {
        return run(() -> {
            Store.User u = auth(r);
            double[] from = point(r, PICKUP);
            if (from == null) {
                throw new Fail(E_FIELD_MISSING, "pickup latitude and longitude are required");
            }
            double[] to = point(r, DESTINATION);
            Store.City city = store.cityAt(from[0], from[1]);
            if (city == null) {
                throw new Fail(E_NO_SERVICE, "no service at the pickup");
            }
            Store.CityType type = requestedType(r, city);
            if (type == null || !type.cityId.equals(city.id)) {
                throw new Fail(E_NO_SERVICE, "no such vehicle type in this city");
            }
            boolean scheduled = r.integer("is_schedule_trip", 0) == 1 || r.has("start_time")
                    || r.has("schedule_time") || r.has("scheduled_time");
            if (!scheduled && store.currentTrip(u) != null) {
                throw new Fail(E_TRIP_RUNNING, "a trip is already running");
            }
            if (store.pendingPayment(u) != null) {
                throw new Fail(E_TRIP_PAYMENT_PENDING, "a payment is pending");
            }
            int paymentMode = r.integer("payment_mode", r.integer("payment_type", city.isPaymentModeCash ? 1 : 0));
            if (paymentMode == 0 && store.defaultCard(u) == null) {
                throw new Fail(E_NO_CARD, "no card to pay with");
            }
            if (paymentMode == 1 && !city.isPaymentModeCash) {
                throw new Fail(E_NO_SERVICE, "cash is not taken in this city");
            }
            Store.Trip t = new Store.Trip();
            t.id = store.newId();
            t.uniqueId = store.trips.size() + 1;
            t.userId = u.id;
            t.cityId = city.id;
            t.cityTypeId = type.id;
            t.typeId = type.typeId;
            t.paymentMode = paymentMode;
            t.sourceLocation = from;
            t.destinationLocation = to;
            t.sourceAddress = r.first("source_address", "pickup_address", "address");
            if (t.sourceAddress == null) {
                t.sourceAddress = Google.addressOf(store, from);
            }
            String dest = r.first("destination_address", "drop_address");
            t.destinationAddress = dest != null ? dest : to == null ? "" : Google.addressOf(store, to);
            String rental = r.first("car_rental_id", "rental_id", "package_id");
            if (rental != null) {
                if (store.rental(rental) == null) {
                    throw new Fail(E_NO_SERVICE, "no such rental package");
                }
                t.rentalId = rental;
            }
            if (to != null) {
                t.estimatedDistanceKm = Store.distanceKm(from[0], from[1], to[0], to[1]);
                t.estimatedTimeMin = store.minutesFor(t.estimatedDistanceKm);
                t.estimatedFare = store.fare(type, t.estimatedDistanceKm, t.estimatedTimeMin);
            } else {
                t.estimatedFare = type.minFare;
            }
            if (r.integer("is_fixed_fare", 0) == 1 && r.dbl("fixed_price", 0) > 0) {
                t.fixedPrice = r.dbl("fixed_price", 0);
                t.estimatedFare = t.fixedPrice;
            }
            String promo = r.first("promocode", "promo_code");
            if (promo != null) {
                Store.Promo p = promo(promo, city, u);
                t.promoCode = p.code;
                t.promoType = p.type;
                t.promoValue = p.value;
            }
            if (scheduled) {
                Date when = parseDate(r.first("start_time", "schedule_time", "scheduled_time"));
                if (when == null) {
                    throw new Fail(E_FIELD_MISSING, "start_time is required for a scheduled trip");
                }
                long lead = store.settings.scheduledRequestPreStartMinute * 60000L;
                if (when.getTime() < System.currentTimeMillis() + lead) {
                    throw new Fail(E_TRIP_STATE, "a scheduled trip must start at least "
                            + store.settings.scheduledRequestPreStartMinute + " minutes from now");
                }
                t.scheduled = true;
                t.scheduledTime = when;
                store.trips.add(t);
                JsonObject o = ok("Trip scheduled");
                o.addProperty("trip_id", t.id);
                return o;
            }
            store.trips.add(t);
            Store.Driver d = store.assignDriver(t);
            if (d == null) {
                t.cancelled = true;
                t.cancelledBy = "system";
                t.cancelReason = "no driver found";
                throw new Fail(E_NO_DRIVER_NEAR, "no driver found");
            }
            u.tripId = t.id;
            JsonObject o = ok("Trip created");
            o.addProperty("trip_id", t.id);
            o.addProperty("provider_id", d.id);
            return o;
        });
    }

    Store.Promo promo(String code, Store.City city, Store.User u) {
        for (Store.Promo p : store.promoCodes) {
            if (p.code.equalsIgnoreCase(code.trim())) {
                if (p.cityId != null && city != null && !p.cityId.equals(city.id)) {
                    throw new Fail(E_BAD_PROMO, "promo code not valid in this city");
                }
                for (Store.Trip t : store.tripsOf(u)) {
                    if (p.code.equals(t.promoCode) && !t.cancelled && t.providerStatus == 9) {
                        throw new Fail(E_BAD_PROMO, "promo code already used");
                    }
                }
                return p;
            }
        }
        throw new Fail(E_BAD_PROMO, "invalid promo code");
    }

    /** The trip named by trip_id (the user's own), else the user's current trip. */
    Store.Trip tripOf(Req r, Store.User u) {
        Store.Trip t = r.has("trip_id") ? store.tripById(r.str("trip_id")) : store.lastTrip(u);
        if (t == null || !t.userId.equals(u.id)) {
            throw new Fail(E_NO_TRIP, "no such trip");
        }
        return t;
    }

    JsonObject tripResponse(Store.Trip t) {
        Store.City city = cityOfTrip(t);
        Store.CityType ct = store.cityType(t.cityTypeId, t.cityId);
        Store.VehicleType v = store.vehicleType(t.typeId);
        JsonObject o = ok("");
        o.add("trip", booking(t, true));
        o.add("city_detail", city == null ? null : cityDetail(city));
        o.addProperty("cancellation_fee", ct == null ? 0.0 : ct.cancellationFee);
        o.addProperty("is_promo_used", t.promoCode != null);
        o.addProperty("map_pin_image_url", v == null ? "" : v.mapPinImageUrl);
        o.add("payment_gateway", CARD_GATEWAY.deepCopy());
        o.addProperty("price_for_waiting_time", ct == null ? 0.0 : ct.priceForWaitingTime);
        o.addProperty("waiting_time_start_after_minute", ct == null ? 0 : ct.waitingTimeStartAfterMinute);
        int waited = 0;
        if (t.arrivedTime != null) {
            Date until = t.startTime != null ? t.startTime : new Date();
            waited = (int) ((until.getTime() - t.arrivedTime.getTime()) / 1000);
        }
        o.addProperty("total_wait_time", waited);
        Store.Driver d = store.driverById(t.driverId);
        if (d != null) {
            o.add("provider", provider(d));
        }
        return o;
    }

    JsonObject tripStatus(Req r) {
        return run(() -> {
            Store.User u = auth(r);
            Store.Trip t = r.has("trip_id") ? store.tripById(r.str("trip_id")) : store.tripById(u.tripId);
            // An ended trip stays the user's until rated (usergiverating); then, or once cancelled, it is over.
            if (t == null || !t.userId.equals(u.id) || t.cancelled || t.scheduled
                    || t.providerStatus == 9 && !t.id.equals(u.tripId)) {
                throw new Fail(E_NO_TRIP, "no running trip");
            }
            return tripResponse(t);
        });
    }

    JsonObject cancelTrip(Req r) {
        return run(() -> {
            Store.User u = auth(r);
            Store.Trip t = tripOf(r, u);
            if (t.cancelled) {
                throw new Fail(E_TRIP_STATE, "trip already cancelled");
            }
            if (t.providerStatus >= 6) {
                throw new Fail(E_TRIP_STATE, "a started trip can not be cancelled");
            }
            if (t.providerStatus == 4) {
                Store.CityType ct = store.cityType(t.cityTypeId, t.cityId);
                if (ct != null && ct.cancellationFee > 0) {
                    t.total = ct.cancellationFee;
                    settle(t, u);
                }
            }
            store.cancelTrip(t, r.str("cancel_reason", ""), "user");
            return ok("Trip cancelled");
        });
    }

    void settle(Store.Trip t, Store.User u) {
        store.settle(t, u);
    }

    JsonObject futureTrips(Req r) {
        return run(() -> {
            Store.User u = auth(r);
            JsonArray list = new JsonArray();
            for (Store.Trip t : store.tripsOf(u)) {
                if (t.scheduled && !t.cancelled) {
                    list.add(booking(t));
                }
            }
            JsonObject o = ok("");
            o.add("scheduled_trip", list);
            return o;
        });
    }

    JsonObject providerInfo(Req r) {
        return run(() -> {
            String id = r.first("provider_id", "id");
            if (id == null) {
                Store.User u = auth(r);
                Store.Trip t = store.currentTrip(u);
                id = t == null ? null : t.driverId;
            }
            Store.Driver d = id == null ? null : store.driverById(id);
            if (d == null) {
                throw new Fail(E_NO_TRIP, "no such driver");
            }
            JsonObject o = ok("");
            o.add("provider", provider(d));
            return o;
        });
    }

    JsonObject mapPath(Req r) {
        return run(() -> {
            Store.User u = auth(r);
            Store.Trip t = tripOf(r, u);
            JsonArray coordinates = new JsonArray();
            for (double[] p : t.path) {
                coordinates.add(Json.latLng(p));
            }
            JsonObject o = ok("");
            // destination_address stays empty: the app then draws pickup-to-destination itself.
            o.add("trip_location", Json.object("coordinates", coordinates, "destination_address", "",
                    "start_trip_to_end_trip_locations", coordinates));
            return o;
        });
    }

    JsonObject changePaymentType(Req r) {
        return run(() -> {
            Store.User u = auth(r);
            Store.Trip t = tripOf(r, u);
            require(r, "payment_type");
            int type = r.integer("payment_type", 1);
            Store.City city = cityOfTrip(t);
            if (t.providerStatus >= 9 || t.cancelled) {
                throw new Fail(E_TRIP_STATE, "trip is over");
            }
            if (type == 0) {
                if (city != null && !city.isPaymentModeCard) {
                    throw new Fail(E_NO_CARD, "cards are not taken in this city");
                }
                if (store.defaultCard(u) == null) {
                    throw new Fail(E_NO_CARD, "add a card first");
                }
            } else if (city != null && !city.isPaymentModeCash) {
                throw new Fail(E_NO_SERVICE, "cash is not taken in this city");
            }
            t.paymentMode = type == 0 ? 0 : 1;
            store.notifyTrip(t);
            return ok(type == 0 ? "You pay by card" : "You pay in cash");
        });
    }

    JsonObject applyPromo(Req r) {
        return run(() -> {
            Store.User u = auth(r);
            require(r, "promocode");
            Store.Trip t = tripOf(r, u);
            if (t.providerStatus >= 9 || t.cancelled) {
                throw new Fail(E_TRIP_STATE, "trip is over");
            }
            if (t.promoCode != null) {
                throw new Fail(E_BAD_PROMO, "a promo code is already applied");
            }
            Store.City city = cityOfTrip(t);
            if (city != null && !(t.paymentMode == 0 ? city.isPromoApplyForCard : city.isPromoApplyForCash)) {
                throw new Fail(E_BAD_PROMO, "promo codes are not taken for this payment");
            }
            Store.Promo p = promo(r.str("promocode"), city, u);
            t.promoCode = p.code;
            t.promoType = p.type;
            t.promoValue = p.value;
            store.notifyTrip(t);
            return ok("Promo code applied");
        });
    }

    JsonObject setDestination(Req r) {
        return run(() -> {
            Store.User u = auth(r);
            Store.Trip t = tripOf(r, u);
            double[] to = point(r, DESTINATION);
            if (to == null) {
                throw new Fail(E_FIELD_MISSING, "d_latitude and d_longitude are required");
            }
            if (t.providerStatus >= 9 || t.cancelled) {
                throw new Fail(E_TRIP_STATE, "trip is over");
            }
            t.destinationLocation = to;
            t.destinationAddress = r.str("destination_address", Google.addressOf(store, to));
            t.estimatedDistanceKm = Store.distanceKm(t.sourceLocation[0], t.sourceLocation[1], to[0], to[1]);
            t.estimatedTimeMin = store.minutesFor(t.estimatedDistanceKm);
            Store.CityType ct = store.cityType(t.cityTypeId, t.cityId);
            if (ct != null) {
                t.estimatedFare = store.fare(ct, t.estimatedDistanceKm, t.estimatedTimeMin);
            }
            store.notifyTrip(t);
            JsonObject o = ok("Destination changed");
            o.add("destination_location", Json.latLng(to));
            return o;
        });
    }

    JsonObject smsToContacts(Req r) {
        return run(() -> {
            Store.User u = auth(r);
            List<Store.Contact> list = store.contactsOf(u);
            if (list.isEmpty()) {
                throw new Fail(E_NO_CONTACT, "no emergency contact");
            }
            String text = u.firstName + " " + u.lastName + " needs help: " + r.str("map", "");
            for (Store.Contact c : list) {
                store.smsToContacts.add(c.phone + ": " + text);
            }
            return ok("Message sent to your emergency contacts");
        });
    }

    JsonObject invoice(Req r) {
        return run(() -> {
            Store.User u = auth(r);
            Store.Trip t = tripOf(r, u);
            if (t.providerStatus != 9) {
                throw new Fail(E_TRIP_STATE, "trip not ended");
            }
            Store.CityType ct = store.cityType(t.cityTypeId, t.cityId);
            JsonObject o = ok("");
            o.add("trip", booking(t));
            o.add("trip_service", ct == null ? null : cityType(ct, 0));
            return o;
        });
    }

    /** The invoice page of an ended trip (GET invoice?trip_id=...), as the history's download button opens it; null
     * for an unknown or running trip. */
    String invoicePage(String tripId) {
        Store.Trip t = tripId == null ? null : store.tripById(tripId);
        if (t == null || t.providerStatus != 9) {
            return null;
        }
        Store.User u = store.userById(t.userId);
        return "<html><body><h1>Invoice " + t.uniqueId + "</h1><p>" + u.firstName + " " + u.lastName + "</p><p>"
                + t.sourceAddress + " &rarr; " + t.destinationAddress + "</p><table>"
                + "<tr><td>Distance</td><td>" + String.format(Locale.US, "%.2f km", t.totalDistance) + "</td></tr>"
                + "<tr><td>Time</td><td>" + String.format(Locale.US, "%.0f min", t.totalTime) + "</td></tr>"
                + "<tr><td>Total</td><td>" + String.format(Locale.US, "%.2f", t.total) + "</td></tr>"
                + "</table></body></html>";
    }

    JsonObject submitInvoice(Req r) {
        return run(() -> {
            Store.User u = auth(r);
            Store.Trip t = tripOf(r, u);
            if (t.providerStatus != 9) {
                throw new Fail(E_TRIP_STATE, "trip not ended");
            }
            if (t.isPendingPayment) {
                throw new Fail(E_PAYMENT_PENDING, "payment pending");
            }
            t.isInvoiceSubmitted = true;
            return ok("Invoice confirmed");
        });
    }

    /** Pays the trip's remaining amount and/or a tip (tip_amount) with a card. */
    JsonObject payPayment(Req r) {
        return run(() -> {
            Store.User u = auth(r);
            Store.Trip t = tripOf(r, u);
            double tip = r.dbl("tip_amount", 0);
            if (tip < 0) {
                throw new Fail(E_FIELD_MISSING, "tip must not be negative");
            }
            Store.Card card = r.has("card_id") ? store.cardById(r.str("card_id")) : store.defaultCard(u);
            if ((tip > 0 || t.remainingPayment > 0) && (card == null || !card.userId.equals(u.id))
                    && !r.has("payment_token")) {
                throw new Fail(E_NO_CARD, "no card to pay with");
            }
            if (tip > 0) {
                t.tipAmount = Store.round2(t.tipAmount + tip);
                t.total = Store.round2(t.total + tip);
                t.cardPayment = Store.round2(t.cardPayment + tip);
            }
            if (t.remainingPayment > 0) {
                t.cardPayment = Store.round2(t.cardPayment + t.remainingPayment);
                t.remainingPayment = 0;
            }
            t.isPendingPayment = false;
            t.isPaid = true;
            t.isTipPaid = 1;
            store.notifyTrip(t);
            return ok("Payment done");
        });
    }

    /** A tip after the trip (0 = no tip): by card for card trips, else in cash. */
    JsonObject payTip(Req r) {
        return run(() -> {
            Store.User u = auth(r);
            Store.Trip t = tripOf(r, u);
            double tip = r.dbl("tip_amount", 0);
            if (tip < 0) {
                throw new Fail(E_FIELD_MISSING, "tip must not be negative");
            }
            if (t.providerStatus != 9) {
                throw new Fail(E_TRIP_STATE, "trip not ended");
            }
            if (t.isTipPaid == 1 && t.tipAmount > 0) {
                throw new Fail(E_TRIP_STATE, "tip already paid");
            }
            if (tip > 0) {
                if (t.paymentMode == 0) {
                    if (store.defaultCard(u) == null) {
                        throw new Fail(E_NO_CARD, "no card to pay with");
                    }
                    t.cardPayment = Store.round2(t.cardPayment + tip);
                } else {
                    t.cashPayment = Store.round2(t.cashPayment + tip);
                }
                t.tipAmount = Store.round2(tip);
                t.total = Store.round2(t.total + tip);
            }
            t.isTipPaid = 1;
            store.notifyTrip(t);
            return ok(tip > 0 ? "Thank you for the tip" : "");
        });
    }

    JsonObject payPendingPayment(Req r) {
        return run(() -> {
            Store.User u = auth(r);
            Store.Trip t = store.pendingPayment(u);
            if (t == null) {
                throw new Fail(E_NO_TRIP, "no pending payment");
            }
            Store.Card card = r.has("card_id") ? store.cardById(r.str("card_id")) : store.defaultCard(u);
            // As in payPayment, no card is charged. The pending amount is moved into cardPayment
            // once the user has a matching card, given by card_id or by the default card.
            if (card == null || !card.userId.equals(u.id)) {
                throw new Fail(E_NO_CARD, "no card to pay with");
            }
            t.cardPayment = Store.round2(t.cardPayment + t.remainingPayment);
            t.remainingPayment = 0;
            t.isPendingPayment = false;
            t.isPaid = true;
            return ok("Pending payment done");
        });
    }

    JsonObject giveRating(Req r) {
        return run(() -> {
            Store.User u = auth(r);
            Store.Trip t = tripOf(r, u);
            double rating = r.dbl("rating", 0);
            if (rating < 1 || rating > 5) {
                throw new Fail(E_FIELD_MISSING, "rating must be 1 to 5");
            }
            if (t.providerStatus != 9) {
                throw new Fail(E_TRIP_STATE, "trip not ended");
            }
            if (t.userRatingToDriver > 0) {
                throw new Fail(E_TRIP_STATE, "already rated");
            }
            t.userRatingToDriver = rating;
            t.userReview = r.str("review", "");
            Store.Driver d = store.driverById(t.driverId);
            if (d != null) {
                d.rate = Store.round2((d.rate * d.rateCount + rating) / (d.rateCount + 1));
                d.rateCount++;
            }
            if (t.id.equals(u.tripId)) {
                u.tripId = null;
            }
            return ok("Thank you for rating");
        });
    }

    JsonObject comments(Req r) {
        return run(() -> {
            auth(r);
            require(r, "provider_id");
            JsonArray list = new JsonArray();
            synchronized (store.trips) {
                for (Store.Trip t : store.trips) {
                    if (r.str("provider_id").equals(t.driverId) && t.userRatingToDriver > 0) {
                        list.add(Json.object("user_id", t.userId, "provider_review", t.userReview,
                                "user_rating", t.userRatingToDriver));
                    }
                }
            }
            JsonObject o = ok("");
            o.add("reviews", list);
            return o;
        });
    }

    JsonObject userDetails(Req r) {
        return run(() -> {
            require(r, "id");
            String token = r.str("token");
            boolean known = false;
            synchronized (store.users) {
                for (Store.User x : store.users) {
                    if (token != null && token.equals(x.token)) {
                        known = true;
                    }
                }
            }
            if (!known) {
                throw new Fail(E_INVALID_TOKEN, "invalid token");
            }
            Store.User u = store.userById(r.str("id"));
            if (u == null) {
                throw new Fail(E_NOT_REGISTERED, "no such user");
            }
            JsonObject o = ok("");
            o.add("user", Json.object("first_name", u.firstName, "last_name", u.lastName, "image", picture(u.picture)));
            return o;
        });
    }

    // ---- account ------------------------------------------------------------------------------------------------

    JsonObject updateUser(Req r) {
        return run(() -> {
            Store.User u = auth(r);
            boolean social = u.socialId != null && !u.socialId.isEmpty();
            if (!social && !u.password.equals(r.str("old_password", ""))) {
                throw new Fail(E_WRONG_PASSWORD, "wrong current password");
            }
            String phone = r.str("phone");
            String code = r.str("country_phone_code", u.countryPhoneCode);
            if (phone != null && !phone.trim().isEmpty() && !Store.phoneKey(phone).equals(u.phone)) {
                checkPhone(code, phone);
                Store.User other = store.userByPhone(code, phone);
                if (other != null && other != u) {
                    throw new Fail(E_PHONE_REGISTERED, "phone already registered");
                }
            }
            String email = r.str("email");
            if (email != null && !email.trim().isEmpty() && !email.trim().equalsIgnoreCase(u.email)) {
                if (!email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    throw new Fail(E_BAD_EMAIL, "invalid e-mail");
                }
                Store.User other = store.userByEmail(email);
                if (other != null && other != u) {
                    throw new Fail(E_EMAIL_REGISTERED, "e-mail already registered");
                }
            }
            String fresh = r.str("new_password", "");
            if (!fresh.isEmpty() && fresh.length() < 6) {
                throw new Fail(E_SHORT_PASSWORD, "password needs 6 characters");
            }
            if (r.has("first_name")) {
                u.firstName = r.str("first_name").trim();
            }
            if (r.params.has("last_name")) {
                u.lastName = r.str("last_name", "").trim();
            }
            if (phone != null && !phone.trim().isEmpty()) {
                u.phone = Store.phoneKey(phone);
                u.countryPhoneCode = code;
            }
            if (email != null && !email.trim().isEmpty()) {
                u.email = email.trim();
            }
            if (!fresh.isEmpty()) {
                u.password = fresh;
            }
            if (r.has("city") && !r.str("city").trim().isEmpty()) {
                u.city = r.str("city").trim();
            }
            Req.Upload file = firstFile(r);
            if (file != null && file.data.length > 0) {
                u.picture = saveUpload("profile_pictures/" + u.id + "-" + store.newId() + ".jpg", file);
            }
            return userDetailResponse(u, "Profile updated");
        });
    }

    JsonObject document(Store.UserDocument d, Store.User u) {
        return Json.object("success", true, "error_code", 0, "object_id", d.id, "document_id", d.documentTypeId,
                "name", d.name, "option", d.isMandatory ? 1 : 0, "is_mandatory", d.isMandatory,
                "is_expired_date", d.isExpiredDate, "is_unique_code", d.isUniqueCode,
                "document_picture", d.documentPicture, "expired_date", d.expiredDate, "unique_code", d.uniqueCode,
                "is_uploaded", d.isUploaded ? 1 : 0, "is_document_uploaded", store.documentsUploaded(u));
    }

    JsonObject documents(Req r) {
        return run(() -> {
            Store.User u = auth(r);
            JsonArray list = new JsonArray();
            for (Store.UserDocument d : store.documentsOf(u)) {
                list.add(document(d, u));
            }
            JsonObject o = ok("");
            o.add("user_documents", list);
            o.addProperty("is_document_uploaded", store.documentsUploaded(u));
            return o;
        });
    }

    JsonObject uploadDocument(Req r) {
        return run(() -> {
            Store.User u = auth(r);
            require(r, "document_id");
            Store.UserDocument doc = null;
            for (Store.UserDocument d : store.documentsOf(u)) {
                if (d.id.equals(r.str("document_id")) || d.documentTypeId.equals(r.str("document_id"))) {
                    doc = d;
                }
            }
            if (doc == null) {
                throw new Fail(E_NO_DOCUMENT, "no such document");
            }
            Req.Upload file = firstFile(r);
            if ((file == null || file.data.length == 0) && doc.documentPicture.isEmpty()) {
                throw new Fail(E_FIELD_MISSING, "the document's picture is required");
            }
            if (doc.isUniqueCode && !r.has("unique_code") && doc.uniqueCode.isEmpty()) {
                throw new Fail(E_FIELD_MISSING, "unique_code is required");
            }
            if (doc.isExpiredDate && !r.has("expired_date") && doc.expiredDate.isEmpty()) {
                throw new Fail(E_FIELD_MISSING, "expired_date is required");
            }
            if (r.has("expired_date")) {
                Date expiry = parseDate(r.str("expired_date"));
                if (expiry != null && expiry.before(new Date())) {
                    throw new Fail(E_FIELD_MISSING, "the document has expired");
                }
                doc.expiredDate = r.str("expired_date");
            }
            if (r.has("unique_code")) {
                doc.uniqueCode = r.str("unique_code");
            }
            if (file != null && file.data.length > 0) {
                doc.documentPicture = saveUpload("user_documents/" + doc.id + "-" + store.newId() + ".jpg", file);
            }
            doc.isUploaded = true;
            JsonObject o = document(doc, u);
            o.addProperty("message", "Document uploaded");
            return o;
        });
    }

    JsonObject cards(Req r) {
        return run(() -> {
            Store.User u = auth(r);
            JsonArray list = new JsonArray();
            for (Store.Card c : store.cardsOf(u)) {
                list.add(card(c));
            }
            JsonObject o = ok("");
            o.add("cards", list);
            o.add("payment_gateways", CARD_GATEWAY.deepCopy());
            o.addProperty("use_wallet", u.isUseWallet ? 1 : 0);
            o.addProperty("wallet", u.wallet);
            o.addProperty("wallet_currency_code", u.walletCurrencyCode);
            return o;
        });
    }

    JsonObject card(Store.Card c) {
        return Json.object("object_id", c.id, "last_four", c.lastFour, "card_type", c.cardType,
                "card_expiry_date", c.expiry, "is_default", c.isDefault ? 1 : 0);
    }

    /** A card from a payment token (made by the card stand-in); last_four or card_number and card_type optional. */
    JsonObject addCard(Req r) {
        return run(() -> {
            Store.User u = auth(r);
            // The payment_token is kept exactly as sent and is never checked with a payment
            // service. The card's last four digits, type and expiry come only from the optional
            // request fields: with no last_four, last4 or card_number the card shows "0000", and
            // with a number of fewer than 4 digits it shows only the digits there are.
            require(r, "payment_token");
            Store.Card c = new Store.Card();
            c.id = store.newId();
            c.userId = u.id;
            c.paymentToken = r.str("payment_token");
            String last = r.first("last_four", "last4", "card_number");
            c.lastFour = last == null ? "0000" : Store.digits(last).length() >= 4
                    ? Store.digits(last).substring(Store.digits(last).length() - 4) : Store.digits(last);
            c.cardType = r.str("card_type", "Card");
            c.expiry = r.first("card_expiry_date", "expiry", "exp_date");
            c.isDefault = store.defaultCard(u) == null;
            store.cards.add(c);
            if (c.isDefault) {
                u.defaultCardId = c.id;
            }
            JsonObject o = ok("Card added");
            o.add("card", card(c));
            return o;
        });
    }

    JsonObject deleteCard(Req r) {
        return run(() -> {
            Store.User u = auth(r);
            require(r, "card_id");
            Store.Card c = store.cardById(r.str("card_id"));
            if (c == null || !c.userId.equals(u.id)) {
                throw new Fail(E_NO_CARD, "no such card");
            }
            if (store.pendingPayment(u) != null) {
                throw new Fail(E_PAYMENT_PENDING, "a payment is pending");
            }
            Store.Trip t = store.currentTrip(u);
            if (t != null && t.paymentMode == 0 && store.cardsOf(u).size() == 1) {
                throw new Fail(E_TRIP_STATE, "the running trip is paid by this card");
            }
            store.cards.remove(c);
            if (c.isDefault) {
                List<Store.Card> rest = store.cardsOf(u);
                if (!rest.isEmpty()) {
                    rest.get(0).isDefault = true;
                    u.defaultCardId = rest.get(0).id;
                } else {
                    u.defaultCardId = null;
                }
            }
            return ok("Card deleted");
        });
    }

    JsonObject selectCard(Req r) {
        return run(() -> {
            Store.User u = auth(r);
            require(r, "card_id");
            Store.Card c = store.cardById(r.str("card_id"));
            if (c == null || !c.userId.equals(u.id)) {
                throw new Fail(E_NO_CARD, "no such card");
            }
            for (Store.Card x : store.cardsOf(u)) {
                x.isDefault = x == c;
            }
            u.defaultCardId = c.id;
            return ok("Default card changed");
        });
    }

    JsonObject addWallet(Req r) {
        return run(() -> {
            Store.User u = auth(r);
            double amount = r.dbl("wallet", 0);
            if (amount <= 0) {
                throw new Fail(E_FIELD_MISSING, "amount must be more than 0");
            }
            Store.Card c = r.has("card_id") ? store.cardById(r.str("card_id")) : store.defaultCard(u);
            // The wallet is credited with the full amount without charging anything. A card of the
            // user or any payment_token only has to be present.
            if ((c == null || !c.userId.equals(u.id)) && !r.has("payment_token")) {
                throw new Fail(E_NO_CARD, "no card to pay with");
            }
            store.addWallet(u, amount, 2, "added by card");
            return Json.object("success", true, "error_code", 0, "message", "Wallet topped up", "wallet", u.wallet,
                    "wallet_currency_code", u.walletCurrencyCode);
        });
    }

    JsonObject walletStatus(Req r) {
        return run(() -> {
            Store.User u = auth(r);
            require(r, "is_use_wallet");
            u.isUseWallet = r.integer("is_use_wallet", 0) == 1;
            return ok(u.isUseWallet ? "The wallet will be used" : "The wallet will not be used");
        });
    }

    JsonObject walletHistory(Req r) {
        return run(() -> {
            Store.User u = auth(r);
            JsonArray list = new JsonArray();
            List<Store.WalletEntry> entries = store.walletOf(u);
            for (int i = entries.size() - 1; i >= 0; i--) {
                Store.WalletEntry w = entries.get(i);
                list.add(Json.object("id", w.id, "unique_id", w.uniqueId, "added_wallet", w.amount,
                        "wallet_amount", w.before, "total_wallet_amount", w.after, "wallet_status", w.status,
                        "wallet_comment_id", w.commentId, "wallet_description", w.comment,
                        "from_currency_code", w.currencyCode, "to_currency_code", w.currencyCode,
                        "created_at", Store.iso(w.created)));
            }
            JsonObject o = ok("");
            o.add("wallet_history", list);
            return o;
        });
    }

    JsonObject history(Req r) {
        return run(() -> {
            Store.User u = auth(r);
            Date from = parseDate(r.first("start_date", "from_date", "startdate"));
            Date to = parseDate(r.first("end_date", "to_date", "enddate"));
            if (to != null) {
                to = new Date(to.getTime() + 24L * 3600 * 1000 - 1);
            }
            JsonArray list = new JsonArray();
            List<Store.Trip> trips = store.tripsOf(u);
            for (int i = trips.size() - 1; i >= 0; i--) {
                Store.Trip t = trips.get(i);
                if (t.scheduled && !t.cancelled || !t.cancelled && t.providerStatus != 9) {
                    continue;
                }
                if (from != null && t.created.before(from) || to != null && t.created.after(to)) {
                    continue;
                }
                Store.Driver d = store.driverById(t.driverId);
                Store.Country c = countryOfCity(cityOfTrip(t));
                Store.City city = cityOfTrip(t);
                list.add(Json.object("trip_id", t.id, "unique_id", t.uniqueId, "trip_number", t.uniqueId,
                        "first_name", d == null ? "" : d.firstName, "last_name", d == null ? "" : d.lastName,
                        "picture", d == null ? "" : picture(d.picture), "total", t.total,
                        "currency", c == null ? "" : c.currencySign, "currency_code", c == null ? "" : c.currencyCode,
                        "unit", city == null ? 1 : city.unit,
                        "trip_cancelled_by_user", t.cancelled && "user".equals(t.cancelledBy) ? 1 : 0,
                        "trip_completed", t.providerStatus == 9 && !t.cancelled ? 1 : 0,
                        "user_create_time", Store.iso(t.created), "trip_date", Store.iso(t.created),
                        "source_address", t.sourceAddress, "destination_address", t.destinationAddress));
            }
            JsonObject o = ok("");
            o.add("trips", list);
            return o;
        });
    }

    JsonObject tripDetail(Req r) {
        return run(() -> {
            Store.User u = auth(r);
            require(r, "trip_id");
            Store.Trip t = tripOf(r, u);
            Store.Driver d = store.driverById(t.driverId);
            Store.CityType ct = store.cityType(t.cityTypeId, t.cityId);
            Store.Country c = countryOfCity(cityOfTrip(t));
            JsonArray path = new JsonArray();
            for (double[] p : t.path) {
                path.add(Json.latLng(p));
            }
            if (path.size() == 0 && t.destinationLocation != null && t.providerStatus == 9) {
                path.add(Json.latLng(t.sourceLocation));
                path.add(Json.latLng(t.destinationLocation));
            }
            JsonObject o = ok("");
            o.addProperty("currency", c == null ? "" : c.currencySign);
            o.add("start_trip_to_end_trip_locations", path);
            o.add("trip", booking(t));
            o.add("trip_detail", d == null ? null : provider(d));
            o.add("provider", d == null ? null : provider(d));
            o.add("user", ct == null ? null : cityType(ct, 0));
            o.add("trip_service", ct == null ? null : cityType(ct, 0));
            return o;
        });
    }

    JsonObject contact(Store.Contact c) {
        return Json.object("id", c.id, "_id", c.id, "name", c.name, "phone", c.phone,
                "is_always_share_ride_detail", c.isAlwaysShareRideDetail);
    }

    JsonObject contactList(Req r) {
        return run(() -> {
            Store.User u = auth(r);
            JsonArray list = new JsonArray();
            for (Store.Contact c : store.contactsOf(u)) {
                list.add(contact(c));
            }
            if (list.size() == 0) {
                // The app takes this refusal as "no emergency contact" (TripFragment's SOS).
                throw new Fail(E_NO_CONTACT, "no emergency contact");
            }
            JsonObject o = ok("");
            o.add("emergency_contacts", list);
            return o;
        });
    }

    JsonObject addContact(Req r) {
        return run(() -> {
            Store.User u = auth(r);
            require(r, "name", "phone");
            if (Store.digits(r.str("phone")).length() < 6) {
                throw new Fail(E_BAD_PHONE, "invalid phone");
            }
            if (store.contactsOf(u).size() >= 5) {
                throw new Fail(E_NO_CONTACT, "at most 5 emergency contacts");
            }
            for (Store.Contact x : store.contactsOf(u)) {
                if (Store.phoneKey(x.phone).equals(Store.phoneKey(r.str("phone")))) {
                    throw new Fail(E_PHONE_REGISTERED, "contact already added");
                }
            }
            Store.Contact c = new Store.Contact();
            c.id = store.newId();
            c.userId = u.id;
            c.name = r.str("name").trim();
            c.phone = r.str("phone").trim();
            c.isAlwaysShareRideDetail = r.integer("is_always_share_ride_detail", 0);
            store.contacts.add(c);
            JsonObject o = ok("Contact added");
            o.add("emergency_contact_data", contact(c));
            return o;
        });
    }

    Store.Contact ownContact(Req r, Store.User u) {
        require(r, "emergency_contact_detail_id");
        for (Store.Contact c : store.contactsOf(u)) {
            if (c.id.equals(r.str("emergency_contact_detail_id"))) {
                return c;
            }
        }
        throw new Fail(E_NO_CONTACT, "no such contact");
    }

    JsonObject updateContact(Req r) {
        return run(() -> {
            Store.User u = auth(r);
            Store.Contact c = ownContact(r, u);
            if (r.has("name")) {
                c.name = r.str("name").trim();
            }
            if (r.has("phone")) {
                if (Store.digits(r.str("phone")).length() < 6) {
                    throw new Fail(E_BAD_PHONE, "invalid phone");
                }
                c.phone = r.str("phone").trim();
            }
            if (r.has("is_always_share_ride_detail")) {
                c.isAlwaysShareRideDetail = r.integer("is_always_share_ride_detail", 0);
            }
            JsonObject o = ok("Contact updated");
            o.add("emergency_contact_data", contact(c));
            return o;
        });
    }

    JsonObject deleteContact(Req r) {
        return run(() -> {
            Store.User u = auth(r);
            Store.Contact c = ownContact(r, u);
            store.contacts.remove(c);
            return ok("Contact deleted");
        });
    }

}
