/*
 * Lets the signed-in user edit first and last name, email and profile picture, and sends the
 * changes to the server. Fields are filled from the session at start. Tapping the picture checks
 * camera and storage permissions, then opens a camera-or-gallery dialog; the chosen image goes
 * through the crop screen and a compression task before imagePath is set. Saving validates the
 * three text fields and posts a multipart request whose reply UpdateProfileCallback handles.
 * Request codes are shared across methods: 3 for permissions and the settings return, 4 for
 * gallery, 5 for camera.
 */
package com.lansavo.user.activity.editprofile;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lansavo.user.R;
import com.lansavo.user.activity.profile.ProfileActivity;
import com.lansavo.user.components.ActionDialog;
import com.lansavo.user.components.ConfirmDialog;
import com.lansavo.user.maps.ApiClient;
import com.lansavo.user.maps.ApiService;
import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.response.UserDetailResponse;
import com.lansavo.user.network.PicassoHolder;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.CustomEditTextRegular;
import com.lansavo.user.utils.CustomTextViewRegular;
import com.lansavo.user.utils.DialogUtils;
import com.lansavo.user.utils.ImageCompressTask;
import com.lansavo.user.utils.ImageFileHelper;
import com.lansavo.user.utils.SessionManager;
import com.squareup.picasso.RequestCreator;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import retrofit2.Call;
import okhttp3.RequestBody;

public class Edit_ProfileActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Held in a field because ImageSourceDialog dismisses itself through it before opening a
     * picker.
     */
    ActionDialog imageSourceDialog;
    public SessionManager session;
    /**
     * Path of the picture to upload. The empty default means no new picture, and then submitUpdate
     * sends no file part. The crop handler sets it, and the compression listener sets it again.
     */
    String imagePath = "";
    /**
     * Shared instance whose context initViews points at this screen; the update callback uses it
     * to check and store the reply.
     */
    public RideDataManager dataManager;
    RelativeLayout backIcon,saveIcon;
    CircleImageView profileIcon;
    CustomEditTextRegular userName,extLastName,userEmail;
    CustomTextViewRegular countryCodeView;
    CustomTextViewRegular contactNumberView;
    /**
     * Creates the camera's output file and turns the cropped image's URI into a file path.
     */
    private ImageFileHelper fileHelper;
    // Water anim
    ImageView waterBall1,waterBall2,waterBall3,waterBall4,waterBall5,waterBall6,waterBall7,waterBall8,waterBall9,waterBall10;
    /**
     * Where the camera writes its photo and the source handed to the cropper. It is kept in the
     * saved instance state, so a recreated activity can still crop the camera result through
     * showPickedImage.
     */
    private Uri picUri;
    /**
     * Only one permission dialog is shown at a time: both show methods return early while it is
     * showing, and dismissPermissionDialog clears it.
     */
    private ConfirmDialog permissionDialog;
    /**
     * Copied from the session in populateFields; submitUpdate sends this same stored value as both
     * old_password and new_password.
     */
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit__profile);
        initViews();
    }

    /**
     * The session must be assigned before populateFields reads from it, and dataManager gets this
     * context here, before any request can use it.
     */
    public void initViews(){
        dataManager = RideDataManager.getInstance();
        dataManager.setContext(Edit_ProfileActivity.this);
        fileHelper = new ImageFileHelper(this);
        session = SessionManager.getInstance(this);
        backIcon=(RelativeLayout)findViewById(R.id.back_icon);
        saveIcon=(RelativeLayout)findViewById(R.id.save_icon);
        backIcon.setOnClickListener(this);
        profileIcon=(CircleImageView)findViewById(R.id.profile_icon);
        userName = (CustomEditTextRegular)findViewById(R.id.user_name);
        userEmail	= (CustomEditTextRegular)findViewById(R.id.user_email);
        extLastName	= (CustomEditTextRegular)findViewById(R.id.ext_last_name);
        countryCodeView	= (CustomTextViewRegular)findViewById(R.id.tvProfileCountryCode);
        contactNumberView	= (CustomTextViewRegular)findViewById(R.id.etProfileContactNumber);
        profileIcon.setOnClickListener(this);
        setupWaterAnimations();
        populateFields();
        saveIcon.setOnClickListener(this);

    }
    /**
     * Each ball gets a TranslateAnimation whose values are fractions of the parent's size, in the
     * order from-x, to-x, from-y, to-y. For ball 1, x goes from 0 to half the parent width while y
     * goes from 1.1 to -0.3 parent heights, so the ball rises from below the bottom edge to above
     * the top over 25 seconds. REVERSE with INFINITE repeats sends each ball back along the same
     * path without end.
     */
    private void setupWaterAnimations() {
        waterBall1 = (ImageView) findViewById(R.id.water_ball1);

        // Turns from 0 to 350 degrees about the pixel point (15, 15) over 9 seconds, repeating
        // without end at a constant rate.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 350, 15, 15);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(9000);

        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,	0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT,	0.5f,
                TranslateAnimation.RELATIVE_TO_PARENT,	1.1f,
                TranslateAnimation.RELATIVE_TO_PARENT,	-0.3f);
        translateAnimation.setDuration(25000);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setInterpolator(new LinearInterpolator());  // for same speed of ball over the screen
        waterBall1.setAnimation(translateAnimation);
        waterBall1.startAnimation(rotateAnimation);

        waterBall2 = (ImageView) findViewById(R.id.water_ball_21);

        translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,	0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT,	0.7f,
                TranslateAnimation.RELATIVE_TO_PARENT,	1.0f,
                TranslateAnimation.RELATIVE_TO_PARENT,	-0.2f);
        translateAnimation.setDuration(30000);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setInterpolator(new LinearInterpolator());  // for same speed of ball over the screen
        waterBall2.setAnimation(translateAnimation);

        // This is a property animation, separate from the view's Animation: it turns the rotation
        // property to 1800 degrees, five full turns, over 25 seconds, and runs once.
        waterBall2.animate()
                .rotation(1800)
                .setDuration(25000)
                .start();
        waterBall2.getAnimation().setRepeatCount(Animation.INFINITE);
        waterBall2.getAnimation().setRepeatMode(Animation.REVERSE);
        waterBall2.getAnimation().setInterpolator(new LinearInterpolator());

        waterBall3 = (ImageView) findViewById(R.id.water_ball_31);

        // Unlike the rising balls, this one moves downward: y goes from 0 to 0.8 parent heights
        // while x moves from 0.3 to 1.0, 9 seconds each way.
        translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,	0.3f,
                TranslateAnimation.RELATIVE_TO_PARENT,	1.0f,
                TranslateAnimation.RELATIVE_TO_PARENT,	0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT,	0.8f);
        translateAnimation.setDuration(9000);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setInterpolator(new LinearInterpolator());  // for same speed of ball over the screen
        waterBall3.setAnimation(translateAnimation);

        waterBall4 = (ImageView) findViewById(R.id.water_ball_41);

        // Crosses from the right edge (x 1.0) to the left (x 0.0) while rising, taking 45 seconds
        // each way, the slowest path on this screen.
        translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,	1.0f,
                TranslateAnimation.RELATIVE_TO_PARENT,	0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT,	1.1f,
                TranslateAnimation.RELATIVE_TO_PARENT,	-0.1f);
        translateAnimation.setDuration(45000);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setInterpolator(new LinearInterpolator());  // for same speed of ball over the screen
        waterBall4.setAnimation(translateAnimation);

        waterBall5 = (ImageView) findViewById(R.id.water_ball_51);

        translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,	0.3f,
                TranslateAnimation.RELATIVE_TO_PARENT,	0.9f,
                TranslateAnimation.RELATIVE_TO_PARENT,	0.2f,
                TranslateAnimation.RELATIVE_TO_PARENT,	1.0f);
        translateAnimation.setDuration(20000);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setInterpolator(new LinearInterpolator());  // for same speed of ball over the screen
        waterBall5.setAnimation(translateAnimation);

        waterBall6 = (ImageView) findViewById(R.id.water_ball_61);

        translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,	0.5f,
                TranslateAnimation.RELATIVE_TO_PARENT,	0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT,	0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT,	-0.1f);
        translateAnimation.setDuration(35000);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setInterpolator(new LinearInterpolator());  // for same speed of ball over the screen
        waterBall6.setAnimation(translateAnimation);

        waterBall7 = (ImageView) findViewById(R.id.water_ball_71);

        translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,	1.0f,
                TranslateAnimation.RELATIVE_TO_PARENT,	0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT,	0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT,	-0.1f);
        translateAnimation.setDuration(9000);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setInterpolator(new LinearInterpolator());  // for same speed of ball over the screen
        waterBall7.setAnimation(translateAnimation);

        waterBall8 = (ImageView) findViewById(R.id.water_ball_81);

        // The x value ends at -0.1, a little past the parent's left edge.
        translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,	1.0f,
                TranslateAnimation.RELATIVE_TO_PARENT,	-0.1f,
                TranslateAnimation.RELATIVE_TO_PARENT,	0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT,	0.4f);
        translateAnimation.setDuration(21000);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setInterpolator(new LinearInterpolator());  // for same speed of ball over the screen
        waterBall8.setAnimation(translateAnimation);



        waterBall10 = (ImageView) findViewById(R.id.water_ball_101);

        translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,	0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT,	0.2f,
                TranslateAnimation.RELATIVE_TO_PARENT,	1.0f,
                TranslateAnimation.RELATIVE_TO_PARENT,	-0.2f);

        translateAnimation.setDuration(25000);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setInterpolator(new LinearInterpolator());  // for same speed of ball over the screen
        waterBall10.setAnimation(translateAnimation);

        waterBall9 = (ImageView) findViewById(R.id.water_ball_91);

        translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,	0.4f,
                TranslateAnimation.RELATIVE_TO_PARENT,	0.3f,
                TranslateAnimation.RELATIVE_TO_PARENT,	1.2f,
                TranslateAnimation.RELATIVE_TO_PARENT,	-0.1f);
        translateAnimation.setDuration(9000);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setInterpolator(new LinearInterpolator());  // for same speed of ball over the screen
        waterBall9.setAnimation(translateAnimation);
    }
    /**
     * Picasso loads the stored image location asynchronously, downscaled to 200 by 200, and shows
     * the ellipse drawable until the image arrives.
     */
    private void populateFields() {
        userName.setText(session.getFirstName());
        extLastName.setText(session.getLastName());
        countryCodeView.setText(session.getCountryPhoneCode());
        contactNumberView.setText(session.getContactNumber());
        userEmail.setText(session.getEmail());
        final RequestCreator load = PicassoHolder.getPicasso(Edit_ProfileActivity.this).load(session.getProfileImage());
        load.resize(200, 200);
        load.placeholder(R.drawable.ellipse);
        load.into(profileIcon);
        password = session.getPassword();
    }
    /**
     * An empty grantResults arrives when the request is cancelled before the user answers, and
     * then nothing happens. Only code 3 is handled, and every permission request on this screen
     * uses it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length > 0) {
            if (requestCode == 3) handlePermissionResult(grantResults);
        }
    }
    @Override
    public void onClick(View view) {
        if(view==backIcon)
            finish();
        if(view==saveIcon)
            validateAndSubmit();
        if(view==profileIcon)
            checkCameraPermissions();
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the camera target when the activity is recreated while the camera app is open;
        // without it, picUri would be null when the camera result arrives.
        super.onRestoreInstanceState(savedInstanceState);
        picUri = savedInstanceState.getParcelable("picUri");
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("picUri", picUri);
        super.onSaveInstanceState(outState);
    }
    /**
     * Both camera and storage must be granted before the source dialog opens. Otherwise both are
     * requested together under code 3, and the answer reaches onRequestPermissionsResult. The
     * array order makes grantResults[0] the camera result and grantResults[1] the storage result
     * in handlePermissionResult.
     */
    protected void checkCameraPermissions() {
        if (ContextCompat.checkSelfPermission(this, CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            imageSourceDialog = new ImageSourceDialog(this, this);
            imageSourceDialog.show();
            return;
        }
        ActivityCompat.requestPermissions(this, new String[]{CAMERA, READ_EXTERNAL_STORAGE}, 3);
    }
    @Override
    public void onBackPressed() {
        // The profile screen under this one is started afresh, so it shows the saved values; this
        // screen is cleared off the stack with it.
        startActivity(new Intent(Edit_ProfileActivity.this, ProfileActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /**
     * Builds a multipart request: each text value is wrapped by ApiClient.createTextBody, city is
     * always sent empty, and the session token goes along. The progress dialog shown here stays
     * until UpdateProfileCallback removes it.
     */
    private void submitUpdate() {
        final HashMap<String, RequestBody> parameters = new HashMap<>();

        hideKeyboard();

        DialogUtils.showCustomProgressDialog(this, getResources().getString(R.string.msg_waiting_for_update_profile), false, null);
        System.out.println("User First Name###"+userName.getText().toString());
        System.out.println("User Last Name###"+extLastName.getText().toString());
        System.out.println("User Phone###"+contactNumberView.getText().toString());
        System.out.println("User USER_ID###"+session.getUserId());
        System.out.println("User EMAIL###"+userEmail.getText().toString());
        System.out.println("User Country code###"+countryCodeView.getText().toString());
        // The stored password fills both password fields, so the request carries the current
        // password unchanged.
        parameters.put("old_password", ApiClient.createTextBody(password));
        parameters.put("first_name", ApiClient.createTextBody(userName.getText().toString()));
        parameters.put("last_name", ApiClient.createTextBody(extLastName.getText().toString()));
        parameters.put("new_password", ApiClient.createTextBody(password));
        parameters.put("phone", ApiClient.createTextBody(contactNumberView.getText().toString()));
        parameters.put("user_id", ApiClient.createTextBody(session.getUserId()));
        parameters.put("email", ApiClient.createTextBody(userEmail.getText().toString()));
        parameters.put("country_phone_code", ApiClient.createTextBody(countryCodeView.getText().toString()));
        parameters.put("city", ApiClient.createTextBody(""));
        parameters.put("token", ApiClient.createTextBody(session.getSessionToken()));

        // The picture part is only sent when a cropped image was picked
        Call<UserDetailResponse> call = (!TextUtils.isEmpty(imagePath))
                ? ApiClient.getRetrofit(getApplicationContext()).create(ApiService.class).updateUser(ApiClient.createFilePart(this, imagePath, "pictureData"), parameters)
                : ApiClient.getRetrofit(getApplicationContext()).create(ApiService.class).updateUser(null, parameters);

        // Retrofit runs the call in the background and hands the reply to UpdateProfileCallback on
        // the main thread.
        call.enqueue(new UpdateProfileCallback(this));
    }

    final void openGallery() {
        Intent openGalleryIntent = new Intent();

        openGalleryIntent.setType("image/*");
        openGalleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(openGalleryIntent, 4);
    }

    /**
     * The photo is written to a file rather than returned as a thumbnail. EXTRA_OUTPUT gives the
     * camera app picUri, so picUri, not the returned intent, is what gets cropped under code 5.
     */
    final void openCamera() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // From Android 7 on, passing a file URI to another app throws FileUriExposedException, so
        // a FileProvider content URI with read and write grants is used instead. The authority
        // here is the package name and must match the provider declared for this app.
        if (DialogUtils.isNougatOrAbove()) {
            picUri = FileProvider.getUriForFile(Edit_ProfileActivity.this, getApplicationContext().getPackageName(), fileHelper.createImageFile());

            openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            openCameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        else picUri = Uri.fromFile(fileHelper.createImageFile().getAbsoluteFile());

        AppLog.logInfo("URI", picUri.toString());
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
        startActivityForResult(openCameraIntent, 5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 3: // back from the app settings screen
                checkCameraPermissions();
                break;
            case 4: // gallery
                // The gallery result is not checked against RESULT_OK; a cancelled pick is caught
                // by its null data instead.
                handleGalleryResult(data);
                break;

            case 5: // camera
                if (resultCode == RESULT_OK) showPickedImage();
                break;

            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                handleCropResult(resultCode, data);
                break;
        }
    }
    private void handleGalleryResult(Intent data) {
        if (data == null) return;

        picUri = data.getData();
        startCrop(picUri);
    }

    private void showPickedImage() {
        startCrop(picUri);
    }
    /**
     * On success the cropped file's path is stored at once and then handed to a compression task.
     * When compression ends, CropUploadListener shows the crop and replaces imagePath with the
     * compressed file, so saving before that uploads the uncompressed crop. A cancelled crop
     * matches neither branch and keeps the previous imagePath.
     */
    private void handleCropResult(int resultCode, Intent data) {
        final CropImage.ActivityResult result = CropImage.getActivityResult(data);

        if (resultCode == RESULT_OK) {
            imagePath = fileHelper.getPathFromUri(result.getUri());

            ImageCompressTask compressTask = new ImageCompressTask(this);
            compressTask.setOnCompressListener(new CropUploadListener(this, result));
            compressTask.execute(imagePath);
        }

        else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            // Only the crop library's error code carries an error whose message can be shown.
            DialogUtils.showToast(result.getError().getMessage(), this);
        }
    }
    /**
     * Guidelines ON draws a grid over the crop area. The result returns to onActivityResult under
     * CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void startCrop(Uri uri) {
        final CropImage.ActivityBuilder cropBuilder = CropImage.activity(uri);

        cropBuilder.setGuidelines(CropImageView.Guidelines.ON);
        cropBuilder.start(Edit_ProfileActivity.this);
    }
    /**
     * Skipped when no view has focus, since the window token comes from the focused view.
     */
    public void hideKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
    /**
     * Opens this app's page in system settings, where the user can grant denied permissions by
     * hand. SettingsPermissionDialog starts it.
     */
    protected Intent createAppSettingsIntent() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        return intent;
    }
    /**
     * Returns early while a permission dialog is already up, so repeated denials don't stack
     * dialogs.
     */
    private void showPermissionRationale() {
        if (permissionDialog != null && permissionDialog.isShowing()) return;

        permissionDialog = new PermissionRationaleDialog(
                this, this, getResources().getString(R.string.msg_reason_for_camera_permission),
                getString(R.string.text_i_am_sure), getString(R.string.text_re_try)
        );

        permissionDialog.show();
    }

    /**
     * Checks every field before deciding, so all errors show at once. A field fails when it is
     * empty or equals the text null in any case, for example NULL, and a field that passes has its
     * error cleared. The update is sent only when no field failed.
     */
    private void validateAndSubmit() {
        String emailString	= userEmail.getText().toString();
        String userString = userName.getText().toString();
        String extString = extLastName.getText().toString();
        boolean validationError = false;
        if (userString == null || userString.equalsIgnoreCase("") || userString.equalsIgnoreCase("null")) {
            validationError = true;
            userName.setError(getResources().getString(R.string.ce_champ_est_requis));
        } else {
            userName.setError(null);
        }
        if (extString == null || extString.equalsIgnoreCase("") || extString.equalsIgnoreCase("null")) {
            validationError = true;
            extLastName.setError(getResources().getString(R.string.ce_champ_est_requis));
        } else {
            extLastName.setError(null);
        }
        if (emailString == null || emailString.equalsIgnoreCase("") || emailString.equalsIgnoreCase("null")) {
            validationError = true;
            userEmail.setError(getResources().getString(R.string.ce_champ_est_requis));
        }
        else {
            if (!isValidEmail(emailString)) {
                validationError = true;
                userEmail.setError(getResources().getString(R.string.sil_vous_plaite_entr_eml_valid));
            }
            else{
                userEmail.setError(null);
            }
        }
        if (!validationError) {
            submitUpdate();
        }
    }

    public static final boolean isValidEmail(CharSequence target) {
        // Returns false for null or empty input before the pattern is applied.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Clearing the field lets the next show method build a fresh dialog.
     */
    final void dismissPermissionDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }
    /**
     * Called by CropUploadListener with the crop's URI. Unlike populateFields, it does not resize
     * the image.
     */
    final void loadProfileImage(Uri uri) {
        final RequestCreator load = PicassoHolder.getPicasso(Edit_ProfileActivity.this).load(uri);

        load.placeholder(R.drawable.ellipse);
        load.into(profileIcon);
    }
    /**
     * The requestCode passed on is the code the settings screen returns with, and onActivityResult
     * turns that return back into a permission check.
     */
    private void showSettingsDialog(int requestCode) {
        if (permissionDialog != null && permissionDialog.isShowing()) return;

        permissionDialog = new SettingsPermissionDialog(
                this, this, getResources().getString(R.string.msg_permission_notification),
                getResources().getString(R.string.text_exit_caps), getResources().getString(R.string.text_settings),
                requestCode
        );

        permissionDialog.show();
    }

    /**
     * Index 0 is camera and index 1 is storage, as in the request array. When both are granted,
     * checkCameraPermissions runs again and now shows the source dialog. For the first denied
     * permission, a rationale is shown if the system still allows asking. Otherwise the user has
     * chosen not to be asked again, so any open dialog is closed first, because the guard in
     * showSettingsDialog would block it, and the settings dialog is shown.
     */
    private void handlePermissionResult(int[] grantResults) {
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) checkCameraPermissions();

        else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, CAMERA)) showPermissionRationale();

            else {
                dismissPermissionDialog();
                showSettingsDialog(3);
            }
        }

        else if (grantResults[1] == PackageManager.PERMISSION_DENIED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, READ_EXTERNAL_STORAGE)) showPermissionRationale();

            else {
                dismissPermissionDialog();
                showSettingsDialog(3);
            }
        }
    }

}
