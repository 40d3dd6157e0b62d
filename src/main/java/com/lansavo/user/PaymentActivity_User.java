/*
 * Runs the payment screen, where the user manages saved cards, adds money to the wallet from a
 * card, turns wallet use on or off and picks a payment gateway. onCreate binds the views, reads
 * the launch flags, attaches adapters to empty card and gateway lists and then requests the cards
 * from the server. Each server call shows a progress dialog, builds a JSON body with the user id
 * and session token, and enqueues a Retrofit request whose callback object receives this activity.
 * The shared cards list and selectedCard connect the card list to the actions: rows are deleted or
 * selected by position, and a wallet top-up needs a selected card. A card added on the add-card
 * screen comes back through onActivityResult, which reloads the list.
 */
package com.lansavo.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.lansavo.user.adapter.CardAdapter;
import com.lansavo.user.adapter.PaymentListAdapter2;
import com.lansavo.user.components.MyFontButton;
import com.lansavo.user.components.MyFontEdittextView;
import com.lansavo.user.components.MyFontTextView;
import com.lansavo.user.components.MyTitleFontTextView;
import com.lansavo.user.model.Card;
import com.lansavo.user.model.PaymentGateway;
import com.lansavo.user.maps.ApiClient;
import com.lansavo.user.maps.ApiService;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity_User extends BaseActivity {



    /**
     * Read from the launch extras in onCreate; together with isFromInvoice it decides whether the
     * skip button is hidden.
     */
    private boolean isClickInsideDrawer;
    private MyTitleFontTextView noItemText;
    MyFontTextView walletAmountText;
    private LinearLayout addButtonLayout;
    private MyFontTextView submitWalletAmountText;
    private LinearLayout submitWalletLayout;
    private MyFontEdittextView walletAmountInput;
    private MyFontButton walletHistoryButton;
    private MyFontButton skipPaymentButton;
    private Spinner gatewaySpinner;
    private RecyclerView cardRecyclerView;
    private MyFontButton addCardButton;
    private LinearLayoutManager cardLayoutManager;
    SwitchCompat walletSwitch;

    ArrayList<PaymentGateway> gateways;
    /**
     * Created in onCreate before setupCardList passes it to the card adapter; deleteCard and
     * selectCard read it by position.
     */
    ArrayList<Card> cards;

    PaymentListAdapter2 gatewayAdapter;
    CardAdapter cardAdapter;

    int selectedIndex = 0;
    /**
     * Null until selectCard runs; a wallet top-up is refused with a toast while it is null.
     */
    private Card selectedCard;

    /**
     * Also read from the launch extras; when true, the title is changed and the skip button is
     * hidden, just as for a drawer launch.
     */
    boolean isFromInvoice = false;

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.btnAddCard:
                // 33 is the request code of the add card screen
                startActivityForResult(new Intent(this, AddCardActivity.class), 33);
                break;
            case R.id.btnSkipPayment:
                // Only an approval value of exactly 1 goes to the main drawer; any other value
                // opens the document screen with false instead.
                if (preferences.getIsApproved() == 1) {
                    navigateToMainDrawer();
                } else {
                    openDocument(false);
                }
                break;
            case R.id.btnWalletHistory:
                openWalletHistory();
                break;
            case R.id.switchWalletUsed:

                // The click arrives after the switch has toggled, so the new checked state is sent
                // to the server as 1 or 0.
                if (walletSwitch.isChecked()) {
                    setUseWallet(1);
                } else {
                    setUseWallet(0);
                }

                break;
            case R.id.tvSubmitWalletAmount:
                // Works in two taps: the first shows the amount row and relabels this text to
                // submit, and the second, with the row visible, validates the amount and sends the
                // top-up.
                if (submitWalletLayout.getVisibility() == View.VISIBLE) {
                    toggleKeyboard();
                    try {

                        if (selectedCard != null) {

                            // The check compares text, so empty input and the exact string "0" are
                            // rejected here without parsing.
                            if (TextUtils.isEmpty(walletAmountInput.getText().toString()) || TextUtils.equals(walletAmountInput.getText().toString(), "0")) {
                                DialogUtils.showToast(getResources().getString(R.string.msg_plz_enter_valid), this);
                                return;
                            }

                            // For example "25.5" gives 25.5, while text such as "abc" throws
                            // NumberFormatException, which the catch below turns into the same
                            // toast.
                            double walletAmount = Double.valueOf(walletAmountInput.getText().toString());

                            // Sends an empty payment token and charges the selected card's object
                            // id.
                            payWithWallet(walletAmount, "", selectedCard.getObjectId());

                        } else {
                            DialogUtils.showToast(getResources().getString(R.string.msg_plz_add_credit_card), this);
                        }

                    } catch (final NumberFormatException numberFormatException) {
                        DialogUtils.showToast(getResources().getString(R.string.msg_plz_enter_valid), this);
                    }
                } else {
                    setWalletAmountVisible(true);
                }
                break;

        }
    }

    /**
     * With cards present the list replaces the empty text and the skip button reads as continue;
     * otherwise the empty text is shown in place of the list.
     */
    void setCardListVisible(boolean hasCards) {
        if (hasCards) {
            noItemText.setVisibility(View.GONE);
            cardRecyclerView.setVisibility(View.VISIBLE);

            skipPaymentButton.setText(getResources().getString(R.string.text_continue_or_next));
            updateNoCardState(false);

        } else {
            noItemText.setVisibility(View.VISIBLE);
            cardRecyclerView.setVisibility(View.GONE);

            updateNoCardState(true);
        }
    }

    /**
     * Called with true when no card is left. The empty text and the list are switched by
     * setCardListVisible itself, and the add-card row stays as it is in both states.
     */
    void updateNoCardState(boolean isNoCard) {
        addButtonLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Switches between entry mode (amount field shown, old text cleared, focus given to the field,
     * label submit) and display mode (balance text shown, label add).
     */
    void setWalletAmountVisible(boolean visible) {
        if (visible) {
            submitWalletLayout.setVisibility(View.VISIBLE);
            walletAmountInput.getText().clear();
            walletAmountInput.requestFocus();
            walletAmountText.setVisibility(View.GONE);
            submitWalletAmountText.setText(R.string.text_submit);
        } else {
            submitWalletLayout.setVisibility(View.GONE);
            walletAmountText.setVisibility(View.VISIBLE);
            submitWalletAmountText.setText(R.string.text_add);
        }
    }

    @Override
    public void onGpsConnectionChanged(boolean isAvailable) {
        // Tracks GPS availability, so the GPS dialog is shown while it is lost and dismissed when
        // it returns.
        if (isAvailable) {
            dismissGpsDialog();
        } else {
            showGpsDialog();
        }
    }

    private void openWalletHistory() {
        startActivity(new Intent(this, WalletHistoryActivity_User.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the add-card screen reloads the list; a cancelled one
        // leaves the cards as they are.
        if (requestCode == 33 && resultCode == RESULT_OK) {
            loadCards();
        }
    }


    /**
     * Requests the user's cards as a type 10 request, with the reply handed to
     * PaymentInfoCallback; if building the body throws JSONException, the error is logged and no
     * request is sent.
     */
    private void loadCards() {
        DialogUtils.showProgressDialog(this, getResources().getString(R.string.msg_waiting_for_getting_credit_cards), false, null);
        final JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("type", 10);
            jsonObject.put("user_id", preferences.getUserId());
            jsonObject.put("token", preferences.getSessionToken());

            ApiClient.getRetrofit(getApplicationContext()).create(ApiService.class).getCards(ApiClient.createJsonBody(jsonObject)).enqueue(new PaymentInfoCallback(this));

        } catch (JSONException e) {
            AppLog.logError("ViewPaymentActivity", e);
        }

    }

    @Override
    public void loadData() {
        onBackPressed();
    }


    final void showPaymentPendingDialog() {
        new PaymentConfirmDialog(this, this, getResources().getString(R.string.text_payment_pending), getResources().getString(R.string.error_code_464), getResources().getString(R.string.text_email), getResources().getString(R.string.text_cancel)).show();
    }

    /**
     * A connection begins the data load. Otherwise the internet dialog is shown.
     */
    @Override
    public void onInternetConnectionChanged(final boolean isConnected) {
        if (isConnected) {
            onDataLoadStart();

        } else {
            showInternetDialog();
        }
    }

    @Override
    public void onClientApproved() {
        onDataLoadEnd();

    }

    @Override
    public void onClientDeclined() {
        dismissInternetDialog();

    }


    /**
     * Order matters here: views are bound before listeners are set, cards is created before
     * setupCardList and both adapters exist before loadCards starts the request.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_user);
        setupToolbar();

        skipPaymentButton = (MyFontButton) findViewById(R.id.btnSkipPayment);
        skipPaymentButton.setOnClickListener(this);

        noItemText = (MyTitleFontTextView) findViewById(R.id.tvNoItem);
        addCardButton = (MyFontButton) findViewById(R.id.btnAddCard);
        addCardButton.setOnClickListener(this);

        walletAmountText = (MyFontTextView) findViewById(R.id.tvWalletAmount);
        submitWalletAmountText = (MyFontTextView) findViewById(R.id.tvSubmitWalletAmount);
        submitWalletAmountText.setOnClickListener(this);

        submitWalletLayout = (LinearLayout) findViewById(R.id.llSubmitWalletAmount);
        walletAmountInput = (MyFontEdittextView) findViewById(R.id.etWalletAmount);
        walletSwitch = (SwitchCompat) findViewById(R.id.switchWalletUsed);
        gatewaySpinner = (Spinner) findViewById(R.id.spinnerPaymentGateWay);
        walletHistoryButton = (MyFontButton) findViewById(R.id.btnWalletHistory);
        addButtonLayout = (LinearLayout) findViewById(R.id.llAddButton);
        walletHistoryButton.setOnClickListener(this);
        walletSwitch.setOnClickListener(this);

        cards = new ArrayList<Card>();

        // Bundle.getBoolean returns false for a missing key, so a launch without these extras
        // keeps the skip button and the default title.
        if (getIntent() != null) {
            isClickInsideDrawer = getIntent().getExtras().getBoolean("is_click_inside_drawer");
            isFromInvoice = getIntent().getExtras().getBoolean("is_from_invoice");
            // A launch from the drawer or from an invoice gets the payments title and no skip
            // option.
            if (isClickInsideDrawer || isFromInvoice) {
                setTitle(getResources().getString(R.string.text_payments));
                skipPaymentButton.setVisibility(View.GONE);
            }
        }


        setupCardList();
        setupGateways();

        loadCards();

    }

    private void setupCardList() {
        cardLayoutManager = new LinearLayoutManager(this);
        cardRecyclerView = (RecyclerView) findViewById(R.id.card_recycler_view);
        cardRecyclerView.setHasFixedSize(true);
        cardRecyclerView.setLayoutManager(cardLayoutManager);
        // The adapter gets both this activity and the shared cards list.
        cardAdapter = new CardListAdapter(this, this, cards);
        cardRecyclerView.setAdapter(cardAdapter);
    }

    private void setupGateways() {
        // The gateway list starts empty here and the spinner shows whatever the adapter holds.
        gateways = new ArrayList<PaymentGateway>();

        gatewayAdapter = new PaymentListAdapter2(this, gateways);
        gatewaySpinner.setAdapter(gatewayAdapter);

        // Gateway selections go to PaymentSpinnerListener, which is given this activity.
        gatewaySpinner.setOnItemSelectedListener(new PaymentSpinnerListener(this));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Slides in the reverse direction of openWalletHistory's forward animation.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on each resume so that connectivity and client status changes reach this
        // screen.
        setClientStatusListener(this);
        setConnectivityListener(this);
    }

    /**
     * index must be a valid position in cards when this runs; the same index is passed to
     * PaymentDeleteCallback, so the reply can be matched to that row.
     */
    void deleteCard(final int index) {
        DialogUtils.showProgressDialog(this, getResources().getString(R.string.msg_waiting_for_delete_card), false, null);
        final JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("type", 10);
            jsonObject.put("card_id", cards.get(index).getObjectId());
            jsonObject.put("token", preferences.getSessionToken());
            jsonObject.put("user_id", preferences.getUserId());

            ApiClient.getRetrofit(getApplicationContext()).create(ApiService.class).deleteCard(ApiClient.createJsonBody(jsonObject)).enqueue(new PaymentDeleteCallback(this, index));

        } catch (JSONException e) {
            AppLog.logError("ViewPaymentActivity", e);
        }

    }

    void confirmDeleteCard(final int index) {
        // The row index is passed on to the dialog along with its title, message and button
        // labels.
        new PaymentDeleteCardDialog(this, this, getResources().getString(R.string.text_delete_card), getResources().getString(R.string.msg_are_you_sure), getResources().getString(R.string.text_ok), getResources().getString(R.string.text_cancel), index).show();
    }

    /**
     * Unlike deleteCard, this identifies the card by its server id rather than by list position.
     */
    void makeDefaultCard(final String cardId) {

        DialogUtils.showProgressDialog(this, getResources().getString(R.string.msg_loading), false, null);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("type", 10);
            jsonObject.put("user_id", preferences.getUserId());
            jsonObject.put("card_id", cardId);
            jsonObject.put("token", preferences.getSessionToken());

            ApiClient.getRetrofit(getApplicationContext()).create(ApiService.class).cardSelection(ApiClient.createJsonBody(jsonObject)).enqueue(new PaymentResponseCallback(this));

        } catch (JSONException e) {
            AppLog.logError("ViewPaymentActivity", e);
        }

    }

    /**
     * Builds the top-up body with the amount, card id and payment token, and the reply goes to
     * PaymentFetchCallback; a JSONException is only logged.
     */
    private void payWithWallet(double walletAmount, final String paymentToken, String cardId) {
        DialogUtils.showProgressDialog(this, "", false, null);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("type", 10);
            jsonObject.put("wallet", walletAmount);
            jsonObject.put("card_id", cardId);
            jsonObject.put("payment_token", paymentToken);
            jsonObject.put("user_id", preferences.getUserId());
            jsonObject.put("token", preferences.getSessionToken());

            ApiClient.getRetrofit(getApplicationContext()).create(ApiService.class).addWalletAmount(ApiClient.createJsonBody(jsonObject)).enqueue(new PaymentFetchCallback(this));


        } catch (JSONException e) {
            AppLog.logError("ViewPaymentActivity", e);
        }
    }

    void selectCard(int position) {
        // cards.get throws for a position outside the list; redrawing every row afterwards lets
        // the adapter show the new selection.
        selectedCard = cards.get(position);
        cardAdapter.notifyDataSetChanged();
    }

    /**
     * isUseWallet is the 0/1 wallet flag. Unlike the card requests, this body has no "type"
     * field.
     */
    private void setUseWallet(int isUseWallet) {
        DialogUtils.showProgressDialog(this, "", false, null);

        final JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("user_id", preferences.getUserId());
            jsonObject.put("token", preferences.getSessionToken());
            jsonObject.put("is_use_wallet", isUseWallet);

            // The reply is handled by PaymentResultCallback; a JSONException while building the
            // body is logged and nothing is sent.
            ApiClient.getRetrofit(getApplicationContext()).create(ApiService.class).changeWalletStatus(ApiClient.createJsonBody(jsonObject)).enqueue(new PaymentResultCallback(this));


        } catch (JSONException e) {
            AppLog.logError("ViewPaymentActivity", e);
        }
    }


}
