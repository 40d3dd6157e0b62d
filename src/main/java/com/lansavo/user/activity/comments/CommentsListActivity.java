/*
 * Shows the reviews left for one provider as a list. onCreate reads the provider id from the
 * launching intent, sets up the recycler view, then posts that id and the saved token to the
 * comments endpoint. CommentsListCallback refills the shared comments list, creates or refreshes
 * the adapter and switches between the list and the empty-state text. Each time a row is bound,
 * the adapter sends a second request for the commenter's details, and UserInfoCallback writes the
 * reply into that row's name and photo views. The other overrides react to GPS, connectivity and
 * client-status events through listeners registered in onResume.
 */
package com.lansavo.user.activity.comments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lansavo.user.BaseActivity;
import com.lansavo.user.R;
import com.lansavo.user.components.MyFontTextView;
import com.lansavo.user.components.MyTitleFontTextView;
import com.lansavo.user.maps.ApiClient;
import com.lansavo.user.maps.ApiService;
import com.lansavo.user.response.ReviewResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;
import com.lansavo.user.utils.ImageFileHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentsListActivity extends BaseActivity {

    /**
     * Shared with CommentsListCallback, which clears and refills it. The adapter holds this same
     * instance, so notifyDataSetChanged shows the new contents without a new list being passed in.
     */
    ArrayList<ReviewResponse.ReviewItem> comments;

    RecyclerView commentsRecyclerView;

    /**
     * Stays null until the first successful reply. CommentsListCallback creates it then and only
     * notifies it on later replies.
     */
    CommentsAdapter adapter;
    Bundle extras;

    /**
     * Null when the intent had no extras or no "provider_id" key; org.json's put then leaves the
     * key out of the request body instead of sending a null value.
     */
    String providerId;

    public ImageFileHelper loader;


    private MyTitleFontTextView noItemTextView;

    /**
     * True shows the recycler and hides the empty text, false does the reverse, so exactly one of
     * them is visible; for example, a reply with zero reviews calls this with false and the
     * no-item message appears.
     */
    final void showList(boolean val) {
        if (val) {
            noItemTextView.setVisibility(View.GONE);
            commentsRecyclerView.setVisibility(View.VISIBLE);
        } else {
            noItemTextView.setVisibility(View.VISIBLE);
            commentsRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Has to run before loadComments, because providerId is read there; onCreate calls them in
     * that order.
     */
    private void readIntentExtras() {
        extras = getIntent().getExtras();
        if (extras != null) {
            providerId = extras.getString("provider_id");
        }
    }



    /**
     * This progress dialog is dismissed by CommentsListCallback, whatever the reply, and when the
     * request fails on the network.
     */
    private void loadComments() {

        DialogUtils.showProgressDialog(CommentsListActivity.this, getResources().getString(R.string.msg_waiting_for_history), false, null);

        JSONObject jsonObject = new JSONObject();

        try {
            System.out.println("Provider Id  "+providerId);

            jsonObject.put("provider_id", providerId);
            jsonObject.put("token", preferences.getToken());

            // The call is asynchronous, so onCreate returns before the reply arrives; Retrofit on
            // Android delivers the callback on the main thread, where it can touch the views.
            ApiClient.getRetrofit(getApplicationContext())
                    .create(ApiService.class)
                    .getUserComments(ApiClient.createJsonBody(jsonObject))
                    .enqueue(new CommentsListCallback(this));

        } catch (JSONException e) {
            // Only the put calls can throw here, so on this path no request is enqueued.
            AppLog.logError("TripHistoryActivity_User", e);
        }

    }


    @Override
    public void loadData() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sets the slide animation for the transition that super.onBackPressed has just started by
        // finishing the activity.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commets);
        setupToolbar();
        setTitle(getResources().getString(R.string.text_comment_list));

        readIntentExtras();

        loader = new ImageFileHelper(this);

        noItemTextView = (MyTitleFontTextView) findViewById(R.id.tvNoItemHistory);
        commentsRecyclerView = (RecyclerView) findViewById(R.id.history_recycler_view);
        commentsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Has to exist before loadComments, because CommentsListCallback calls clear and addAll on
        // it.
        comments = new ArrayList<>();

        loadComments();

    }

    /**
     * Registered on every resume, so client-status and connectivity events reach this activity
     * while it is in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setClientStatusListener(this);
        setConnectivityListener(this);
    }

    @Override
    public void onGpsConnectionChanged(boolean isOn) {
        // The GPS dialog stays up while GPS is off and is dismissed once it comes back on.
        if (isOn) {
            dismissGpsDialog();
        } else {
            showGpsDialog();
        }
    }

    @Override
    public void onClientApproved() {
        onDataLoadStart();
    }

    @Override
    public void onInternetConnectionChanged(boolean isConnected) {
        if (isConnected) {
            dismissInternetDialog();
        } else {
            showInternetDialog();
        }
    }

    @Override
    public void onClientDeclined() {
        onDataLoadEnd();
    }

    /**
     * Binds each ReviewItem to a comments_item row. It reads the activity's list directly instead
     * of a copy, so replies that refill that list show up after notifyDataSetChanged.
     */
    public class CommentsAdapter
            extends RecyclerView.Adapter<CommentsAdapter.CommentViewHolder> {

        Context context;
        List<ReviewResponse.ReviewItem> comments;

        public CommentsAdapter(CommentsListActivity activity, ArrayList<ReviewResponse.ReviewItem> comments) {
            context = activity;
            this.comments = comments;
        }

        @Override
        public void onBindViewHolder(final CommentViewHolder holder, int position) {


            // Review text is shown only when it is non-null, non-empty and not the literal word
            // "null" in any case; for example, "NULL" hides it. Setting GONE otherwise keeps a
            // recycled holder from showing the previous row's review.
            if(comments.get(position).getProviderReview()!=null && !comments.get(position).getProviderReview().equalsIgnoreCase("") && !comments.get(position).getProviderReview().equalsIgnoreCase("null")) {

                holder.reviewView.setVisibility(View.VISIBLE);
                holder.reviewView.setText( comments.get(position).getProviderReview());
            }
            else
            {
                holder.reviewView.setVisibility(View.GONE);
            }

            // Concatenating with "" turns the rating into a string before setText; for example, 4
            // becomes "4".
            holder.ratingView.setText(comments.get(position).getUserRating() + "");

            // the commenter's name and photo are fetched separately for each row
            loadUserInfo(comments.get(position).getUserId(), holder.driverNameView, holder.driverPhotoView);


        }


        @Override
        public int getItemCount() {
            // Size of the shared list, so it changes whenever CommentsListCallback refills it.
            return comments.size();
        }

        @Override
        public CommentViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // attachToRoot is false because RecyclerView adds the row itself; the parent is still
            // passed so the row's layout params are resolved against it.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.comments_item, viewGroup, false);

            return new CommentViewHolder(view);
        }

        public class CommentViewHolder extends RecyclerView.ViewHolder {
            MyFontTextView driverNameView;
            MyFontTextView reviewView;
            CircleImageView driverPhotoView;
            CardView cardView;
            MyFontTextView ratingView;
            public CommentViewHolder(View view) {
                super(view);
                cardView = (CardView) view.findViewById(R.id.crd_vew);
                driverNameView = (MyFontTextView) view.findViewById(R.id.tvHistoryDriverName);
                driverPhotoView = (CircleImageView) view.findViewById(R.id.ivDriverPhotoDialog);
                reviewView = (MyFontTextView) view.findViewById(R.id.tvHistoryTripTime);
                ratingView = (MyFontTextView) view.findViewById(R.id.tvRatting);

            }
        }


    }

    /**
     * Posts the user id and token to the user-details endpoint. Because this runs on every bind,
     * scrolling a row back into view sends a fresh request and shows the progress dialog again.
     * UserInfoCallback tags the name view with itself, so only the newest request for a recycled
     * row writes its reply there.
     */
    private void loadUserInfo(String userId,final MyFontTextView userNameView,final CircleImageView userPhotoView) {

        DialogUtils.showProgressDialog(CommentsListActivity.this, getResources().getString(R.string.msg_waiting_for_history), false, null);

        JSONObject jsonObject = new JSONObject();

        try {
            System.out.println("UserId  "+userId);

            jsonObject.put("id", userId);
            jsonObject.put("token", preferences.getToken());

            ApiClient.getRetrofit(getApplicationContext())
                    .create(ApiService.class)
                    .getUserDetails(ApiClient.createJsonBody(jsonObject))
                    .enqueue(new UserInfoCallback(this, userNameView, userPhotoView));

        } catch (JSONException e) {
            AppLog.logError("TripHistoryActivity_User", e);
        }

    }
}
