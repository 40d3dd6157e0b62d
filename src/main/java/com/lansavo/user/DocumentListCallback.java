package com.lansavo.user;

import com.lansavo.user.response.DocumentResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

/**
 * Loads the document list that the user must upload.
 */
class DocumentListCallback implements e.d_2<DocumentResponse> {

    final DocumentActivity activity;

    DocumentListCallback(DocumentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(e.b_2<DocumentResponse> call, e.u<DocumentResponse> response) {
        if (activity.responseValidator.isValidResponse(response)) {
            if (response.a().isSuccess()) {
                // The list is appended to, not replaced, so a second load would add duplicate
                // entries.
                activity.documents.addAll(response.a().getUserDocuments());
                if (activity.documents.size() == 0) {
                    // No documents are required, so the step counts as done
                    activity.preferences.setDocumentUploaded(1);
                    activity.moveToNextScreen();
                } else {
                    activity.documentAdapter.notifyDataSetChanged();
                }
                // The progress dialog is hidden after moving on. A failed load shows no message.
                DialogUtils.hideProgressDialog();
            } else {
                DialogUtils.hideProgressDialog();
            }
        }
    }

    @Override
    public void a(e.b_2<DocumentResponse> call, Throwable e) {
        AppLog.logError(DocumentActivity.class.getSimpleName(), e);
    }
}
