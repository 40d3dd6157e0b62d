/*
 * Maps the reviews reply: a success flag and a list of nested ReviewItem objects. Each item holds
 * the provider_review text, the user_id and the user_rating.
 */
package com.lansavo.user.response;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply of the comments list.
 */
public class ReviewResponse {

    @SerializedName("success")
    private boolean success;

    @SerializedName("reviews")
    private List<ReviewItem> reviews;

    /**
     * The getter is named getSuccess, not isSuccess as in most reply classes here.
     */
    public boolean getSuccess() {
        return success;
    }

    public List<ReviewItem> getReviews() {
        return reviews;
    }

    /**
     * One review of a user.
     */
    public static class ReviewItem {

        @SerializedName("provider_review")
        private String providerReview;

        @SerializedName("user_id")
        private String userId;

        /**
         * The rating is a double and reads 0.0 when the key is absent.
         */
        @SerializedName("user_rating")
        private double userRating;

        public String getProviderReview() {
            return providerReview;
        }

        public String getUserId() {
            return userId;
        }

        public double getUserRating() {
            return userRating;
        }
    }
}
