/*
 * Validates the document form in DocumentActivity's dialog before uploading it. On click it parses
 * the entered expiry date, then checks the expiry, the document number and the picture in that
 * order, stopping at the first failed check with a toast. When every check passes it closes the
 * dialog and passes the values to the activity's upload method with the document id and list
 * position.
 */
package com.lansavo.user;

import android.text.TextUtils;
import android.view.View;

import com.lansavo.user.model.Document;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import java.text.ParseException;
import java.util.Date;

class DocumentSubmitListener implements View.OnClickListener {
    final DocumentActivity activity;
    final Document document;
    final int position;

    DocumentSubmitListener(DocumentActivity activity, Document document, int position) {
        this.activity = activity;
        this.document = document;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Date dateExpiry = null;
        if (!TextUtils.isEmpty(activity.expiryDate)) {
            try {
                // A date that fails to parse is only logged, leaving dateExpiry null for the check
                // below.
                dateExpiry = activity.responseValidator.dateFormat.parse(activity.expiryDate);
            } catch (ParseException e) {
                AppLog.logError(activity.TAG, e);
            }
        }
        // An empty expiry blocks the upload only for documents flagged as expiring; the same toast
        // also shows whenever isDateInFuture returns true for the parsed date.
        if (((TextUtils.isEmpty(activity.expiryDate)) && document.isExpiredDate())
                || activity.isDateInFuture(dateExpiry)) {
            DialogUtils.showToast(activity.getResources().getString(R.string.msg_plz_enter_document_expire_date), activity);
        } else if (TextUtils.isEmpty(activity.etDocumentNumber.getText().toString().trim())
                && document.isUniqueCode()) {
            DialogUtils.showToast(activity.getResources().getString(R.string.msg_plz_enter_document_unique_code), activity);
        } else if (TextUtils.isEmpty(activity.photoPath)
                && TextUtils.isEmpty(document.getDocumentPicture())) {
            // Either a newly picked photo or a picture already stored on the document satisfies
            // the image check.
            DialogUtils.showToast(activity.getResources().getString(R.string.msg_plz_select_document_image), activity);
        } else {
            activity.documentDialog.dismiss();
            activity.uploadDocumentDetail(activity.expiryDate, activity.etDocumentNumber.getText().toString(),
                    document.getObjectId(), position);
            // Cleared after the upload call, so the next submission has no expiry unless one is
            // picked again.
            activity.expiryDate = "";
        }
    }
}
