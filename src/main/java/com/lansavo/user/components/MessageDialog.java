package com.lansavo.user.components;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.lansavo.user.R;

/**
 * A message that stays on screen while its text is updated (setMessage), with one button, "Cancel
 * trip", that calls onDenied. The back key does not close it.
 */
public abstract class MessageDialog extends Dialog implements View.OnClickListener {

    private final MyFontTextView messageView;

    public MessageDialog(Context context, String message) {
        super(context);
        DialogWindow.prepare(this);
        setContentView(R.layout.dialog_message);
        messageView = (MyFontTextView) findViewById(R.id.tvDialogMessage);
        messageView.setText(message);
        findViewById(R.id.btnDialogNegative).setOnClickListener(this);
        setCancelable(false);
        DialogWindow.fit(this);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnDialogNegative) {
            onDenied();
        }
    }

    public abstract void onDenied();
}
