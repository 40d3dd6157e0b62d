/*
 * Screen that lists the user's wallet transactions. onCreate builds the layout and toolbar, binds
 * an empty transactions list to the adapter and then sends the history request.
 * WalletHistoryCallback receives the reply. WalletItemClickListener handles row taps, and
 * openTransactionDetail opens the detail screen for a chosen transaction.
 */
package com.lansavo.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lansavo.user.adapter.WalletHistoryAdapter;
import com.lansavo.user.model.WalletHistory;
import com.lansavo.user.interfaces.RecyclerClickListener;
import com.lansavo.user.maps.ApiClient;
import com.lansavo.user.maps.ApiService;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletHistoryActivity_User extends BaseActivity {
    public static final String TAG = "com.lansavo.user.WalletHistoryActivity_User";

    private RecyclerView recyclerView;

    WalletHistoryAdapter adapter;
    /**
     * Created empty in setupRecyclerView and handed to the adapter's constructor.
     */
    ArrayList<WalletHistory> transactions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_history);
        setupToolbar();

        setTitle(getResources().getString(R.string.text_wallet_history));

        recyclerView = findViewById(R.id.rcvWalletData);
        // setupRecyclerView must run before loadTransactions so the list and adapter exist before
        // the request is sent.
        setupRecyclerView();
        loadTransactions();
    }

    private void loadTransactions() {
        DialogUtils.showProgressDialog(WalletHistoryActivity_User.this, getResources().getString(R.string.msg_loading), false, null);
        JSONObject jsonObject = new JSONObject();
        // If any put throws JSONException, the request is never enqueued and the error is only
        // logged.
        try {
            jsonObject.put("token", preferences.getSessionToken());
            jsonObject.put("user_id", preferences.getUserId());
            jsonObject.put("type", 10);
            ApiClient.getRetrofit(getApplicationContext()).create(ApiService.class)
                    .getWalletHistory(ApiClient.createJsonBody(jsonObject)).enqueue(new WalletHistoryCallback(this));
        } catch (JSONException e) {
            AppLog.logError(TAG, e);
        }
    }

    private void setupRecyclerView() {
        transactions = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WalletHistoryAdapter(this, transactions);
        recyclerView.setAdapter(adapter);

        // Row taps are detected by a touch listener on the RecyclerView itself rather than by the
        // adapter.
        recyclerView.addOnItemTouchListener(new RecyclerClickListener(this, recyclerView,
                new WalletItemClickListener(this)));
    }

    @Override
    public void loadData() {
        // On this screen, loadData simply leaves through onBackPressed.
        onBackPressed();
    }

    @Override
    public void onInternetConnectionChanged(boolean isConnected) {
        // Each connectivity change shows or hides the matching dialog. The GPS handler below does
        // the same for location.
        if (isConnected) {
            dismissInternetDialog();
        } else {
            showInternetDialog();
        }
    }

    @Override
    public void onGpsConnectionChanged(boolean isConnected) {
        if (isConnected) {
            dismissGpsDialog();
        } else {
            showGpsDialog();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onClientApproved() {
        onDataLoadStart();

    }

    @Override
    public void onClientDeclined() {
        onDataLoadEnd();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, and then the slide animation replaces the default exit
        // transition.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    void openTransactionDetail(WalletHistory transaction) {
        Intent intent = new Intent(this, WalletDetailActivity_User.class);
        // The whole WalletHistory object is stored under the key "BUNDLE", so it must be
        // Serializable or Parcelable for putExtra to accept it.
        intent.putExtra("BUNDLE", transaction);
        startActivity(intent);
        // overridePendingTransition must be called right after startActivity to apply to that
        // transition.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

}
