/*
 * Fills DocumentActivity's documentList from the server's list of user documents. If the combined
 * list is empty after adding, the step is marked done in preferences and the activity moves on.
 * Otherwise the adapter is refreshed. A network failure logs the error and shows a network toast.
 */
package com.lansavo.user;

import com.lansavo.user.response.DocumentResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

class DocumentListCallback implements retrofit2.Callback<DocumentResponse> {

    final DocumentActivity activity;

    DocumentListCallback(DocumentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(retrofit2.Call<DocumentResponse> call, retrofit2.Response<DocumentResponse> response) {
        if (activity.responseValidator.isValidResponse(response)) {
            if (response.body().isSuccess()) {
                // Items are appended to whatever documentList already holds, so the empty check
                // below tests the combined size.
                activity.documentList.addAll(response.body().getUserDocuments());
                if (activity.documentList.size() == 0) {
                    // No documents are required, so the step counts as done
                    activity.preferences.setDocumentUploaded(1);
                    activity.moveToNextScreen();
                } else {
                    activity.mAdapter.notifyDataSetChanged();
                }
                // The progress dialog is hidden after moving on. An unsuccessful load shows no message.
                DialogUtils.hideProgressDialog();
            } else {
                DialogUtils.hideProgressDialog();
            }
        }
    }

    @Override
    public void onFailure(retrofit2.Call<DocumentResponse> call, Throwable e) {
        AppLog.logError(DocumentActivity.class.getSimpleName(), e);
        DialogUtils.hideProgressDialog();
        DialogUtils.showToast(activity.getString(R.string.error_network), activity);
    }
}
