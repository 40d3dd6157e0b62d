// Stands in for the Facebook SDK type com.facebook.FacebookCallback (no registry here serves the
// Facebook SDK): told how a login ended.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
