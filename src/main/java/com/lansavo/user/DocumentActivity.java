/*
 * Lists the user's required documents and lets the user send an image, a number and an expiry date
 * for each one. onCreate fetches the list into documentList through DocumentListCallback.
 * showUploadDialog builds the form for one list position. requestCameraPermissions (request 3)
 * checks camera and storage access and shows the image source dialog; openCamera (request 5) and
 * openGallery (request 4) then return an image into pictureUri and photoPath. ImageCompressTask
 * compresses that image, and uploadDocumentDetail sends it with the text fields. The submit button
 * moves on only when the stored upload status is 1.
 */
package com.lansavo.user;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;

import com.lansavo.user.adapter.DocumentAdapter;
import com.lansavo.user.components.ActionDialog;
import com.lansavo.user.components.ConfirmDialog;
import com.lansavo.user.components.MyAppTitleFontTextView;
import com.lansavo.user.components.MyFontButton;
import com.lansavo.user.components.MyFontEdittextView;
import com.lansavo.user.interfaces.RecyclerClickListener;
import com.lansavo.user.maps.ApiClient;
import com.lansavo.user.maps.ApiService;
import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.model.Document;
import com.lansavo.user.network.PicassoHolder;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;
import com.lansavo.user.utils.ImageCompressTask;
import com.lansavo.user.utils.ImageFileHelper;
import com.squareup.picasso.RequestCreator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DocumentActivity extends BaseActivity {
    /**
     * Created in onCreate; openCamera needs it to make the file the camera writes into.
     */
    public ImageFileHelper fileHelper;
    android.app.Dialog documentDialog;
    Uri pictureUri;
    ImageView documentImage;
    MyFontEdittextView etDocumentNumber, etExpireDate;
    TextInputLayout tilDocumentNumber;
    MyAppTitleFontTextView tvDocumentTitle;
    /**
     * An empty value means no picture has been taken or picked yet; uploadDocumentDetail also
     * checks pictureUri before sending without a file.
     */
    String photoPath="";
    ActionDialog actionDialog;
    /**
     * Read from the "is_click_inside_drawer" extra. moveToNextScreen uses it to choose between
     * going back and opening the main drawer screen.
     */
    private boolean isFromNavigation;
    private RecyclerView rcvDocumentList;
    ArrayList<Document> documentList;
    DocumentAdapter mAdapter;
    private MyFontButton btnSubmitDocument;

    private ConfirmDialog permissionRationalDialog;
    /**
     * permissionRationalDialog is shared with showPermissionSettingsDialog, so a new dialog of
     * either kind is built only when none is showing.
     */
    private void showPermissionRationalDialog() {
        if (permissionRationalDialog == null || !permissionRationalDialog.isShowing()) {
            permissionRationalDialog = new DocumentPermissionDialog(this, this, getResources().getString(R.string.msg_reason_for_camera_permission),
                    getString(R.string.text_i_am_sure),getString(R.string.text_re_try));
            permissionRationalDialog.show();
        }
    }

    /**
     * The calendar is set to 23:59:00 of today and handed to the positive-button listener together
     * with the dialog. The picker opens on today's year, month and day.
     */
    final void showDatePicker() {
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 00);
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DocumentDateSetListener(this), mYear, mMonth, mDay);
        datePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, getResources().getString(R.string.text_select), new DocumentDatePickerClickListener(this, datePickerDialog, calendar));
        long currentTimeMillis = System.currentTimeMillis();
        DatePicker datePicker = datePickerDialog.getDatePicker();
        // The earliest selectable day is one day from now: 1000*60*60*24 = 86,400,000 ms, which
        // still fits in an int before it is added to the long time.
        datePicker.setMinDate(currentTimeMillis +(1000 * 60 * 60 * 24));
        datePickerDialog.show();
    }


    final void openCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // On the FileProvider path the authority is the package name. The two grant flags let the
        // camera app read and write the content URI.
        if (DialogUtils.shouldUseFileProvider()) {
            pictureUri = FileProvider.getUriForFile(this,
                    getPackageName(),
                    fileHelper.createImageFile());
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            // Otherwise a plain file URI to the same kind of new image file is used.
            pictureUri = Uri.fromFile(fileHelper.createImageFile());
        }
        // EXTRA_OUTPUT makes the camera write the full image to pictureUri, so the camera case in
        // onActivityResult never reads the returned intent.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
        startActivityForResult(cameraIntent, 5);
    }

    final void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 4 routes the picked content to handleGalleryResult.
        startActivityForResult(intent, 4);
    }

    final void dismissPermissionDialog() {
        if (permissionRationalDialog != null && permissionRationalDialog.isShowing()) {
            permissionRationalDialog.dismiss();
            // Clearing the field lets the next show call build a fresh dialog.
            permissionRationalDialog = null;
        }
    }
    /**
     * Posts the user id and session token to getUserDocument, and DocumentListCallback handles the
     * reply. The progress dialog opens first; a JSONException is only logged.
     */
    private void getTripHistory() {
        DialogUtils.showCustomProgressDialog(this, getResources().getString(R.string.msg_waiting_for_get_documents), false, null);
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", preferences.getUserId());
            object.put("token", preferences.getSessionToken());
            ApiClient.getRetrofit(getApplicationContext())
                    .create(ApiService.class)
                    .getUserDocument(ApiClient.createJsonBody(object))
                    .enqueue(new DocumentListCallback(this));
        } catch (JSONException e) {
            AppLog.logError("DOCUMENT_ACTIVITY", e);
        }

    }
    private void setupRecyclerView() {
        documentList = new ArrayList<>();
        rcvDocumentList = (RecyclerView) findViewById(R.id.rcvDocumentList);
        rcvDocumentList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new DocumentAdapter(this, documentList);
        rcvDocumentList.setAdapter(mAdapter);

        // Row touches go through RecyclerClickListener to DocumentItemClickListener, which
        // receives this activity.
        rcvDocumentList.addOnItemTouchListener(new RecyclerClickListener(this, rcvDocumentList, new DocumentItemClickListener(this)));

    }

    private void handleCapturedImage() {
        // The camera output is copied to a temp file so photoPath holds a readable file path
        // before compression starts.
        photoPath = ImageFileHelper.copyUriToTempFile(this, getContentResolver(), pictureUri).getPath();
        compressPicture(pictureUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the camera case checks RESULT_OK. The gallery case depends on the null-intent check
        // in handleGalleryResult, and case 3 checks permissions again whatever the user did in
        // settings.
        switch (requestCode){
            // camera capture
            case 5:
                if (resultCode == Activity.RESULT_OK) {
                    handleCapturedImage();
                }
                break;
            // gallery pick
            case 4:
                handleGalleryResult(data);
                break;
            // back from the app settings screen
            case 3:
                requestCameraPermissions();
                break;
        }
    }


    @Override
    public void onBackPressed() {
        if (isFromNavigation) {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmitDocument:
                // Any stored upload status other than 1 keeps the user here with a toast.
                if(preferences.getDocumentUploadStatus()==1){
                    moveToNextScreen();
                }
                else{
                    DialogUtils.showToast(getResources().getString(R.string.msg_upload_all_document), this);
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document);
        setupToolbar();
        setTitle(getResources().getString(R.string.text_Document));

        btnSubmitDocument = (MyFontButton) findViewById(R.id.btnSubmitDocument);
        btnSubmitDocument.setOnClickListener(this);

        fileHelper = new ImageFileHelper(this);
        setupRecyclerView();
        // setupRecyclerView runs first, so documentList and mAdapter exist before the fetch is
        // enqueued.
        getTripHistory();
        if (getIntent() != null) {
            // Bundle.getBoolean gives false when the extra is absent, which sends moveToNextScreen
            // down the main drawer path.
            isFromNavigation = getIntent().getExtras().getBoolean("is_click_inside_drawer");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, which Android delivers when the request is interrupted, is
        // ignored.
        if (grantResults.length > 0) {
            switch (requestCode) {
                case 3:
                    handlePermissionResult(grantResults);
                    break;
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the camera output location saved in onSaveInstanceState, so a capture result
        // still finds its file after the activity is recreated.
        pictureUri = savedInstanceState.getParcelable("picUri");
    }

    @Override
    protected void onResume() {
        super.onResume();
        setClientStatusListener(this);
        setConnectivityListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved before the superclass call under the same "picUri" key that onRestoreInstanceState
        // reads.
        outState.putParcelable("picUri", pictureUri);
        super.onSaveInstanceState(outState);
    }

    protected void requestCameraPermissions() {
        // Asks when either permission has not been granted yet
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Both permissions are requested together with code 3, and handlePermissionResult
            // reads the grants in this same order.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                    3);
        } else {
            // When both permissions are already granted, the image source dialog opens directly.
            actionDialog = new DocumentImageSourceDialog(this, this);
            actionDialog.show();
        }
    }
    /**
     * Builds a multipart request with document_id, token, user_id and unique_code. expired_date is
     * added only when it is non-empty. pos goes to DocumentDetailCallback with this activity.
     */
    final void uploadDocumentDetail(String expiredDate,String unique_code,String document_id ,int pos) {
        DialogUtils.showCustomProgressDialog(this, getResources().getString(R.string.msg_waiting_for_upload_document), false, null);

        HashMap<String, okhttp3.RequestBody> params = new HashMap<>();
        params.put("document_id", ApiClient.createTextBody(document_id));
        params.put("token", ApiClient.createTextBody(preferences.getSessionToken()));
        params.put("user_id", ApiClient.createTextBody(preferences.getUserId()));
        params.put("unique_code", ApiClient.createTextBody(unique_code));
        if(!TextUtils.isEmpty(expiredDate)) {
            params.put("expired_date", ApiClient.createTextBody(expiredDate));
        }
        // With no photo path and no URI, only the text fields are sent, with a null file part.
        if(TextUtils.isEmpty(photoPath) && pictureUri==null){
            ApiClient.getRetrofit(getApplicationContext())
                    .create(ApiService.class)
                    .uploadUserDocument(null,params)
                    .enqueue(new DocumentDetailCallback(this,pos));
        }else{

            // photoPath is used when it is set. Otherwise pictureUri is first copied to a temp
            // file, and the file is sent as the "pictureData" part.
            String filePath=TextUtils.isEmpty(photoPath)? ImageFileHelper.copyUriToTempFile(this, getContentResolver(), pictureUri).getPath():photoPath;

            ApiClient.getRetrofit(getApplicationContext())
                    .create(ApiService.class)
                    .uploadUserDocument(ApiClient.createFilePart(this, filePath, "pictureData"),params)
                    .enqueue(new DocumentDetailCallback(this,pos));
        }



    }



    /**
     * Reset to "" each time a dialog is built, and filled only when the document carries an expiry
     * date that parses.
     */
    String expiryDate;
    void showUploadDialog(int position) {
        // Only one upload dialog can be open at a time; position must be a valid index into
        // documentList.
        if (documentDialog == null || !documentDialog.isShowing()) {
            Document document=documentList.get(position);


            expiryDate="";
            documentDialog = new Dialog(this);
            documentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            documentDialog.setContentView(R.layout.dialog_document_upload);

            documentImage= (ImageView) documentDialog.findViewById(R.id.ivDocumentImage);
            etDocumentNumber = (MyFontEdittextView) documentDialog.findViewById(R.id.etDocumentNumber);
            etExpireDate = (MyFontEdittextView) documentDialog.findViewById(R.id.etExpireDate);
            tilDocumentNumber= (TextInputLayout) documentDialog.findViewById(R.id.tilDocumentNumber);
            tvDocumentTitle= (MyAppTitleFontTextView) documentDialog.findViewById(R.id.tvDocumentTitle);

            tvDocumentTitle.setText(document.getName());


            // The image URL is a base read from the "lansavo.image_url" system property, which has
            // a fixed default, joined with the document's picture path. It loads at 200x200 with a
            // placeholder.
            RequestCreator requestCreator =PicassoHolder.getPicasso(this).load(System.getProperty("lansavo.image_url", "https://www.app-host.example/")+document.getDocumentPicture());
            requestCreator.resize(200, 200);
            requestCreator.placeholder(R.drawable.ellipse);
            requestCreator.into(documentImage);

            if(document.isExpiredDate()){
                etExpireDate.setVisibility(View.VISIBLE);
                try {
                    // Converts the server date from isoLocalFormat into the display format, then reads
                    // it back as a Date.
                    etExpireDate.setText(RideDataManager.getInstance().dateFormat.format(RideDataManager.getInstance().isoLocalFormat.parse(document.getExpiredDate())));
                    Date date= responseValidator.dateFormat.parse(etExpireDate.getText().toString());
                    // Move to the last second of the chosen day
                    date.setTime(date.getTime()+(23* 60 * 60*1000));
                    date.setTime(date.getTime()+(59* 60 *1000));
                    date.setTime(date.getTime()+(59*1000));
                    // The US locale keeps the digits of this timestamp ASCII whatever the device
                    // locale is.
                    expiryDate=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).format(date);
                } catch (ParseException e) {
                    AppLog.logError(TAG, e);
                }
            }

            // The number field appears only for documents that need a unique code, and it is
            // filled with the stored code.
            if(document.isUniqueCode()){
                tilDocumentNumber.setVisibility(View.VISIBLE);
                etDocumentNumber.setText(document.getUniqueCode());
            }
            // The submit listener gets the document and its list position; the cancel listener
            // gets only the activity.
            documentDialog.findViewById(R.id.btnDialogDocumentSubmit).setOnClickListener(new DocumentSubmitListener(this, document, position));
            documentDialog.findViewById(R.id.btnDialogDocumentCancel).setOnClickListener(new DocumentDismissListener(this));

            documentImage.setOnClickListener(new DocumentClickListener(this));
            etExpireDate.setOnClickListener(new DocumentActivityClickListener(this));


            Window window = documentDialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            // Full-width window with a transparent background, so the dialog layout's own
            // background is what shows.
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            documentDialog.getWindow().setAttributes(wlp);
            documentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            // With cancelable off, the back key and outside taps do not close the dialog; only its
            // buttons can.
            documentDialog.setCancelable(false);
            documentDialog.show();
        }
    }

    /**
     * Used when the system will no longer show the permission prompt. DocumentExitDialog receives
     * code 3, the same code onActivityResult treats as the return from the app settings screen.
     */
    private void showPermissionSettingsDialog(int requestCode) {
        if (permissionRationalDialog == null || !permissionRationalDialog.isShowing()) {
            permissionRationalDialog = new DocumentExitDialog(this, this, getResources().getString(R.string.msg_permission_notification),
                    getResources().getString(R.string.text_exit_caps),getResources().getString(R.string.text_settings),requestCode);
            permissionRationalDialog.show();
        }
    }

    /**
     * The documents step is done. Opened from the drawer it goes back there; opened after sign-in
     * the route goes on to the main screen.
     */
    void moveToNextScreen() {
        // The drawer path leaves through onBackPressed, which also plays the slide-out animation.
        if (isFromNavigation) {
            onBackPressed();
        } else {
            navigateToMainDrawer();
            finish();
        }
    }

    @Override
    public void loadData() {
        // loadData on this screen only leaves it.
        onBackPressed();
    }

    @Override
    public void onClientApproved() {
        // Client approval ends the loading state, and decline starts it again.
        onDataLoadEnd();
    }

    @Override
    public void onClientDeclined() {
        onDataLoadStart();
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
    private void handleGalleryResult(Intent data) {
        // A null intent leaves pictureUri and photoPath as they were.
        if (data != null) {
            pictureUri = data.getData();
            photoPath = ImageFileHelper.copyUriToTempFile(this, getContentResolver(), pictureUri).getPath();
            compressPicture(pictureUri);
        }
    }
    /**
     * Runs ImageCompressTask on the current photoPath, so callers must set photoPath first, as
     * both callers do. DocumentImageCallback gets the result along with the source uri.
     */
    private  void compressPicture(Uri uri)
    {
        ImageCompressTask imageCompressTask = new ImageCompressTask(DocumentActivity.this);
        imageCompressTask.setCompressListener(new DocumentImageCallback(this,uri));
        imageCompressTask.execute(photoPath);
    }
    boolean isDateInFuture(Date date) {
        return date != null && date.before(new Date());
    }

    /**
     * grantResults follows the request order: index 0 is CAMERA and index 1 is
     * READ_EXTERNAL_STORAGE. When both are granted, the check runs again and goes on to the
     * confirm dialog.
     */
    private void handlePermissionResult(int[] grantResults) {
        if(grantResults[0] ==PackageManager.PERMISSION_GRANTED && grantResults[1] ==PackageManager.PERMISSION_GRANTED){
            requestCameraPermissions();
        }else{
            // A camera denial is handled first; the storage result is looked at only when camera
            // access was granted.
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // If no rationale is due after a denial, the user has stopped further prompts, so
                // the settings dialog is shown instead.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    showPermissionRationalDialog();
                } else {
                    dismissPermissionDialog();
                    showPermissionSettingsDialog(3);
                }
            }
            else if (grantResults[1] == PackageManager.PERMISSION_DENIED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showPermissionRationalDialog();
                } else {
                    dismissPermissionDialog();
                    showPermissionSettingsDialog(3);
                }
            }
        }

    }
}
