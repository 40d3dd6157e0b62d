package com.lansavo.user.components;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.lansavo.user.R;

/**
 * Asks for the verification codes sent to the user: a field for the e-mail code and one for the
 * SMS code, each shown only when its flag is true. Verify hands both fields to onVerifyClick,
 * Cancel calls onCancelClick; neither dismisses by itself. The back key does not close it.
 */
public abstract class OtpDialog extends Dialog implements View.OnClickListener {

    private final MyFontEdittextView emailOtpView;
    private final MyFontEdittextView smsOtpView;

    public OtpDialog(Context context, boolean showEmailOtp, boolean showSmsOtp) {
        super(context);
        DialogWindow.prepare(this);
        setContentView(R.layout.dialog_otp);
        emailOtpView = (MyFontEdittextView) findViewById(R.id.etDialogEmailOtp);
        emailOtpView.setVisibility(showEmailOtp ? View.VISIBLE : View.GONE);
        smsOtpView = (MyFontEdittextView) findViewById(R.id.etDialogSmsOtp);
        smsOtpView.setVisibility(showSmsOtp ? View.VISIBLE : View.GONE);
        findViewById(R.id.btnDialogPositive).setOnClickListener(this);
        findViewById(R.id.btnDialogNegative).setOnClickListener(this);
        setCancelable(false);
        DialogWindow.fit(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnDialogPositive) {
            onVerifyClick(emailOtpView, smsOtpView);
        } else if (v.getId() == R.id.btnDialogNegative) {
            onCancelClick();
        }
    }

    public abstract void onVerifyClick(EditText emailOtpField, EditText smsOtpField);

    public abstract void onCancelClick();
}
