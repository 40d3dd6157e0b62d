package com.lansavo.user.components;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.lansavo.user.R;

/**
 * A request the user accepts or declines: a message, a negative (left) and a positive (right)
 * button, e.g. (msg_gps_enable, text_no, text_yes). The buttons only call onNegativeClick /
 * onPositiveClick; the subclass decides whether to dismiss. The back key does not close it.
 */
public abstract class ConfirmDialog extends Dialog implements View.OnClickListener {

    public ConfirmDialog(Context context, String message, String negativeText, String positiveText) {
        super(context);
        DialogWindow.prepare(this);
        setContentView(R.layout.dialog_confirm);
        ((MyFontTextView) findViewById(R.id.tvDialogMessage)).setText(message);
        MyFontButton negativeButton = (MyFontButton) findViewById(R.id.btnDialogNegative);
        negativeButton.setText(negativeText);
        negativeButton.setOnClickListener(this);
        MyFontButton positiveButton = (MyFontButton) findViewById(R.id.btnDialogPositive);
        positiveButton.setText(positiveText);
        positiveButton.setOnClickListener(this);
        setCancelable(false);
        DialogWindow.fit(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnDialogPositive) {
            onPositiveClick();
        } else if (v.getId() == R.id.btnDialogNegative) {
            onNegativeClick();
        }
    }

    public abstract void onPositiveClick();

    public abstract void onNegativeClick();
}
