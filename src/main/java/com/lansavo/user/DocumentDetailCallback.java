package com.lansavo.user;

import com.lansavo.user.model.Document;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

/**
 * Applies the upload result to the document at position.
 */
class DocumentDetailCallback implements e.d_2<Document> {

    final DocumentActivity activity;
    final int position;

    DocumentDetailCallback(DocumentActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void a(e.b_2<Document> call, e.u<Document> response) {
        if (activity.responseValidator.isValidResponse(response)) {
            // The pending photo is cleared on any valid response, whether or not it succeeded.
            activity.photoPath = "";
            activity.pictureUri = null;
            if (response.a().isSuccess()) {
                // The position must still be a valid index into documents, or get throws.
                Document document = activity.documents.get(position);
                document.setDocumentPicture(response.a().getDocumentPicture());
                document.setExpiredDate(response.a().getExpiredDate());
                document.setUniqueCode(response.a().getUniqueCode());
                document.setIsUploaded(response.a().getIsUploaded());
                activity.documentAdapter.notifyDataSetChanged();
                // The overall upload flag comes from the server, not from counting the documents
                // on this device.
                activity.preferences.setDocumentUploaded(response.a().getIsDocumentUploaded());

                DialogUtils.hideProgressDialog();
            } else {
                DialogUtils.hideProgressDialog();
                DialogUtils.showMessageToast(response.a().getErrorCode(), activity);
            }
        }
    }

    @Override
    public void a(e.b_2<Document> call, Throwable e) {
        AppLog.logError(DocumentActivity.class.getSimpleName(), e);
    }
}
