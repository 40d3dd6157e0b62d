package com.lansavo.user.components;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import com.lansavo.user.R;

/**
 * A plain confirmation: "Are you sure?", a box the user ticks to confirm the details, and Yes / No
 * buttons. Yes calls onPositiveClick with whether the box is ticked, No calls onNegativeClick;
 * neither dismisses by itself. The back key closes it and then calls onNeutralClick.
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    private final CheckBox confirmBox;

    public BaseDialog(Context context) {
        super(context);
        DialogWindow.prepare(this);
        setContentView(R.layout.dialog_base);
        confirmBox = (CheckBox) findViewById(R.id.cbDialogConfirm);
        findViewById(R.id.btnDialogPositive).setOnClickListener(this);
        findViewById(R.id.btnDialogNegative).setOnClickListener(this);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onNeutralClick();
            }
        });
        DialogWindow.fit(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnDialogPositive) {
            onPositiveClick(confirmBox.isChecked());
        } else if (v.getId() == R.id.btnDialogNegative) {
            onNegativeClick();
        }
    }

    public abstract void onPositiveClick(boolean confirmed);

    public abstract void onNegativeClick();

    public abstract void onNeutralClick();
}
