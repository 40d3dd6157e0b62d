package com.lansavo.user.components;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.lansavo.user.R;

/**
 * Asks for one line of text: a title, an input field with the given hint, a positive and a
 * negative button, e.g. (text_forgot_password, text_send, text_cancel, text_hint_enter_email,
 * true). The positive button hands the input field to onPositiveClick, the negative one calls
 * onNegativeClick; neither dismisses by itself. When cancelable, the back key closes it and then
 * onNeutralClick is called.
 */
public abstract class EditTextDialog extends Dialog implements View.OnClickListener {

    private final MyFontEdittextView inputView;

    public EditTextDialog(Context context, String title, String positiveText, String negativeText, String hint,
                          boolean cancelable) {
        super(context);
        DialogWindow.prepare(this);
        setContentView(R.layout.dialog_edit_text);
        ((MyFontTextView) findViewById(R.id.tvDialogTitle)).setText(title);
        inputView = (MyFontEdittextView) findViewById(R.id.etDialogInput);
        inputView.setHint(hint);
        MyFontButton positiveButton = (MyFontButton) findViewById(R.id.btnDialogPositive);
        positiveButton.setText(positiveText);
        positiveButton.setOnClickListener(this);
        MyFontButton negativeButton = (MyFontButton) findViewById(R.id.btnDialogNegative);
        negativeButton.setText(negativeText);
        negativeButton.setOnClickListener(this);
        setCancelable(cancelable);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onNeutralClick();
            }
        });
        DialogWindow.fit(this);
    }

    /**
     * Sets the input type of the field, e.g. InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS.
     */
    public void setInputType(int inputType) {
        inputView.setInputType(inputType);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnDialogPositive) {
            onPositiveClick(inputView);
        } else if (v.getId() == R.id.btnDialogNegative) {
            onNegativeClick();
        }
    }

    public abstract void onPositiveClick(EditText editText);

    public abstract void onNegativeClick();

    public abstract void onNeutralClick();
}
