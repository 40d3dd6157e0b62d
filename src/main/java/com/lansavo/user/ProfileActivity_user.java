/*
 * Shows the logged-in rider's profile from stored preferences and lets it be edited and sent to
 * the server. The toolbar icon switches from view mode to edit mode. In edit mode it validates the
 * fields, then does one of three things: it sends an OTP when a changed number needs SMS
 * verification, asks for the current password, or saves at once for social-login accounts. Picking
 * a new picture runs through a permission check, a source dialog, the camera or gallery, cropping
 * and compression, and leaves a file path that saveProfile uploads. Network replies and dialogs
 * are handled by separate callback and dialog classes that receive this activity.
 */
package com.lansavo.user;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lansavo.user.components.ActionDialog;
import com.lansavo.user.components.ConfirmDialog;
import com.lansavo.user.components.CustomCircularProgressView;
import com.lansavo.user.components.EditTextDialog;
import com.lansavo.user.components.MyFontEdittextView;
import com.lansavo.user.components.MyFontTextViewMedium;
import com.lansavo.user.components.OtpDialog;
import com.lansavo.user.network.PicassoHolder;
import com.lansavo.user.interfaces.ScreenStateListener;
import com.lansavo.user.model.Country;
import com.lansavo.user.booking.TripState;
import com.lansavo.user.maps.ApiClient;
import com.lansavo.user.maps.ApiService;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;
import com.lansavo.user.utils.ImageCompressTask;
import com.lansavo.user.utils.ImageFileHelper;
import com.squareup.picasso.RequestCreator;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity is used to display profile of a logged in rider
 */
public class ProfileActivity_user extends BaseActivity implements ScreenStateListener {

    /**
     * Request code used for the camera and storage permission request and also in
     * onActivityResult, where a result with it reruns pickImage so permissions are checked again.
     */
    private static final int PICK_FROM_CAMERA = 3;

    /**
     * Request code of the gallery picker; its result goes to handleGalleryResult.
     */
    private static final int PICK_FROM_GALLERY = 4;
    /**
     * Request code of the camera capture; only RESULT_OK goes on to cropping.
     */
    private static final int IMAGE_CAPTURE = 5;
    private OtpDialog accountDialog;
    ActionDialog cameraChooserDialog;
    private MyFontEdittextView firstNameField,lastNameField,addressField,emailField,zipCodeField,cityField,newPasswordField;
    MyFontEdittextView phoneField;
     private ImageView profileImageView;
    private CustomCircularProgressView progressView;
    /**
     * True while the fields are editable; decides whether a toolbar tap saves or enters edit mode.
     */
    private boolean isEditing;
    private String emptyText = "";
    private Button changePasswordButton;

    EditTextDialog verifyAccountDialog;
    private ConfirmDialog permissionDialog;
    /**
     * Uri of the picture being captured or picked, kept across recreation through the saved
     * instance state.
     */
    private Uri pictureUri;
    ArrayList<Country> countryCodes;
    private LinearLayout emailLayout;
    private LinearLayout newPasswordLayout;
    private LinearLayout genderSelectLayout;
    private LinearLayout genderLayout;
    private ImageFileHelper imageFileHelper;
    /**
     * Path of the cropped picture; while it is empty, saveProfile sends no picture.
     */
    String picturePath = "";
    TextInputLayout passwordLayout;
    MyFontTextViewMedium countryCodeField;
    String smsOtp;
    String oldPassword;
    /**
     * Phone length bounds for the session's country code, filled by loadPhoneLengthRule; while
     * maxPhoneLength is 0, validateInputs skips the length check.
     */
    int minPhoneLength;
    /**
     * Country code and number joined with no separator; the save path compares the edited pair
     * against it to decide whether an OTP is needed.
     */
    String originalPhoneWithCode;
    int maxPhoneLength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_user);
        setupToolbar();
        setTitle(getResources().getString(R.string.text_profile));
        setToolbarIcon(android.support.v7.content.res.AppCompatResources.getDrawable(this, R.drawable.ic_mode_edit_black_24dp), this);
        imageFileHelper = new ImageFileHelper(this);

        isEditing = false;

        emailField = (MyFontEdittextView) findViewById(R.id.etProfileEmail);
        firstNameField = (MyFontEdittextView) findViewById(R.id.etProfileFirstName);
        lastNameField = (MyFontEdittextView) findViewById(R.id.etProfileLastName);
        addressField = (MyFontEdittextView) findViewById(R.id.etProfileAddress);
        zipCodeField = (MyFontEdittextView) findViewById(R.id.etProfileZipCode);
        phoneField = (MyFontEdittextView) findViewById(R.id.etProfileContactNumber);
        newPasswordField = (MyFontEdittextView) findViewById(R.id.etNewPassword);
        cityField = (MyFontEdittextView) findViewById(R.id.etProfileCity);
        countryCodeField = (MyFontTextViewMedium) findViewById(R.id.tvProfileCountryCode);
        countryCodeField.setOnClickListener(this);
        profileImageView = (ImageView) findViewById(R.id.ivProfileImage);
        progressView = (CustomCircularProgressView) findViewById(R.id.ivProgressBarProfile);
        emailLayout = (LinearLayout) findViewById(R.id.llEmail);
        newPasswordLayout = (LinearLayout) findViewById(R.id.llNewPassword);
        genderSelectLayout = (LinearLayout) findViewById(R.id.llSelectGender);
        genderLayout = (LinearLayout) findViewById(R.id.llGender);
        changePasswordButton= (Button) findViewById(R.id.btnChangePassword);
        passwordLayout = (TextInputLayout) findViewById(R.id.tilPassword);
        changePasswordButton.setOnClickListener(this);
        profileImageView.setOnClickListener(this);
        // The new-password field starts disabled and empty, and only the change-password button
        // unlocks it.
        newPasswordField.setEnabled(false);
        newPasswordField.getText().clear();
        // Fields are filled first and then locked, so the profile opens read-only until the
        // toolbar icon is tapped.
        bindProfileData();
        setFieldsEnabled(false);
        countryCodes = responseValidator.loadCountryList();
        loadPhoneLengthRule();

        // Accounts with a social id keep their email locked and get no new-password row.
        if(!TextUtils.isEmpty(preferences.getSocialId())) {
            lockEmailField();
        }

        genderSelectLayout.setVisibility(View.GONE);
        genderLayout.setVisibility(View.GONE);
        newPasswordField.addTextChangedListener(new NewPasswordTextWatcher(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Used for social-login accounts: their email can't be edited and the new-password row is
     * hidden.
     */
    private void lockEmailField() {
        emailField.setEnabled(false);
        newPasswordLayout.setVisibility(View.GONE);
    }
    /**
     * Accounts without a social id must confirm with their current password in
     * ProfilePasswordDialog before saving, while social accounts save at once.
     */
    final void verifyBeforeSave() {
        if(TextUtils.isEmpty(preferences.getSocialId())) {
            verifyAccountDialog = new ProfilePasswordDialog(this, this, getResources().getString(R.string.text_verify_account),
                    getResources().getString(R.string.text_yes), getResources().getString(R.string.text_no), getResources().getString(R.string.text_pass_current_hint), false);
            verifyAccountDialog.show();
        } else {
            saveProfile();
        }
    }

    /**
     * Replaces every input filter on the phone field with a single length cap; a length of 10
     * stops typing at the tenth character.
     */
    void setPhoneMaxLength(int length) {
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(length);
        phoneField.setFilters(filterArray);
    }

    /**
     * Checks the fields in order and keeps only the last error message in text, returning true
     * only when no check set one. Each failing field gets setError and requestFocus, so the last
     * failing field ends up focused.
     */
    @SuppressWarnings("PMD.CyclomaticComplexity")
    protected boolean validateInputs() {
        String text = null;
        if (TextUtils.isEmpty(firstNameField.getText().toString().trim())) {
            text = getString(R.string.msg_enter_name);
            firstNameField.requestFocus();
            firstNameField.setError(text);
        } else if(!TextUtils.isEmpty(newPasswordField.getText().toString().trim()) && newPasswordField.getText().toString().trim().length()<6) {
            newPasswordField.requestFocus();
            text = getString(R.string.msg_enter_valid_password);
            newPasswordField.setError(text);
            passwordLayout.setPasswordVisibilityToggleTintMode(PorterDuff.Mode.CLEAR);
        }
        if (TextUtils.isEmpty(phoneField.getText().toString().trim())) {
            text = getString(R.string.msg_enter_number);
            phoneField.requestFocus();
            phoneField.setError(text);
        } else if(maxPhoneLength > 0 && ((phoneField.getText().toString().length() > maxPhoneLength) || (phoneField.getText().toString().length() < minPhoneLength))) {
            text = getMobileNumberMessage(minPhoneLength, maxPhoneLength);
            phoneField.requestFocus();
            phoneField.setError(text);
        }

        // Email is optional, and only a non-empty value must match the platform's email pattern.
        if(!TextUtils.isEmpty(emailField.getText().toString().trim())) {
            if (!Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString().trim()).matches()) {
                text = getString(R.string.msg_enter_valid_email);
                emailField.requestFocus();
                emailField.setError(text);
            }
        }
        return TextUtils.isEmpty(text);
    }

    /**
     * Takes the phone length bounds from the first cached entry whose code matches the session's
     * country code. If nothing matches, the bounds stay zero and the length is not checked. With
     * no cached list, the country list is fetched behind a progress dialog and
     * ProfileFetchCallback handles the result.
     */
    private void loadPhoneLengthRule() {
        if (TripState.getInstance().getNearbyDrivers() != null) {
            for (Country country : TripState.getInstance().getNearbyDrivers()) {
                if (TextUtils.equals(country.getCountryPhoneCode(), preferences.getCountryPhoneCode())) {
                    maxPhoneLength = country.getPhoneNumberLength();
                    minPhoneLength = country.getPhoneNumberMinLength();
                    setPhoneMaxLength(maxPhoneLength);
                    return;
                }
            }
        } else {
            DialogUtils.showProgressDialog(this, "", false, null);
            ApiClient.getRetrofit(getApplicationContext()).create(ApiService.class).getCountryList().enqueue(new ProfileFetchCallback(this));
        }
    }

    /**
     * Opens the crop screen with guidelines on; its result comes back to onActivityResult under
     * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void startCrop(Uri outPutUri) {
        CropImage.ActivityBuilder cropImageIntentBuilder =  CropImage.activity(outPutUri);
        cropImageIntentBuilder.setGuidelines(CropImageView.Guidelines.ON);
        cropImageIntentBuilder.start(this);
    }

    /**
     * Function to send the edited profile, and the new picture if one was picked, to the server
     */
    final void saveProfile() {
        // Every field is sent as a text part of a multipart request, and the picture, when
        // present, is an extra file part named pictureData.
        final HashMap<String, okhttp3.RequestBody> paramMap = new HashMap<>();
        hideKeyboard();
        DialogUtils.showProgressDialog(this, getResources().getString(R.string.msg_waiting_for_update_profile), false,null);
        // Social-login accounts send an empty old password, and the others send the value held in
        // oldPassword.
        if (!TextUtils.isEmpty(preferences.getSocialId())) {
            paramMap.put("old_password", ApiClient.createTextBody(""));
        } else {
            paramMap.put("old_password", ApiClient.createTextBody(oldPassword));
        }

        paramMap.put("first_name", ApiClient.createTextBody(firstNameField.getText().toString()));
        paramMap.put("last_name", ApiClient.createTextBody(lastNameField.getText().toString()));
        paramMap.put("new_password", ApiClient.createTextBody(newPasswordField.getText().toString()));
        paramMap.put("phone", ApiClient.createTextBody(phoneField.getText().toString()));
        paramMap.put("user_id", ApiClient.createTextBody(preferences.getUserId()));
        paramMap.put("email", ApiClient.createTextBody(emailField.getText().toString()));
        paramMap.put("country_phone_code", ApiClient.createTextBody(countryCodeField.getText().toString()));
        // Only the city is trimmed; the other text fields are sent as typed.
        paramMap.put("city", ApiClient.createTextBody(cityField.getText().toString().trim()));
        paramMap.put("token", ApiClient.createTextBody(preferences.getSessionToken()));

        // picturePath is non-empty only after a successful crop; otherwise the file part is null.
        // Both branches hand the reply to ProfileSaveCallback.
        if (!TextUtils.isEmpty(picturePath)) {
            ApiClient.getRetrofit(getApplicationContext())
                    .create(ApiService.class)
                    .updateUser(ApiClient.createFilePart(this, picturePath, "pictureData"), paramMap)
                    .enqueue(new ProfileSaveCallback(this));
        } else {
            ApiClient.getRetrofit(getApplicationContext())
                    .create(ApiService.class)
                    .updateUser(null, paramMap)
                    .enqueue(new ProfileSaveCallback(this));
        }
    }

    /**
     * Fills every field from stored preferences and loads the stored picture at 200 by 200 pixels,
     * showing the placeholder until it arrives.
     */
    private void bindProfileData() {
        firstNameField.setText(preferences.getFirstName());
        lastNameField.setText(preferences.getLastName());
        addressField.setText(preferences.getAddress());
        emailField.setText(preferences.getEmail());
        phoneField.setText(preferences.getContact());
        cityField.setText(preferences.getCity());
        countryCodeField.setText(preferences.getCountryPhoneCode());
        RequestCreator requestCreator = PicassoHolder.getPicasso(this).load(preferences.getProfilePicture());
        requestCreator.resize(200,200);
        requestCreator.placeholder(R.drawable.ellipse);
        requestCreator.into(profileImageView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivToolbarIcon:
                // In edit mode a tap is a save attempt; otherwise it switches to edit mode and
                // changes the icon to a done mark.
                if (isEditing) {
                    if (validateInputs()) {
                        // No OTP is needed when SMS verification is off, or when neither the
                        // number nor the country code differs from the stored values.
                        if (!preferences.isSmsVerification() || (TextUtils.equals(phoneField.getText().toString(), preferences.getContact()) && TextUtils.equals(countryCodeField.getText().toString(), preferences.getCountryPhoneCode()))) {
                            verifyBeforeSave();
                        } else {
                            // A second check joins the code and number, so code "+1" and number
                            // "12345" compare as "+112345"; a match also skips the OTP.
                            if (TextUtils.equals(originalPhoneWithCode, countryCodeField.getText().toString() + phoneField.getText().toString())) {
                                verifyBeforeSave();
                            } else {
                                sendPhoneOtp();
                            }

                        }


                    }
                } else {
                    setFieldsEnabled(true);
                    isEditing = true;
                    setToolbarIcon(android.support.v7.content.res.AppCompatResources.getDrawable(this, R.drawable.ic_done_black_24dp), this);
                }
                break;

            case R.id.ivProfileImage:
                pickImage();
                break;

            // Toggles the new-password field. Cancelling clears it, so the save sends an empty new
            // password and validateInputs skips the length check.
            case R.id.btnChangePassword:
                if(newPasswordField.isEnabled()) {
                    newPasswordField.setEnabled(false);
                    changePasswordButton.setText(getResources().getString(R.string.text_change));
                    newPasswordField.getText().clear();
                } else {
                    newPasswordField.setEnabled(true);
                    changePasswordButton.setText(getResources().getString(R.string.text_cancel));
                    newPasswordField.requestFocus();
                }
                break;
        }
    }

    /**
     * Function to show the image source dialog, or to ask for camera and storage permission when either is missing
     */
    protected void pickImage() {
        // The chooser opens when both permissions are granted. Otherwise both are requested
        // together, and the answer arrives in onRequestPermissionsResult.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            cameraChooserDialog  = new ProfileImageSourceDialog(this , this);
            cameraChooserDialog.show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, PICK_FROM_CAMERA);
        }
    }

    /**
     * Function to set enable fields to edit.
     */
    private void setFieldsEnabled(boolean isEnabled) {
        firstNameField.setEnabled(isEnabled);
        lastNameField.setEnabled(isEnabled);
        addressField.setEnabled(isEnabled);
        phoneField.setEnabled(isEnabled);
        zipCodeField.setEnabled(isEnabled);
        cityField.setEnabled(isEnabled);
        // The picture is tappable only while editing.
        profileImageView.setClickable(isEnabled);
        countryCodeField.setEnabled(isEnabled);
        // The email stays locked for social accounts, even in edit mode.
        if(TextUtils.isEmpty(preferences.getSocialId())) {
            emailField.setEnabled(isEnabled);
            emailField.setFocusableInTouchMode(isEnabled);
        }
        firstNameField.setFocusableInTouchMode(isEnabled);
        lastNameField.setFocusableInTouchMode(isEnabled);
        addressField.setFocusableInTouchMode(isEnabled);
        phoneField.setFocusableInTouchMode(isEnabled);
        zipCodeField.setFocusableInTouchMode(isEnabled);
        cityField.setFocusableInTouchMode(isEnabled);
        // Entering edit mode moves focus to the first name.
        if (isEnabled) {
            firstNameField.requestFocus();
        }
        changePasswordButton.setEnabled(isEnabled);
        passwordLayout.setEnabled(isEnabled);
    }

    /**
     * The ScreenStateListener callback only leaves the screen, using the same slide animation as
     * the back key.
     */
    @Override
    public void loadData() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Slides the previous screen in from the left as this one leaves to the right.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Function to dismiss permission Dialog
     */
    final void dismissPermissionDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
            // Clearing the field lets the next show call build a fresh dialog instead of returning
            // early.
            permissionDialog = null;
        }
    }

    /**
     * Function to crop picked image
     */
    private void cropPickedImage() {
        startCrop(pictureUri);
    }

    /**
     * Function to hide keyboard
     */
    public void hideKeyboard() {
        // With no focused view there is no window token to close the keyboard from, so nothing is
        // done.
        if (getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Function to open the camera and take a picture into a new image file.
     */
    final void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When DialogUtils calls for a FileProvider, the file is shared as a content uri, with the
        // package name as authority, and the camera app is granted read and write on it; otherwise
        // a plain file uri is passed.
        if (DialogUtils.shouldUseFileProvider()) {
            File photo = imageFileHelper.createImageFile();
            pictureUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName(), photo);

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            File photo = imageFileHelper.createImageFile();
            pictureUri = Uri.fromFile(photo.getAbsoluteFile());
        }
        AppLog.logInfo("URI", pictureUri.toString());
        // The camera writes the full image to pictureUri instead of returning it in the result
        // intent, which is why a RESULT_OK capture crops pictureUri directly.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
        startActivityForResult(intent, IMAGE_CAPTURE);
    }

    /**
     * Function to call intent to pick image from gallery.
     */
    final void pickFromGallery() {
        // Any image type may be chosen, and the chosen uri arrives in onActivityResult under
        // PICK_FROM_GALLERY.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, PICK_FROM_GALLERY);
    }

    final void showAccountDialog() {
        // Returns early while a dialog is already showing, so repeated calls can't stack dialogs.
        if (accountDialog != null && accountDialog.isShowing()) {
            return;
        }
        accountDialog = new ProfileOtpDialog(this, this, false, true);
        accountDialog.show();
    }

    /**
     * Shows a picture from a uri, with the same 200 by 200 size and placeholder as
     * bindProfileData.
     */
    void loadProfileImage(Uri outputUri) {
        RequestCreator requestCreator = PicassoHolder.getPicasso(this).load(outputUri);
        requestCreator.resize(200,200);
        requestCreator.placeholder(R.drawable.ellipse);
        requestCreator.into(profileImageView);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saving pictureUri lets a camera or crop result still find its file if the activity is
        // recreated in the meantime.
        outState.putParcelable("picUri", pictureUri);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        pictureUri = savedInstanceState.getParcelable("picUri");
        // A restored uri means a picture was being chosen, so edit mode is switched back on to let
        // the flow finish.
        if(pictureUri != null) {
            setFieldsEnabled(true);
            isEditing = true;
            setToolbarIcon(android.support.v7.content.res.AppCompatResources.getDrawable(this, R.drawable.ic_done_black_24dp), this);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is interrupted, is ignored.
        if (grantResults.length > 0) {
            switch (requestCode) {
                case PICK_FROM_CAMERA:
                    handlePermissionResult(grantResults);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Function to start cropping the image picked from the gallery.
     */
    private void handleGalleryResult(Intent data) {
        // With no data, as can happen when the pick is cancelled, nothing is cropped.
        if (data != null) {
            pictureUri = data.getData();
            startCrop(pictureUri);
        }
    }

    /**
     * Function to keep the path of the cropped image and compress it, or to show the crop error.
     */
    private void handleCropResult(int resultCode, Intent result) {
        CropImage.ActivityResult cropResult = CropImage.getActivityResult(result);
        if (resultCode == Activity.RESULT_OK) {
            // picturePath is set before compression starts, and ProfileCropCallback receives the
            // crop result when compression ends.
            picturePath = imageFileHelper.getPathFromUri(cropResult.getUri());
            ImageCompressTask imageCompressTask = new ImageCompressTask(this);
            imageCompressTask.setImageCompressListener(new ProfileCropCallback(this, cropResult));
            imageCompressTask.execute(picturePath);
        } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            // Any other result code, such as a cancelled crop, leaves the previous picture and
            // path in place.
            DialogUtils.showToast(cropResult.getError().getMessage(), this);
        }
    }

    /**
     * Builds the JSON body with the number, the country code and a type value, shows a loading
     * dialog and posts it. A JSON error is only logged, and no request is sent.
     */
    private void sendPhoneOtp() {
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("phone", phoneField.getText());
            paramJson.put("country_phone_code", countryCodeField.getText().toString());
            // Asks the server to send an OTP to the edited number. The reply is handled by
            // ProfilePhoneOtpCallback.
            paramJson.put("type", 1);
            DialogUtils.showProgressDialog(this, getResources().getString(R.string.msg_loading), false, null);
            ApiClient.getRetrofit(getApplicationContext()).create(ApiService.class).verifyUser(ApiClient.createJsonBody(paramJson)).enqueue(new ProfilePhoneOtpCallback(this));
        } catch (JSONException e) {
            AppLog.logError("RegisterActivity_User", e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are registered on every resume, so status and connectivity changes reach this
        // screen.
        setClientStatusListener(this);
        setConnectivityListener(this);
    }

    /**
     * Explains why the permissions are needed and offers a retry; returns early while any
     * permission dialog is already showing.
     */
    private void showCameraPermissionDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }
        permissionDialog = new ProfilePermissionDialog(this, this, getResources().getString(R.string.msg_reason_for_camera_permission),
                getString(R.string.text_i_am_sure), getString(R.string.text_re_try));
        permissionDialog.show();
    }

    /**
     * Used when a permission was denied and no rationale may be shown, offering exit or settings;
     * requestType is passed on to the dialog.
     */
    private void showPermissionSettingsDialog(int requestType) {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }
        permissionDialog = new ProfileExitDialog(this, this, getResources().getString(R.string.msg_permission_notification),
                getResources().getString(R.string.text_exit_caps), getResources().getString(R.string.text_settings), requestType);
        permissionDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PICK_FROM_CAMERA:
                pickImage();
                break;
            case PICK_FROM_GALLERY:
                handleGalleryResult(data);
                break;
            case IMAGE_CAPTURE:
                // A cancelled capture skips cropping.
                if (resultCode == Activity.RESULT_OK) {
                    cropPickedImage();
                }
                break;
            // result of the crop screen
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                handleCropResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onGpsConnectionChanged(boolean isEnabled) {
        // Shows or hides the GPS dialog to follow the location setting.
        if (isEnabled) {
            dismissGpsDialog();
        } else {
            showGpsDialog();
        }
    }

    private void handlePermissionResult(int[] grantResults) {
        // Indexes 0 and 1 follow the order CAMERA, READ_EXTERNAL_STORAGE used in pickImage. When
        // both are granted, pickImage runs again and now opens the chooser.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            pickImage();
        } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            // A rationale is offered while the system still allows asking again; once it doesn't,
            // the settings dialog is the only path left.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                showCameraPermissionDialog();
            } else {
                // The rationale dialog is closed first, because the settings dialog returns early
                // while another permission dialog is showing.
                dismissPermissionDialog();
                showPermissionSettingsDialog(PICK_FROM_CAMERA);
            }
        } else if (grantResults[1] == PackageManager.PERMISSION_DENIED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showCameraPermissionDialog();
            } else {
                dismissPermissionDialog();
                showPermissionSettingsDialog(PICK_FROM_CAMERA);
            }
        }
    }

    @Override
    public void onClientApproved() {
        onDataLoadStart();
    }

    @Override
    public void onClientDeclined() {
        onDataLoadEnd();
    }

    @Override
    public void onInternetConnectionChanged(boolean isConnected) {
        // Shows or hides the no-internet dialog to follow connectivity.
        if (isConnected) {
            dismissInternetDialog();
        } else {
            showInternetDialog();
        }
    }
}
