/*
 * Part of the backend stand-in (see Backend.java): the in-memory state, seeded from stubs/backend/seed.json, and the
 * work on it (accounts, OTP codes, trips given to the nearest free driver, fares, cards, wallet, ...). Tests read and
 * drive it through the public members (store().otps, store().lastOtp(phone), store().createUser(...),
 * store().moveDriver(...), store().advanceTrip(...), ...).
 */
package backend;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

public final class Store {

    // ---- seed records (field names are the snake_case keys of seed.json) -----------------------------------------

    public static final class Settings {
        public String adminEmail;
        public String adminPhone;
        public String contactUsEmail;
        public String twilioNumber;
        public String termsAndConditionUrl;
        public String privacyPolicyUrl;
        public boolean userEmailVerification;
        public boolean userSms;
        public int scheduledRequestPreStartMinute;
        public String stripePublishableKey;
        public String androidUserAppGoogleKey;
        public boolean userPath;
        public boolean twilioCallMasking;
        public String appVersion;
        public boolean forceUpdate;
        public boolean autoAcceptTrip;
        public double searchRadiusKm;
        public double speedKmh;
        public int otpLength;
        public double referralBonusToUser;
        public double referralBonusToReferrer;
        public boolean isTipEnabled;
        public int tripEndScreen;
        public String imageBaseUrl;
    }

    public static final class Country {
        public String id;
        public String countryName;
        public String countryCode;
        public String countryPhoneCode;
        public String currencyCode;
        public String currencySign;
        public int phoneNumberLength;
        public int phoneNumberMinLength;
        public boolean isReferral;
        public double referralBonusToUser;
        public double referralBonusToReferrer;
        public String countryTimezone;
        public String flagUrl;
    }

    public static final class City {
        public String id;
        public String countryId;
        public String cityName;
        public String fullCityName;
        public String timezone;
        /** [south, west, north, east] */
        public double[] bounds;
        public double[] center;
        /** 1 = km, 0 = miles. */
        public int unit;
        public boolean isPaymentModeCard;
        public boolean isPaymentModeCash;
        public boolean isPromoApplyForCard;
        public boolean isPromoApplyForCash;
        public boolean isAskUserForFixedFare;

        public boolean contains(double lat, double lng) {
            return bounds != null && lat >= bounds[0] && lat <= bounds[2] && lng >= bounds[1] && lng <= bounds[3];
        }
    }

    public static final class VehicleType {
        public String id;
        public String typeName;
        public String description;
        public String typeImageUrl;
        public String mapPinImageUrl;
        public int maxSpace;
    }

    public static final class Rental {
        public String id;
        public String typeName;
        public double basePrice;
        public double basePriceTime;
        public double basePriceDistance;
        public double pricePerUnitDistance;
        public double priceForTotalTime;
    }

    /** A vehicle type in a city, with its rates. */
    public static final class CityType {
        public String id;
        public String cityId;
        public String typeId;
        public double basePrice;
        public double basePriceDistance;
        public double basePriceTime;
        public double pricePerUnitDistance;
        public double priceForTotalTime;
        public double minFare;
        public double priceForWaitingTime;
        public int waitingTimeStartAfterMinute;
        public double cancellationFee;
        public double tax;
        public double surgeMultiplier = 1;
        public boolean isFixedFare;
        public List<Rental> carRentals = new ArrayList<>();
    }

    public static final class Driver {
        public String id;
        public String firstName;
        public String lastName;
        public String email;
        public String phone;
        public String countryPhoneCode;
        public String picture;
        public double rate;
        public int rateCount;
        public String typeId;
        public String cityId;
        public double[] location;
        public double bearing;
        public String carModel;
        public String carNumber;
        public String carColor;
        public boolean online = true;
        /** The trip the driver is on, or null when free. */
        public String tripId;
    }

    public static final class Place {
        public String placeId;
        public String name;
        public String address;
        public double lat;
        public double lng;
    }

    public static final class Language {
        public String code;
        public String name;
    }

    public static final class Promo {
        public String code;
        /** 1 = percent, 2 = absolute amount. */
        public int type;
        public double value;
        public String cityId;
    }

    public static final class DocumentType {
        public String id;
        public String name;
        public boolean isMandatory;
        public boolean isExpiredDate;
        public boolean isUniqueCode;
    }

    static final class Seed {
        Settings settings;
        List<Country> countries;
        List<City> cities;
        List<VehicleType> vehicleTypes;
        List<CityType> cityTypes;
        List<Driver> drivers;
        List<Place> places;
        List<Language> languages;
        List<Promo> promoCodes;
        List<DocumentType> documentTypes;
        List<Map<String, Object>> users;
    }

    // ---- records made at run time ---------------------------------------------------------------------------------

    public static final class User {
        public String id;
        public String firstName;
        public String lastName;
        public String email;
        public String phone;
        public String countryPhoneCode;
        public String country;
        public String password;
        public String token;
        public String socialId;
        public String loginBy = "manual";
        public String picture = "";
        public String city = "";
        public String deviceToken;
        public String deviceType;
        public String deviceTimezone;
        public String appVersion;
        public String referralCode;
        public String referredBy;
        /** 1 once a referral code was applied or skipped. */
        public int isReferral;
        public double wallet;
        public String walletCurrencyCode;
        public boolean isUseWallet;
        public String homeAddress = "";
        public double[] homeLocation;
        public String workAddress = "";
        public double[] workLocation;
        public int isApproved = 1;
        /** The user's current trip, or null. */
        public String tripId;
        /** A corporate account's request to ride on its account, awaiting the user's answer: {id, phone}, or null. */
        public String[] corporateRequest;
        /** The corporate account whose request the user accepted, or null. */
        public String corporateId;
        public String defaultCardId;
        public Date created = new Date();
    }

    /** An SMS the server "sent". */
    public static final class Otp {
        public final String phone;
        public final String countryPhoneCode;
        public final String code;
        public final String purpose;
        public final Date time = new Date();

        Otp(String countryPhoneCode, String phone, String code, String purpose) {
            this.countryPhoneCode = countryPhoneCode;
            this.phone = phone;
            this.code = code;
            this.purpose = purpose;
        }

        @Override
        public String toString() {
            return countryPhoneCode + " " + phone + ": " + code + " (" + purpose + ")";
        }
    }

    public static final class Email {
        public final String to;
        public final String subject;
        public final String text;

        Email(String to, String subject, String text) {
            this.to = to;
            this.subject = subject;
            this.text = text;
        }

        @Override
        public String toString() {
            return to + ": " + subject;
        }
    }

    public static final class Card {
        public String id;
        public String userId;
        public String lastFour;
        public String cardType;
        public String expiry;
        public String paymentToken;
        public boolean isDefault;
    }

    public static final class Contact {
        public String id;
        public String userId;
        public String name;
        public String phone;
        public int isAlwaysShareRideDetail;
    }

    public static final class UserDocument {
        public String id;
        public String userId;
        public String documentTypeId;
        public String name;
        public boolean isMandatory;
        public boolean isExpiredDate;
        public boolean isUniqueCode;
        public String documentPicture = "";
        public String expiredDate = "";
        public String uniqueCode = "";
        public boolean isUploaded;
    }

    public static final class WalletEntry {
        public String id;
        public String userId;
        public int uniqueId;
        public double amount;
        public double before;
        public double after;
        /** 1 = added, 2 = deducted. */
        public int status;
        /** In the app's scheme: 1 added by admin, 2 added by card, 3 referral bonus, 4 used in a trip. */
        public int commentId;
        public String comment;
        public String currencyCode;
        public Date created = new Date();
    }

    public static final class Trip {
        public String id;
        public int uniqueId;
        public String userId;
        public String driverId;
        public String cityId;
        public String cityTypeId;
        public String typeId;
        public String rentalId;
        public String sourceAddress = "";
        public String destinationAddress = "";
        public double[] sourceLocation;
        public double[] destinationLocation;
        /** 0 waiting for a driver, 1 accepted, 2 driver coming, 4 arrived, 6 started, 9 ended. */
        public int providerStatus;
        public int isProviderAccepted;
        public boolean cancelled;
        public String cancelReason = "";
        public String cancelledBy = "";
        /** 0 card, 1 cash. */
        public int paymentMode = 1;
        public String cardId;
        public boolean scheduled;
        public Date scheduledTime;
        public Date created = new Date();
        public Date acceptedTime;
        public Date arrivedTime;
        public Date startTime;
        public Date endTime;
        public double estimatedDistanceKm;
        public double estimatedTimeMin;
        public double estimatedFare;
        /** A fare agreed at request time (is_fixed_fare with fixed_price), else 0. */
        public double fixedPrice;
        public String promoCode;
        public double promoValue;
        public int promoType;
        public List<double[]> path = new ArrayList<>();
        public double travelledKm;
        // invoice
        public double totalDistance;
        public double totalTime;
        public double waitMinutes;
        public double basePrice;
        public double distanceCost;
        public double timeCost;
        public double waitingCost;
        public double taxFee;
        public double surgeFee;
        public double promoPayment;
        public double tipAmount;
        public double total;
        public double walletPayment;
        public double cardPayment;
        public double cashPayment;
        public double remainingPayment;
        public boolean isPaid;
        public boolean isPendingPayment;
        public int isTipPaid;
        public boolean isInvoiceSubmitted;
        public double userRatingToDriver;
        public String userReview = "";
        public double driverRatingToUser;
        public String driverReview = "";

        public boolean isActive() {
            return !cancelled && providerStatus < 9 && !scheduled;
        }
    }

    // ---- state ----------------------------------------------------------------------------------------------------

    public final Settings settings;
    public final List<Country> countries;
    public final List<City> cities;
    public final List<VehicleType> vehicleTypes;
    public final List<CityType> cityTypes;
    public final List<Driver> drivers;
    public final List<Place> places;
    public final List<Language> languages;
    public final List<Promo> promoCodes;
    public final List<DocumentType> documentTypes;

    public final List<User> users = Collections.synchronizedList(new ArrayList<User>());
    /** Every SMS code sent, oldest first. */
    public final List<Otp> otps = Collections.synchronizedList(new ArrayList<Otp>());
    /** Every e-mail sent (password resets, invoices), oldest first. */
    public final List<Email> emails = Collections.synchronizedList(new ArrayList<Email>());
    /** Every SOS/share SMS sent to emergency contacts. */
    public final List<String> smsToContacts = Collections.synchronizedList(new ArrayList<String>());
    public final List<Card> cards = Collections.synchronizedList(new ArrayList<Card>());
    public final List<Contact> contacts = Collections.synchronizedList(new ArrayList<Contact>());
    public final List<UserDocument> documents = Collections.synchronizedList(new ArrayList<UserDocument>());
    public final List<WalletEntry> walletHistory = Collections.synchronizedList(new ArrayList<WalletEntry>());
    public final List<Trip> trips = Collections.synchronizedList(new ArrayList<Trip>());
    /** Every request received, oldest first ("METHOD path params"). */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> logLines = Collections.synchronizedList(new ArrayList<String>());
    /** Uploaded files by the path they are served under (relative). */
    public final Map<String, byte[]> uploads = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());

    TripFeed feed;
    private final AtomicLong ids = new AtomicLong(1000);
    private final SecureRandom random = new SecureRandom();
    private ScheduledExecutorService autoDriver;

    private Store(Seed seed) {
        settings = seed.settings != null ? seed.settings : new Settings();
        countries = list(seed.countries);
        cities = list(seed.cities);
        vehicleTypes = list(seed.vehicleTypes);
        cityTypes = list(seed.cityTypes);
        drivers = list(seed.drivers);
        places = list(seed.places);
        languages = list(seed.languages);
        promoCodes = list(seed.promoCodes);
        documentTypes = list(seed.documentTypes);
        if (settings.speedKmh <= 0) {
            settings.speedKmh = 30;
        }
        if (settings.searchRadiusKm <= 0) {
            settings.searchRadiusKm = 10;
        }
        if (settings.otpLength <= 0) {
            settings.otpLength = 6;
        }
        if (seed.users != null) {
            for (Map<String, Object> u : seed.users) {
                User user = createUser(str(u.get("first_name")), str(u.get("last_name")), str(u.get("email")),
                        str(u.get("country_phone_code")), str(u.get("phone")), str(u.get("password")));
                if (u.get("wallet") != null) {
                    user.wallet = ((Number) u.get("wallet")).doubleValue();
                }
                if (u.get("is_referral") != null) {
                    user.isReferral = ((Number) u.get("is_referral")).intValue();
                }
                if (Boolean.TRUE.equals(u.get("documents_uploaded"))) {
                    for (UserDocument d : documentsOf(user)) {
                        d.isUploaded = true;
                        d.uniqueCode = "SEED-" + d.id;
                        d.expiredDate = "2040-01-01T00:00:00.000Z";
                    }
                }
            }
        }
    }

    private static String str(Object o) {
        return o == null ? null : String.valueOf(o);
    }

    private static <T> List<T> list(List<T> l) {
        return Collections.synchronizedList(l == null ? new ArrayList<T>() : new ArrayList<>(l));
    }

    static Store load(File seedFile) throws Exception {
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        try (Reader reader = new InputStreamReader(new FileInputStream(seedFile), StandardCharsets.UTF_8)) {
            return new Store(gson.fromJson(reader, Seed.class));
        }
    }

    // ---- helpers --------------------------------------------------------------------------------------------------

    public String newId() {
        return Long.toString(ids.incrementAndGet());
    }

    String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    String newOtpCode() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < settings.otpLength; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    String newReferralCode() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                sb.append(letters.charAt(random.nextInt(letters.length())));
            }
            if (userByReferralCode(sb.toString()) == null) {
                return sb.toString();
            }
        }
    }

    void log(String line) {
        logLines.add(new Date() + " " + line);
        if (Boolean.getBoolean("lansavo.backend.verbose")) {
            System.out.println("[backend] " + line);
        }
    }

    /** "+44", "44" and " 44" all give "44". */
    public static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    /** Phone numbers compare without a leading 0 and without non-digits. */
    public static String phoneKey(String phone) {
        String d = digits(phone);
        while (d.startsWith("0")) {
            d = d.substring(1);
        }
        return d;
    }

    public static String iso(Date date) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(date);
    }

    public static double round2(double v) {
        return Math.round(v * 100.0) / 100.0;
    }

    // ---- look-ups -------------------------------------------------------------------------------------------------

    public User userById(String id) {
        synchronized (users) {
            for (User u : users) {
                if (u.id.equals(id)) {
                    return u;
                }
            }
        }
        return null;
    }

    public User userByPhone(String countryPhoneCode, String phone) {
        String key = phoneKey(phone);
        if (key.isEmpty()) {
            return null;
        }
        synchronized (users) {
            for (User u : users) {
                if (phoneKey(u.phone).equals(key)
                        && (countryPhoneCode == null || digits(countryPhoneCode).isEmpty()
                        || digits(u.countryPhoneCode).equals(digits(countryPhoneCode)))) {
                    return u;
                }
            }
        }
        return null;
    }

    public User userByEmail(String email) {
        if (email == null || email.trim().isEmpty()) {
            return null;
        }
        synchronized (users) {
            for (User u : users) {
                if (email.trim().equalsIgnoreCase(u.email)) {
                    return u;
                }
            }
        }
        return null;
    }

    public User userBySocialId(String socialId) {
        if (socialId == null || socialId.isEmpty()) {
            return null;
        }
        synchronized (users) {
            for (User u : users) {
                if (socialId.equals(u.socialId)) {
                    return u;
                }
            }
        }
        return null;
    }

    public User userByReferralCode(String code) {
        if (code == null) {
            return null;
        }
        synchronized (users) {
            for (User u : users) {
                if (code.equalsIgnoreCase(u.referralCode)) {
                    return u;
                }
            }
        }
        return null;
    }

    public Country countryByPhoneCode(String code) {
        for (Country c : countries) {
            if (digits(c.countryPhoneCode).equals(digits(code))) {
                return c;
            }
        }
        return null;
    }

    public Country countryByName(String name) {
        if (name == null) {
            return null;
        }
        for (Country c : countries) {
            if (c.countryName.equalsIgnoreCase(name.trim()) || c.countryCode.equalsIgnoreCase(name.trim())) {
                return c;
            }
        }
        return null;
    }

    public Country countryById(String id) {
        for (Country c : countries) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    public Country countryOf(User u) {
        Country c = countryByPhoneCode(u.countryPhoneCode);
        return c != null ? c : countries.isEmpty() ? null : countries.get(0);
    }

    public City cityAt(double lat, double lng) {
        for (City c : cities) {
            if (c.contains(lat, lng)) {
                return c;
            }
        }
        return null;
    }

    public City cityById(String id) {
        for (City c : cities) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    public City cityByName(String name) {
        if (name == null) {
            return null;
        }
        for (City c : cities) {
            if (c.cityName.equalsIgnoreCase(name.trim())) {
                return c;
            }
        }
        return null;
    }

    public VehicleType vehicleType(String id) {
        for (VehicleType t : vehicleTypes) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        return null;
    }

    public List<CityType> typesOfCity(String cityId) {
        List<CityType> out = new ArrayList<>();
        for (CityType t : cityTypes) {
            if (t.cityId.equals(cityId)) {
                out.add(t);
            }
        }
        return out;
    }

    /** A city type by its own id, or by vehicle type id within the city. */
    public CityType cityType(String id, String cityId) {
        if (id == null) {
            return null;
        }
        for (CityType t : cityTypes) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        for (CityType t : cityTypes) {
            if (t.typeId.equals(id) && (cityId == null || t.cityId.equals(cityId))) {
                return t;
            }
        }
        return null;
    }

    public Rental rental(String id) {
        for (CityType t : cityTypes) {
            for (Rental r : t.carRentals) {
                if (r.id.equals(id)) {
                    return r;
                }
            }
        }
        return null;
    }

    public Driver driverById(String id) {
        for (Driver d : drivers) {
            if (d.id.equals(id)) {
                return d;
            }
        }
        return null;
    }

    public Trip tripById(String id) {
        if (id == null) {
            return null;
        }
        synchronized (trips) {
            for (Trip t : trips) {
                if (t.id.equals(id) || String.valueOf(t.uniqueId).equals(id)) {
                    return t;
                }
            }
        }
        return null;
    }

    public Trip currentTrip(User u) {
        Trip t = tripById(u.tripId);
        return t != null && t.isActive() ? t : null;
    }

    /** The user's trip that ended and is not yet rated (for the invoice and feedback screens), else the current. */
    public Trip lastTrip(User u) {
        Trip t = tripById(u.tripId);
        if (t != null) {
            return t;
        }
        Trip last = null;
        synchronized (trips) {
            for (Trip x : trips) {
                if (x.userId.equals(u.id) && !x.scheduled) {
                    last = x;
                }
            }
        }
        return last;
    }

    /** The entries of list that belong to u. */
    private static <T> List<T> ownedBy(List<T> list, User u, Function<T, String> owner) {
        List<T> out = new ArrayList<>();
        synchronized (list) {
            for (T entry : list) {
                if (owner.apply(entry).equals(u.id)) {
                    out.add(entry);
                }
            }
        }
        return out;
    }

    public List<Trip> tripsOf(User u) {
        return ownedBy(trips, u, t -> t.userId);
    }

    public Card defaultCard(User u) {
        synchronized (cards) {
            for (Card c : cards) {
                if (c.userId.equals(u.id) && c.isDefault) {
                    return c;
                }
            }
        }
        return null;
    }

    public List<Card> cardsOf(User u) {
        return ownedBy(cards, u, c -> c.userId);
    }

    public List<Contact> contactsOf(User u) {
        return ownedBy(contacts, u, c -> c.userId);
    }

    public List<UserDocument> documentsOf(User u) {
        return ownedBy(documents, u, d -> d.userId);
    }

    /** 1 when every mandatory document of the user is uploaded. */
    public int documentsUploaded(User u) {
        for (UserDocument d : documentsOf(u)) {
            if (d.isMandatory && !d.isUploaded) {
                return 0;
            }
        }
        return 1;
    }

    public List<WalletEntry> walletOf(User u) {
        return ownedBy(walletHistory, u, w -> w.userId);
    }

    // ---- accounts (also for tests) --------------------------------------------------------------------------------

    /** Creates a signed-out user with a password (and a referral code, the documents to upload). */
    public synchronized User createUser(String firstName, String lastName, String email, String countryPhoneCode,
                                        String phone, String password) {
        User u = new User();
        u.id = newId();
        u.firstName = firstName == null ? "" : firstName;
        u.lastName = lastName == null ? "" : lastName;
        u.email = email == null ? "" : email.trim();
        u.countryPhoneCode = countryPhoneCode == null ? "" : countryPhoneCode;
        u.phone = phoneKey(phone);
        u.password = password == null ? "" : password;
        u.referralCode = newReferralCode();
        Country c = countryByPhoneCode(countryPhoneCode);
        if (c == null && !countries.isEmpty()) {
            c = countries.get(0);
        }
        if (c != null) {
            u.country = c.countryName;
            u.walletCurrencyCode = c.currencyCode;
            // Without referral in the country the step counts as done.
            u.isReferral = c.isReferral ? 0 : 1;
        }
        for (DocumentType t : documentTypes) {
            UserDocument d = new UserDocument();
            d.id = newId();
            d.userId = u.id;
            d.documentTypeId = t.id;
            d.name = t.name;
            d.isMandatory = t.isMandatory;
            d.isExpiredDate = t.isExpiredDate;
            d.isUniqueCode = t.isUniqueCode;
            documents.add(d);
        }
        users.add(u);
        log("user created " + u.id + " " + u.countryPhoneCode + " " + u.phone + " " + u.email);
        return u;
    }

    /** Signs the user in: a new token (the old one stops working). */
    public User signIn(User u) {
        u.token = newToken();
        return u;
    }

    /** The last SMS code sent to the phone (any country code), or null. */
    public String lastOtp(String phone) {
        String key = phoneKey(phone);
        synchronized (otps) {
            for (int i = otps.size() - 1; i >= 0; i--) {
                if (phoneKey(otps.get(i).phone).equals(key)) {
                    return otps.get(i).code;
                }
            }
        }
        return null;
    }

    Otp sendOtp(String countryPhoneCode, String phone, String purpose) {
        Otp otp = new Otp(countryPhoneCode, phoneKey(phone), newOtpCode(), purpose);
        otps.add(otp);
        log("SMS to " + otp);
        return otp;
    }

    /** True when code is the last code sent to the phone. */
    public boolean checkOtp(String phone, String code) {
        String last = lastOtp(phone);
        return last != null && code != null && last.equals(code.trim());
    }

    public void addWallet(User u, double amount, int commentId, String comment) {
        WalletEntry w = new WalletEntry();
        w.id = newId();
        w.userId = u.id;
        w.uniqueId = walletHistory.size() + 1;
        w.before = u.wallet;
        u.wallet = round2(u.wallet + amount);
        w.after = u.wallet;
        w.amount = Math.abs(amount);
        w.status = amount >= 0 ? 1 : 2;
        w.commentId = commentId;
        w.comment = comment;
        w.currencyCode = u.walletCurrencyCode;
        walletHistory.add(w);
    }

    // ---- geography and fares --------------------------------------------------------------------------------------

    /** Great-circle distance in km. */
    public static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371.0;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    public static double bearing(double lat1, double lng1, double lat2, double lng2) {
        double y = Math.sin(Math.toRadians(lng2 - lng1)) * Math.cos(Math.toRadians(lat2));
        double x = Math.cos(Math.toRadians(lat1)) * Math.sin(Math.toRadians(lat2))
                - Math.sin(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.cos(Math.toRadians(lng2 - lng1));
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    /** Minutes to drive the distance at the seed's speed (at least 1). */
    public double minutesFor(double km) {
        return Math.max(1, Math.round(km / settings.speedKmh * 60.0));
    }

    /** The fare for a distance (km) and a time (minutes) by the city type's rates, before promo and tip. */
    public double fare(CityType t, double km, double minutes) {
        double[] parts = fareParts(t, km, minutes, 0);
        return parts[6];
    }

    /** [base, distance cost, time cost, waiting cost, surge, tax, total]. */
    public double[] fareParts(CityType t, double km, double minutes, double waitMinutes) {
        double base = t.basePrice;
        double distanceCost = Math.max(0, km - t.basePriceDistance) * t.pricePerUnitDistance;
        double timeCost = Math.max(0, minutes - t.basePriceTime) * t.priceForTotalTime;
        double waiting = Math.max(0, waitMinutes - t.waitingTimeStartAfterMinute) * t.priceForWaitingTime;
        double sub = base + distanceCost + timeCost + waiting;
        double surge = t.surgeMultiplier > 1 ? sub * (t.surgeMultiplier - 1) : 0;
        sub += surge;
        double tax = sub * t.tax / 100.0;
        double total = Math.max(t.minFare, sub + tax);
        return new double[] {round2(base), round2(distanceCost), round2(timeCost), round2(waiting), round2(surge),
                round2(tax), round2(total)};
    }

    public Place nearestPlace(double lat, double lng) {
        Place best = null;
        double bestKm = Double.MAX_VALUE;
        for (Place p : places) {
            double d = distanceKm(lat, lng, p.lat, p.lng);
            if (d < bestKm) {
                bestKm = d;
                best = p;
            }
        }
        return best;
    }

    /** Free online drivers near a point, nearest first; typeId null = any type. */
    public List<Driver> nearbyDrivers(double lat, double lng, String typeId, double radiusKm) {
        List<Driver> out = new ArrayList<>();
        synchronized (drivers) {
            for (Driver d : drivers) {
                if (d.online && d.tripId == null && d.location != null
                        && (typeId == null || typeId.equals(d.typeId))
                        && distanceKm(lat, lng, d.location[0], d.location[1]) <= radiusKm) {
                    out.add(d);
                }
            }
        }
        out.sort(Comparator.comparingDouble(d -> distanceKm(lat, lng, d.location[0], d.location[1])));
        return out;
    }

    // ---- trips (also for tests) -----------------------------------------------------------------------------------

    /** Gives the trip to the nearest free driver of its type; returns the driver or null. */
    synchronized Driver assignDriver(Trip trip) {
        List<Driver> near = nearbyDrivers(trip.sourceLocation[0], trip.sourceLocation[1], trip.typeId,
                settings.searchRadiusKm);
        if (near.isEmpty()) {
            return null;
        }
        Driver d = near.get(0);
        d.tripId = trip.id;
        trip.driverId = d.id;
        if (settings.autoAcceptTrip) {
            acceptTrip(trip.id);
        }
        return d;
    }

    /** Turns a scheduled trip into a live one now: it goes to the nearest free driver (if none, it is cancelled).
     * Returns the driver or null. */
    public synchronized Driver startScheduledTrip(String tripId) {
        Trip t = tripById(tripId);
        if (t == null || !t.scheduled || t.cancelled) {
            return null;
        }
        User u = userById(t.userId);
        if (u != null && currentTrip(u) != null) {
            return null; // waits until the user's running trip is over
        }
        t.scheduled = false;
        t.created = new Date();
        Driver d = assignDriver(t);
        if (d == null) {
            cancelTrip(t, "no driver found", "system");
            return null;
        }
        if (u != null) {
            u.tripId = t.id;
        }
        log("scheduled trip " + t.id + " started with driver " + d.id);
        return d;
    }

    /** Starts the scheduled trips whose time (less settings.scheduledRequestPreStartMinute) has come. */
    public synchronized void startDueScheduledTrips() {
        long now = System.currentTimeMillis();
        long lead = settings.scheduledRequestPreStartMinute * 60000L;
        List<Trip> due = new ArrayList<>();
        synchronized (trips) {
            for (Trip t : trips) {
                if (t.scheduled && !t.cancelled && t.scheduledTime != null && t.scheduledTime.getTime() - lead <= now) {
                    due.add(t);
                }
            }
        }
        for (Trip t : due) {
            startScheduledTrip(t.id);
        }
    }

    /** The driver accepts the trip (status 1). */
    public synchronized void acceptTrip(String tripId) {
        Trip t = tripById(tripId);
        if (t == null || t.driverId == null || t.providerStatus >= 1) {
            return;
        }
        t.isProviderAccepted = 1;
        t.providerStatus = 1;
        t.acceptedTime = new Date();
        log("trip " + t.id + " accepted by " + t.driverId);
        notifyTrip(t);
    }

    /** Moves the trip on by one step: 0 -> 1 (accepted) -> 2 (coming) -> 4 (arrived) -> 6 (started) -> 9 (ended). */
    public synchronized int advanceTrip(String tripId) {
        Trip t = tripById(tripId);
        if (t == null || t.cancelled) {
            return -1;
        }
        switch (t.providerStatus) {
            case 0:
                if (t.driverId == null && assignDriver(t) == null) {
                    return 0;
                }
                acceptTrip(t.id);
                return t.providerStatus;
            case 1:
                t.providerStatus = 2;
                break;
            case 2:
                t.providerStatus = 4;
                t.arrivedTime = new Date();
                Driver d = driverById(t.driverId);
                if (d != null) {
                    moveDriver(d.id, t.sourceLocation[0], t.sourceLocation[1]);
                }
                break;
            case 4:
                t.providerStatus = 6;
                t.startTime = new Date();
                if (t.arrivedTime != null) {
                    t.waitMinutes = Math.floor((t.startTime.getTime() - t.arrivedTime.getTime()) / 60000.0);
                }
                t.path.add(t.sourceLocation.clone());
                break;
            case 6:
                endTrip(t);
                break;
            default:
                return t.providerStatus;
        }
        log("trip " + t.id + " status " + t.providerStatus);
        notifyTrip(t);
        return t.providerStatus;
    }

    /** Runs the trip to the given status (each step once, in order). */
    public void advanceTripTo(String tripId, int status) {
        Trip t = tripById(tripId);
        int guard = 0;
        while (t != null && t.providerStatus < status && guard++ < 10) {
            if (advanceTrip(tripId) < 0) {
                return;
            }
        }
    }

    private void endTrip(Trip t) {
        Driver d = driverById(t.driverId);
        if (d != null && t.destinationLocation != null && t.travelledKm == 0) {
            moveDriver(d.id, t.destinationLocation[0], t.destinationLocation[1]);
        }
        t.providerStatus = 9;
        t.endTime = new Date();
        CityType type = cityType(t.cityTypeId, t.cityId);
        double km = t.travelledKm > 0 ? t.travelledKm : t.estimatedDistanceKm;
        double elapsed = t.startTime == null ? 0 : (t.endTime.getTime() - t.startTime.getTime()) / 60000.0;
        double minutes = t.travelledKm > 0 ? Math.max(1, Math.ceil(elapsed)) : Math.max(t.estimatedTimeMin, 1);
        t.totalDistance = round2(km);
        t.totalTime = minutes;
        double[] parts;
        Rental rental = rental(t.rentalId);
        if (rental != null) {
            double extraKm = Math.max(0, km - rental.basePriceDistance);
            double extraMin = Math.max(0, minutes - rental.basePriceTime);
            double sub = rental.basePrice + extraKm * rental.pricePerUnitDistance + extraMin * rental.priceForTotalTime;
            parts = new double[] {rental.basePrice, round2(extraKm * rental.pricePerUnitDistance),
                    round2(extraMin * rental.priceForTotalTime), 0, 0, 0, round2(sub)};
        } else if (t.fixedPrice > 0) {
            parts = new double[] {0, 0, 0, 0, 0, 0, round2(t.fixedPrice)};
        } else if (type != null) {
            parts = fareParts(type, km, minutes, t.waitMinutes);
        } else {
            parts = new double[7];
        }
        t.basePrice = parts[0];
        t.distanceCost = parts[1];
        t.timeCost = parts[2];
        t.waitingCost = parts[3];
        t.surgeFee = parts[4];
        t.taxFee = parts[5];
        double total = parts[6];
        if (t.promoCode != null) {
            t.promoPayment = round2(t.promoType == 1 ? total * t.promoValue / 100.0 : Math.min(total, t.promoValue));
            total = round2(total - t.promoPayment);
        }
        t.total = total;
        User u = userById(t.userId);
        settle(t, u);
        t.isTipPaid = settings.isTipEnabled ? 0 : 1;
        if (d != null) {
            d.tripId = null;
        }
        log("trip " + t.id + " ended: " + t.totalDistance + " km, " + t.totalTime + " min, total " + t.total);
    }

    /** Takes the payment: wallet first (when the user uses it), then the card (paid) or cash. */
    void settle(Trip t, User u) {
        double due = t.total;
        t.walletPayment = 0;
        t.cardPayment = 0;
        t.cashPayment = 0;
        if (u != null && u.isUseWallet && u.wallet > 0) {
            double w = Math.min(u.wallet, due);
            if (w > 0) {
                addWallet(u, -w, 4, "trip " + t.uniqueId);
                t.walletPayment = round2(w);
                due = round2(due - w);
            }
        }
        if (due > 0 && t.paymentMode == 0) {
            Card card = t.cardId != null ? cardById(t.cardId) : u == null ? null : defaultCard(u);
            if (card != null) {
                t.cardPayment = due;
                due = 0;
            } else {
                t.remainingPayment = due;
                t.isPendingPayment = true;
                return;
            }
        } else if (due > 0) {
            t.cashPayment = due;
            due = 0;
        }
        t.remainingPayment = due;
        t.isPaid = due == 0;
    }

    public Card cardById(String id) {
        synchronized (cards) {
            for (Card c : cards) {
                if (c.id.equals(id)) {
                    return c;
                }
            }
        }
        return null;
    }

    /** The user has a trip that ended unpaid by card. */
    public Trip pendingPayment(User u) {
        synchronized (trips) {
            for (Trip t : trips) {
                if (t.userId.equals(u.id) && t.isPendingPayment) {
                    return t;
                }
            }
        }
        return null;
    }

    public synchronized void cancelTrip(Trip t, String reason, String by) {
        t.cancelled = true;
        t.cancelReason = reason == null ? "" : reason;
        t.cancelledBy = by;
        Driver d = driverById(t.driverId);
        if (d != null && t.id.equals(d.tripId)) {
            d.tripId = null;
        }
        User u = userById(t.userId);
        if (u != null && t.id.equals(u.tripId)) {
            u.tripId = null;
        }
        log("trip " + t.id + " cancelled by " + by + ": " + reason);
        notifyTrip(t);
    }

    /** The driver cancels the trip (before it started); the user's status poll then finds no trip. */
    public synchronized void cancelTripByDriver(String tripId, String reason) {
        Trip t = tripById(tripId);
        if (t != null && !t.cancelled && t.providerStatus < 6) {
            cancelTrip(t, reason, "provider");
        }
    }

    /** Moves a driver; during a started trip the way is added to the trip's path and distance. The trip feed gets
     * the new position. */
    public synchronized void moveDriver(String driverId, double lat, double lng) {
        Driver d = driverById(driverId);
        if (d == null) {
            return;
        }
        double b = d.location == null ? d.bearing : bearing(d.location[0], d.location[1], lat, lng);
        moveDriver(driverId, lat, lng, b);
    }

    public synchronized void moveDriver(String driverId, double lat, double lng, double bearing) {
        Driver d = driverById(driverId);
        if (d == null) {
            return;
        }
        Trip t = tripById(d.tripId);
        if (t != null && t.providerStatus == 6 && d.location != null) {
            t.travelledKm += distanceKm(d.location[0], d.location[1], lat, lng);
            t.path.add(new double[] {lat, lng});
        }
        d.location = new double[] {lat, lng};
        d.bearing = bearing;
        if (t != null && feed != null) {
            JsonObject data = new JsonObject();
            data.addProperty("trip_updated", false);
            com.google.gson.JsonArray loc = new com.google.gson.JsonArray();
            loc.add(lat);
            loc.add(lng);
            data.add("location", loc);
            data.addProperty("bearing", bearing);
            data.addProperty("total_distance", round2(t.travelledKm));
            data.addProperty("trip_id", t.id);
            feed.emitTrip(t.id, data);
        }
    }

    void notifyTrip(Trip t) {
        if (feed != null) {
            JsonObject data = new JsonObject();
            data.addProperty("trip_updated", true);
            data.addProperty("trip_id", t.id);
            feed.emitTrip(t.id, data);
        }
    }

    /** main(): every given seconds each active trip moves on by one step (drivers accept, come, arrive, start,
     * end by themselves). */
    public synchronized void autoDrive(int seconds) {
        if (autoDriver != null) {
            autoDriver.shutdownNow();
        }
        autoDriver = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread th = new Thread(r, "backend-autodrive");
            th.setDaemon(true);
            return th;
        });
        autoDriver.scheduleWithFixedDelay(() -> {
            List<Trip> active = new ArrayList<>();
            synchronized (trips) {
                for (Trip t : trips) {
                    if (t.isActive()) {
                        active.add(t);
                    }
                }
            }
            for (Trip t : active) {
                try {
                    advanceTrip(t.id);
                } catch (RuntimeException e) {
                    log("autodrive " + e);
                }
            }
        }, seconds, seconds, TimeUnit.SECONDS);
    }

    void stopTimers() {
        if (autoDriver != null) {
            autoDriver.shutdownNow();
        }
    }
}
