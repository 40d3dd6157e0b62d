package com.lansavo.user.components;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.lansavo.user.R;

/**
 * Chooses how to pay: card (0) or cash (1), the payment modes the app stores. A tap on a row calls
 * onItemSelected with its value; the subclass dismisses. setPaymentOptions hides the rows the
 * admin switched off (flag 0). The back key closes it without a choice.
 */
public abstract class PickerDialog extends Dialog implements View.OnClickListener {

    public static final int CARD = 0;
    public static final int CASH = 1;

    private final View cardView;
    private final View cashView;

    public PickerDialog(Context context) {
        super(context);
        DialogWindow.prepare(this);
        setContentView(R.layout.dialog_picker);
        cardView = findViewById(R.id.tvDialogCard);
        cardView.setOnClickListener(this);
        cashView = findViewById(R.id.tvDialogCash);
        cashView.setOnClickListener(this);
        DialogWindow.fit(this);
    }

    /**
     * Shows the card row when card is non-zero and the cash row when cash is non-zero.
     */
    public void setPaymentOptions(int card, int cash) {
        cardView.setVisibility(card != 0 ? View.VISIBLE : View.GONE);
        cashView.setVisibility(cash != 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvDialogCard) {
            onItemSelected(CARD);
        } else if (v.getId() == R.id.tvDialogCash) {
            onItemSelected(CASH);
        }
    }

    public abstract void onItemSelected(int selected);
}
