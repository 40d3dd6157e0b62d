/*
 * Gson fills the success flag and the user_documents list from the reply. A missing list stays
 * null, so check isSuccess and null before iterating.
 */
package com.lansavo.user.response;

import com.google.gson.annotations.SerializedName;
import com.lansavo.user.model.Document;
import java.util.List;

/**
 * Reply of the user document list.
 */
public class DocumentResponse {

    @SerializedName("success")
    private boolean success;

    @SerializedName("user_documents")
    private List<Document> userDocuments;

    public boolean isSuccess() {
        return success;
    }

    public List<Document> getUserDocuments() {
        return userDocuments;
    }
}
