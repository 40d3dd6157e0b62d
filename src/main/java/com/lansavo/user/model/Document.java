/*
 * One class serves two JSON shapes, a document entry and the upload reply, so an object may have
 * only some fields set and the rest at Java defaults. Gson maps each field through its annotation.
 * The picture, expiry date, isUploaded and unique code fields have setters, so those four can
 * change after parsing.
 */
package com.lansavo.user.model;

import com.google.gson.annotations.SerializedName;

/**
 * A document the user must upload; also the reply of the upload call (success, error code, uploaded flags).
 */
public class Document {

    /**
     * success and errorCode belong to the reply shape; on a document entry they stay false and 0
     * when their keys are absent.
     */
    @SerializedName("success")
    private boolean success;

    @SerializedName("error_code")
    private int errorCode;

    @SerializedName("document_picture")
    private String documentPicture;

    @SerializedName("expired_date")
    private String expiredDate;

    /**
     * A boolean, and the getter isExpiredDate() returns this flag, not the expiredDate string.
     */
    @SerializedName("is_expired_date")
    private boolean isExpiredDate;

    /**
     * Two separate int flags from different keys, is_document_uploaded and is_uploaded; only
     * isUploaded has a setter.
     */
    @SerializedName("is_document_uploaded")
    private int isDocumentUploaded;

    @SerializedName("is_uploaded")
    private int isUploaded;

    @SerializedName("name")
    private String name;

    @SerializedName("object_id")
    private String objectId;

    @SerializedName("option")
    private int option;

    @SerializedName("unique_code")
    private String uniqueCode;

    @SerializedName("is_unique_code")
    private boolean isUniqueCode;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDocumentPicture() {
        return documentPicture;
    }

    public void setDocumentPicture(String documentPicture) {
        this.documentPicture = documentPicture;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    public boolean isExpiredDate() {
        return isExpiredDate;
    }

    public int getIsDocumentUploaded() {
        return isDocumentUploaded;
    }

    public int getIsUploaded() {
        return isUploaded;
    }

    public void setIsUploaded(int isUploaded) {
        this.isUploaded = isUploaded;
    }

    public String getName() {
        return name;
    }

    public String getObjectId() {
        return objectId;
    }

    public int getOption() {
        return option;
    }

    public String getUniqueCode() {
        return uniqueCode;
    }

    public void setUniqueCode(String uniqueCode) {
        this.uniqueCode = uniqueCode;
    }

    public boolean isUniqueCode() {
        return isUniqueCode;
    }
}
