/*
 * Maps a reply with a success flag and a nested User, which holds the first_name, last_name and
 * image strings.
 */
package com.lansavo.user.response;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of another user's public details.
 */
public class UserResponse {

    @SerializedName("success")
    private boolean success;

    @SerializedName("user")
    private User user;

    /**
     * Like ReviewResponse, this getter is named getSuccess rather than isSuccess.
     */
    public boolean getSuccess() {
        return success;
    }

    public User getUser() {
        return user;
    }

    /**
     * Public details of a user.
     */
    public static class User {

        @SerializedName("first_name")
        private String firstName;

        /**
         * The image is the string the server sends, and nothing here loads or checks it.
         */
        @SerializedName("image")
        private String image;

        @SerializedName("last_name")
        private String lastName;

        public String getFirstName() {
            return firstName;
        }

        public String getImage() {
            return image;
        }

        public String getLastName() {
            return lastName;
        }
    }
}
