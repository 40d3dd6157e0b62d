/*
 * Display data for a vehicle type, parsed by Gson. name and typeName come from separate keys, name
 * and type_name, and either is null when its key is absent.
 */
package com.lansavo.user.model;

import com.google.gson.annotations.SerializedName;

/**
 * Name and image of a vehicle type.
 */
public class TypeDetails {

    @SerializedName("name")
    private String name;

    @SerializedName("type_image_url")
    private String typeImageUrl;

    @SerializedName("type_name")
    private String typeName;

    public String getName() {
        return name;
    }

    public String getTypeImageUrl() {
        return typeImageUrl;
    }

    public String getTypeName() {
        return typeName;
    }
}
