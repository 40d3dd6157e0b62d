package com.lansavo.user;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.lansavo.user.adapter.ContactAdapter;
import com.lansavo.user.components.ConfirmDialog;
import com.lansavo.user.components.ContentSelector;
import com.lansavo.user.components.MyFontButton;
import com.lansavo.user.components.MyFontTextView;
import com.lansavo.user.maps.ApiService;
import com.lansavo.user.maps.ApiClient;
import com.lansavo.user.model.EmergencyContact;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings screen with three notification-sound switches, the language choice and an emergency
 * contact list capped at 5 entries.
 */
public class SettingActivity_User extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    //  View declarations;
    private MyFontTextView maxContactsText;
    private MyFontButton addContactButton;
    private MyFontTextView versionText;
    SwitchCompat tripStatusSwitch;
    SwitchCompat driverArrivedSwitch;
    SwitchCompat pushNotificationSwitch;
    //  For emergency contact list;
    ArrayList<EmergencyContact> contacts;
    private RecyclerView contactsRecycler;
    MyFontTextView languageText;
    ContactAdapter contactsAdapter;
    private ConfirmDialog permissionDialog;
    private ContentSelector languageDialog;

    /**
     * Method will trigger when back button is pressed
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed() so the slide animation applies to the finishing
        // transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void loadData() {
        // A reload request just closes this screen.
        onBackPressed();
    }

    /**
     * Method called on click event of other views
     *
     * @param v View on which the event occurred
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAddContact:
                checkContactPermission();
                break;
            case R.id.tvLanguage:
            case R.id.llLanguage:
                // Last case, so it needs no break; any case added below it must put a break here
                // first.
                showLanguageDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registered on every resume so this screen gets the status and connectivity callbacks
        // again after returning to the foreground.
        setClientStatusListener(this);
        setConnectivityListener(this);
    }

    /**
     * Called when the checked state of a sound setting changed
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each switch writes its own preference straight away, so a toggle is saved even if the
        // screen is left without any further action.
        switch (buttonView.getId()) {
            case R.id.switchDriverArrivedSound:
                if (isChecked)
                    preferences.setDriverArrivedSoundOn(true);
                else
                    preferences.setDriverArrivedSoundOn(false);
                break;
            case R.id.switchPushNotificationSound:
                if (isChecked)
                    preferences.setPushNotificationSoundOn(true);
                else
                    preferences.setPushNotificationSoundOn(false);
                break;
            case R.id.switchTripStatusSound:
                if (isChecked)
                    preferences.setTripStatusSoundOn(true);
                else
                    preferences.setTripStatusSoundOn(false);
                break;
        }
    }

    @Override
    public void onGpsConnectionChanged(boolean isEnabled) {
        if (isEnabled)
            showGpsDialog();
        else
            dismissGpsDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setupToolbar();
        setTitle(getResources().getString(R.string.account_setting));
        versionText = (MyFontTextView) findViewById(R.id.tvVersion);
        tripStatusSwitch = (SwitchCompat) findViewById(R.id.switchTripStatusSound);
        driverArrivedSwitch = (SwitchCompat) findViewById(R.id.switchDriverArrivedSound);
        pushNotificationSwitch = (SwitchCompat) findViewById(R.id.switchPushNotificationSound);
        languageText = (MyFontTextView) findViewById(R.id.tvLanguage);
        // Listeners are attached before setChecked below, so restoring the saved states calls
        // onCheckedChanged and writes the same values back.
        pushNotificationSwitch.setOnCheckedChangeListener(this);
        driverArrivedSwitch.setOnCheckedChangeListener(this);
        tripStatusSwitch.setOnCheckedChangeListener(this);
        languageText.setOnClickListener(this);
        tripStatusSwitch.setChecked(preferences.isTripStatusSoundOn());
        driverArrivedSwitch.setChecked(preferences.isDriverArrivedSoundOn());
        pushNotificationSwitch.setChecked(preferences.isPushNotificationSoundOn());
        versionText.setText(getAppVersionName());
        addContactButton = (MyFontButton) findViewById(R.id.btnAddContact);
        maxContactsText = (MyFontTextView) findViewById(R.id.tvMaxContacts);
        addContactButton.setOnClickListener(this);
        //  click listeners
        findViewById(R.id.llLanguage).setOnClickListener(this);
        //  Display current selected language
        showCurrentLanguage();
        //  Setup emergency contact list
        setupContactsList();
        //  load user emergency contacts
        loadEmergencyContacts();
    }

    /**
     * Method to show current language selected
     */
    private void showCurrentLanguage() {
        // The two arrays are matched by index: entry i of language_code must belong to entry i of
        // language_name. If no code matches, the text keeps its layout value.
        TypedArray languageCodes = getResources().obtainTypedArray(R.array.language_code);
        TypedArray languageName = getResources().obtainTypedArray(R.array.language_name);
        for (int i = 0; i < languageCodes.length(); i++) {
            if (TextUtils.equals(preferences.getLanguageCode(), languageCodes.getString(i))) {
                languageText.setText(languageName.getString(i));
                break;
            }
        }
    }

    /**
     * Method to start activity for picking selected contact from the list
     * returns Contact URI to the activity result
     *
     * @param resultCode request code under which the picked contact is returned
     */
    private void pickContact(int resultCode) {
        // Setting the phone content type makes the picker return a phone data row, which is why
        // onActivityResult can read Phone.NUMBER from it.
        Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(i, resultCode);
    }

    /**
     * Method to check the contacts permission and open the contact picker
     * when fewer than 5 contacts are saved
     */
    private void checkContactPermission() {
        // Request code 5 is checked again in onRequestPermissionsResult. The cap of 5 contacts
        // below is unrelated to it.
        int permission = android.support.v4.content.ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 5);
        } else {
            // The picker opens only with fewer than 5 contacts, the same limit
            // updateAddButtonVisibility uses. A null list gets the max-contacts toast.
            if (contacts != null && contacts.size() < 5)
                pickContact(10);
            else
                DialogUtils.showToast(getString(R.string.msg_add_max_5_contact), this);
        }
    }

    /**
     * Method to handle result after permission request
     *
     * @param requestCode  Code for result of activity
     * @param permissions  List of permission to check
     * @param grantResults Granted Status of permission requested
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, as when the request is interrupted, is ignored.
        if (grantResults.length > 0) {
            if (requestCode == 5)
                handlePermissionResult(grantResults);
        }

    }

    /**
     * Method to handle permission request after result
     *
     * @param grantResults Granted Status of permission
     */
    private void handlePermissionResult(int[] grantResults) {
        // Only index 0 is read because a single permission is requested.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
            pickContact(10);
        else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            // A rationale is shown only while the system will still ask the user again. Otherwise
            // the user is pointed to the settings dialog.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS))
                showContactsPermissionDialog();
            else
                showSettingsPermissionDialog(5);
        }
    }

    /**
     * Method to handle result after activity for result closed
     *
     * @param requestCode Request code for the result
     * @param resultCode  Result code to validate if result returned was success or failure or cancelled
     * @param data        data returned from the activity result
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 5 is the request code handed to the settings dialog. Coming back with RESULT_OK
                // runs the permission check again.
                case 5:
                    checkContactPermission();
                    break;
                case 10:
                    // Only reached with RESULT_OK, the case where the picker returned a contact
                    // URI.
                    Uri contactData = data.getData();
                    Cursor c = getContentResolver().query(contactData, null, null, null, null);
                    if (c.getCount() > 0) {
                        while (c.moveToNext()) {
                            String name = c.getString(c.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
                            String hasNumber = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                            // HAS_PHONE_NUMBER is read as text and parsed, so a value of 0 means
                            // the contact has no number.
                            if (Integer.parseInt(hasNumber) > 0) {
                                String num = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                                // replace removes every occurrence in one pass, so a number like
                                // "555-01 00" becomes "5550100" on the first iteration and later
                                // passes change nothing.
                                for (int i = 0; i < num.length(); i++) {
                                    num = num.replace("-", "");
                                    num = num.replace(" ", "");
                                }
                                // Each returned row starts its own add request, each with its own
                                // progress dialog.
                                saveContact(name, num);
                            } else {
                                DialogUtils.showToast(getResources().getString(R.string.msg_selected_contact_is_empty), this);
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Method to setup contact list initially
     * Initialise contact list adapter and bind to the recycler layout
     */
    private void setupContactsList() {
        // The adapter is built on this list. It stays empty until the server list arrives.
        contacts = new ArrayList<>();
        contacts.clear();
        contactsAdapter = new SettingsContactAdapter(this, this, contacts);
        contactsRecycler = (RecyclerView) findViewById(R.id.rcvEmergencyContact);
        contactsRecycler.setLayoutManager(new LinearLayoutManager(this));
        contactsRecycler.setAdapter(contactsAdapter);
        contactsRecycler.addItemDecoration(new android.support.v7.widget.DividerItemDecoration(this, 1));
        contactsRecycler.setNestedScrollingEnabled(false);
    }

    /**
     * Method to load user contacts from the server
     * Loading Dialog is displayed while API call is initiated
     */
    private void loadEmergencyContacts() {
        // Shows a loading dialog, then asks the server for this user's contacts.
        // SettingListCallback handles the reply.
        DialogUtils.showProgressDialog(this, getResources().getString(R.string.msg_loading), false, null);
        JSONObject mRequestObject = new JSONObject();
        try {
            // Every contact request carries the user id and session token together.
            mRequestObject.put("user_id", preferences.getUserId());
            mRequestObject.put("token", preferences.getSessionToken());
            ApiService contactListApiCall = ApiClient.getRetrofit(getApplicationContext()).create(ApiService.class);
            contactListApiCall.getEmergencyContactList(ApiClient.createJsonBody(mRequestObject)).enqueue(new SettingListCallback(this));
        } catch (JSONException e) {
            AppLog.logError("EmergencyContact", e);
        }
    }

    /**
     * Method to delete contacts from the server
     * Loading Dialog is displayed while API call is initiated
     *
     * @param contactId       Id of the contact to be deleted
     * @param adapterPosition Position of itemList from which contact is deleted
     */
    void deleteContact(String contactId, final int adapterPosition) {
        DialogUtils.showProgressDialog(this, getResources().getString(R.string.msg_loading), false, null);
        JSONObject mRequestObject = new JSONObject();
        try {
            // adapterPosition goes to the callback so it knows which row the delete refers to.
            mRequestObject.put("emergency_contact_detail_id", contactId);
            mRequestObject.put("token", preferences.getSessionToken());
            mRequestObject.put("user_id", preferences.getUserId());
            ApiService contactListApiCall = ApiClient.getRetrofit(getApplicationContext()).create(ApiService.class);
            contactListApiCall.deleteEmergencyContact(ApiClient.createJsonBody(mRequestObject)).enqueue(new DeleteItemCallback(this, adapterPosition));
        } catch (JSONException e) {
            AppLog.logError("EmergencyContact", e);
        }
    }

    /**
     * Method to add contacts to the server
     * Loading Dialog is displayed while API call is initiated
     *
     * @param contactName    Name of the contact to be added
     * @param contactPhoneNo Phone number of the contacts to be added
     */
    private void saveContact(String contactName, String contactPhoneNo) {
        DialogUtils.showProgressDialog(this, getResources().getString(R.string.msg_loading), false, null);
        JSONObject mRequestObject = new JSONObject();
        try {
            mRequestObject.put("user_id", preferences.getUserId());
            mRequestObject.put("phone", contactPhoneNo);
            mRequestObject.put("name", contactName);
            mRequestObject.put("token", preferences.getSessionToken());
            // New contacts are always sent with is_always_share_ride_detail set to 1.
            // updateContact sends the caller's value instead.
            mRequestObject.put("is_always_share_ride_detail", 1);
            ApiService contactListApiCall = ApiClient.getRetrofit(getApplicationContext()).create(ApiService.class);
            contactListApiCall.addEmergencyContact(ApiClient.createJsonBody(mRequestObject)).enqueue(new AddItemCallback(this));
        } catch (JSONException e) {
            AppLog.logError("EmergencyContact", e);
        }
    }

    /**
     * Method to update contact
     * Loading Dialog is displayed while API call is initiated
     *
     * @param contactName    Name of the contact to be added
     * @param contactPhoneNo Phone number of the contacts to be added
     * @param contactId       Id of the contact to be updated
     * @param alwaysShare     Share ride details always
     * @param adapterPosition Position of itemList in the recycler view
     */
    final void updateContact(String contactName, String contactPhoneNo, String contactId,
                             int alwaysShare, final int adapterPosition) {
        // The update's progress dialog has an empty message, unlike add, load and delete.
        DialogUtils.showProgressDialog(this, "", false, null);
        JSONObject mRequestObject = new JSONObject();
        try {
            mRequestObject.put("phone", contactPhoneNo);
            mRequestObject.put("name", contactName);
            mRequestObject.put("emergency_contact_detail_id", contactId);
            mRequestObject.put("user_id", preferences.getUserId());
            mRequestObject.put("token", preferences.getSessionToken());
            mRequestObject.put("is_always_share_ride_detail", alwaysShare);
            ApiService contactListApiCall = ApiClient.getRetrofit(getApplicationContext()).create(ApiService.class);
            contactListApiCall.updateEmergencyContact(ApiClient.createJsonBody(mRequestObject)).enqueue(new SettingItemCallback(this, adapterPosition));
        } catch (JSONException e) {
            AppLog.logError("EmergencyContact", e);
        }
    }

    /**
     * Method to Display permission error dialog
     */
    private void showContactsPermissionDialog() {
        // The rationale dialog and the settings dialog share permissionDialog, so this guard keeps
        // either from stacking on top of one already showing.
        if (permissionDialog != null && permissionDialog.isShowing())
            return;
        permissionDialog = new SettingsPermissionListener(this, this, getResources().getString(R.string.msg_reason_for_permission_contacts), getString(R.string.text_i_am_sure), getString(R.string.text_re_try));
        permissionDialog.show();
    }

    /**
     * Method to Display languages selection dialog
     */
    private void showLanguageDialog() {
        // Stops a second language dialog from opening while one is visible.
        if (languageDialog != null && languageDialog.isShowing())
            return;
        languageDialog = new SettingsLanguageDialog(this, this);
        languageDialog.show();
    }

    /**
     * Method to Dismiss permission error dialog
     */
    final void dismissPermissionDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
            // Cleared so the show methods' guards do not see a dismissed dialog.
            permissionDialog = null;
        }
    }

    /**
     * Method to show or hide the maximum contacts hint according to the list count
     *
     * @param contacts ContactsList displayed in the recyclerView
     */
    void updateAddButtonVisibility(ArrayList<EmergencyContact> contacts) {
        // Only the max-contacts hint is toggled here: hidden at 5 or more contacts, shown below
        // that. The add button is not touched.
        if (contacts.size() >= 5) {
            maxContactsText.setVisibility(View.GONE);
        } else {
            maxContactsText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Invoked when the internet connection state changes
     *
     * @param connected current connectivity status
     */
    @Override
    public void onInternetConnectionChanged(boolean connected) {
        // Shows the no-internet dialog while offline and removes it when the connection returns.
        if (connected)
            dismissInternetDialog();
        else
            showInternetDialog();
    }

    @Override
    public void onClientApproved() {
        onDataLoadStart();
    }

    @Override
    public void onClientDeclined() {
        onDataLoadEnd();
    }

    /**
     * permissionRequest is passed to the dialog. Callers use 5, which onActivityResult treats as
     * "check the permission again".
     */
    private void showSettingsPermissionDialog(int permissionRequest) {
        if (permissionDialog != null && permissionDialog.isShowing())
            return;
        permissionDialog = new SettingRequestDialog(this, this, getResources().getString(R.string.msg_permission_notification), getResources().getString(R.string.text_exit_caps), getResources().getString(R.string.text_settings), permissionRequest);
        permissionDialog.show();
    }

}
