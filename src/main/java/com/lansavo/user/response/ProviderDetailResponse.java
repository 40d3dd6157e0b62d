/*
 * One class serves two reply shapes: a single Provider under provider, and a list under providers.
 * Only the key the server sends gets filled and the other stays null, so read the one that matches
 * the call.
 */
package com.lansavo.user.response;

import com.google.gson.annotations.SerializedName;
import com.lansavo.user.model.Provider;
import java.util.List;

/**
 * Reply with one driver (provider) or the list of nearby drivers (providers).
 */
public class ProviderDetailResponse {

    @SerializedName("success")
    private boolean success;

    @SerializedName("error_code")
    private int errorCode;

    @SerializedName("provider")
    private Provider provider;

    @SerializedName("providers")
    private List<Provider> providers;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Provider getProvider() {
        return provider;
    }

    public List<Provider> getProviders() {
        return providers;
    }
}
