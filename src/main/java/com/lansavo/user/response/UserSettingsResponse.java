package com.lansavo.user.response;

import com.google.gson.annotations.SerializedName;
import com.lansavo.user.model.AppSettings;
import com.lansavo.user.model.UserProfile;

/**
 * Reply of the app settings with the signed-in user, if any.
 */
public class UserSettingsResponse {

    @SerializedName("setting_detail")
    private AppSettings settingDetail;

    @SerializedName("user_detail")
    private UserProfile userDetail;

    public AppSettings getSettingDetail() {
        return settingDetail;
    }

    public UserProfile getUserDetail() {
        return userDetail;
    }
}
