package com.lansavo.user.components;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lansavo.user.R;

/**
 * A question with two answers: a title, a message and a positive and a negative button. The
 * buttons only call onPositiveClick / onNegativeClick; the subclass decides whether to dismiss.
 * An empty title or button text hides that view (e.g. a single OK button). The back key does not
 * close it.
 */
public abstract class ChoiceDialog extends Dialog implements View.OnClickListener {

    private final MyFontTextView messageView;

    public ChoiceDialog(Context context, String title, String message, String positiveText, String negativeText) {
        super(context);
        DialogWindow.prepare(this);
        setContentView(R.layout.dialog_choice);
        MyFontTextView titleView = (MyFontTextView) findViewById(R.id.tvDialogTitle);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        messageView = (MyFontTextView) findViewById(R.id.tvDialogMessage);
        messageView.setText(message);
        MyFontButton positiveButton = (MyFontButton) findViewById(R.id.btnDialogPositive);
        positiveButton.setText(positiveText);
        positiveButton.setOnClickListener(this);
        positiveButton.setVisibility(TextUtils.isEmpty(positiveText) ? View.GONE : View.VISIBLE);
        MyFontButton negativeButton = (MyFontButton) findViewById(R.id.btnDialogNegative);
        negativeButton.setText(negativeText);
        negativeButton.setOnClickListener(this);
        negativeButton.setVisibility(TextUtils.isEmpty(negativeText) ? View.GONE : View.VISIBLE);
        setCancelable(false);
        DialogWindow.fit(this);
    }

    /**
     * Shows the remaining count (e.g. seconds before an automatic action) in the message line.
     */
    public void updateCountdown(String count) {
        messageView.setText(count);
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
