/*
 * Applies the server's reply for one uploaded document to the entry at the given position in
 * DocumentActivity's list. On any valid reply it first clears the activity's photoPath and
 * pictureUri. On success it then copies the picture, expiry date, unique code and upload flag into
 * that Document, refreshes the adapter and stores the overall upload flag in preferences.
 */
package com.lansavo.user;

import com.lansavo.user.model.Document;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

class DocumentDetailCallback implements retrofit2.Callback<Document> {

    final DocumentActivity activity;
    /**
     * Index into activity.documentList of the document that was uploaded. It must still point at
     * the same entry when the reply arrives.
     */
    final int position;

    DocumentDetailCallback(DocumentActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onResponse(retrofit2.Call<Document> call, retrofit2.Response<Document> response) {
        if (activity.responseValidator.isValidResponse(response)) {
            // The pending photo is cleared on every valid reply, success or not, so the next
            // upload starts from an empty selection.
            activity.photoPath = "";
            activity.pictureUri = null;
            if (response.body().isSuccess()) {
                Document document = activity.documentList.get(position);
                document.setDocumentPicture(response.body().getDocumentPicture());
                document.setExpiredDate(response.body().getExpiredDate());
                document.setUniqueCode(response.body().getUniqueCode());
                document.setIsUploaded(response.body().getIsUploaded());
                activity.mAdapter.notifyDataSetChanged();
                // This preference value comes from the reply, not from the list.
                // DocumentListCallback writes the same preference when no documents are returned.
                activity.preferences.setDocumentUploaded(response.body().getIsDocumentUploaded());

                DialogUtils.hideProgressDialog();
            } else {
                DialogUtils.hideProgressDialog();
                DialogUtils.showMessageToast(response.body().getErrorCode(), activity);
            }
        }
    }

    @Override
    public void onFailure(retrofit2.Call<Document> call, Throwable e) {
        AppLog.logError(DocumentActivity.class.getSimpleName(), e);
        DialogUtils.hideProgressDialog();
        DialogUtils.showToast(activity.getString(R.string.error_network), activity);
    }
}
