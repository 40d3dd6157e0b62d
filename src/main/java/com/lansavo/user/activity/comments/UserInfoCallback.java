package com.lansavo.user.activity.comments;

import com.lansavo.user.R;
import com.lansavo.user.components.MyFontTextView;
import com.lansavo.user.response.UserResponse;
import com.lansavo.user.network.PicassoHolder;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles one row's getUserDetails reply and writes into the name and photo views captured when
 * the request started.
 */
class UserInfoCallback  implements Callback<UserResponse> {

    final CommentsListActivity activity;
    /**
     * These belong to a RecyclerView holder, which may show another position by the time the reply
     * arrives; the newest request for them marks them with its callback, and an earlier reply is
     * then dropped.
     */
    final MyFontTextView nameView;
    final CircleImageView photoView;


    UserInfoCallback(CommentsListActivity activity,MyFontTextView nameView,CircleImageView photoView){

        this.activity=activity;
        this.nameView=nameView;
        this.photoView=photoView;
        nameView.setTag(this);
    }



    @Override
    public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {

        if(activity.responseValidator.isResponseValid(response) && nameView.getTag() == this){

            if(response.body().getSuccess()){

                // First and last name joined by one space, e.g. "First" and "Last" give "First
                // Last".
                nameView.setText(response.body().getUser().getFirstName()+" "+response.body().getUser().getLastName());

                // The user's image path is appended to a fixed base URL.
                RequestCreator requestCreator = PicassoHolder.getPicasso(activity.getApplicationContext()).load(System.getProperty("lansavo.image_url", "https://www.rideapp.example/")+response.body().getUser().getImage());

                requestCreator.placeholder(R.drawable.ellipse);
                requestCreator.into(photoView);

                DialogUtils.dismissProgressDialog();
            }
            else {
                // A failed lookup for a single commenter leaves this row's name and photo as they are.
                DialogUtils.dismissProgressDialog();
            }
        }
    }

    @Override
    public void onFailure(Call<UserResponse> call, Throwable t) {
        AppLog.logError(CommentsListActivity.class.getSimpleName(), t);
        DialogUtils.dismissProgressDialog();
        DialogUtils.showToast(activity.getString(R.string.error_network), activity);
    }
}
