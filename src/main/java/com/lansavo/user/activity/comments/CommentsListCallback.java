/*
 * Handles the reply to the provider-comments request. On a valid, successful body it replaces the
 * activity's comment list, creates the adapter on the first reply or notifies it on later ones,
 * switches the empty-state view and dismisses the progress dialog opened by loadComments. On a
 * network failure it logs the error, dismisses the dialog and shows a toast.
 */
package com.lansavo.user.activity.comments;

import com.lansavo.user.R;
import com.lansavo.user.response.ReviewResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

 class  CommentsListCallback implements Callback<ReviewResponse> {


    final CommentsListActivity activity;
    CommentsListCallback(CommentsListActivity acivity){
        this.activity=acivity;
    }

    @Override
    public void onResponse(Call<ReviewResponse> call, Response<ReviewResponse> response) {

        // Checked first, so response.body() is only read for replies the validator accepts.
        if(activity.responseValidator.isResponseValid(response)){

            activity.comments.clear();

            if(response.body().getSuccess()){

                activity.comments.clear();
                activity.comments.addAll(response.body().getReviews());

                if(activity.adapter==null) {
                    // The adapter is an inner class of the activity, so it needs an enclosing
                    // instance; it is created once and reused afterwards.
                    activity.adapter = activity.new CommentsAdapter(activity, activity.comments);
                    activity.commentsRecyclerView.setAdapter(activity.adapter);
                }
                else
                    activity.adapter.notifyDataSetChanged();


                activity.showList(activity.comments.size() > 0);

                DialogUtils.dismissProgressDialog();
            }
            else {
                // The list was already cleared above, so an unsuccessful body leaves it empty and
                // shows the no-item text.
                activity.showList(false);
                DialogUtils.dismissProgressDialog();
            }
        }
    }

    @Override
    public void onFailure(Call<ReviewResponse> call, Throwable t) {
        AppLog.logError(CommentsListActivity.class.getSimpleName(), t);
        DialogUtils.dismissProgressDialog();
        DialogUtils.showToast(activity.getString(R.string.error_network), activity);
    }
}
