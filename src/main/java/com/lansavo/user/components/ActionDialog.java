package com.lansavo.user.components;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.lansavo.user.R;

/**
 * Chooses where a picture comes from: the camera or the gallery. The two rows call onCameraClick /
 * onGalleryClick; the subclass dismisses. The back key closes it without a choice.
 */
public abstract class ActionDialog extends Dialog implements View.OnClickListener {

    public ActionDialog(Context context) {
        super(context);
        DialogWindow.prepare(this);
        setContentView(R.layout.dialog_action);
        findViewById(R.id.tvDialogCamera).setOnClickListener(this);
        findViewById(R.id.tvDialogGallery).setOnClickListener(this);
        DialogWindow.fit(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvDialogCamera) {
            onCameraClick();
        } else if (v.getId() == R.id.tvDialogGallery) {
            onGalleryClick();
        }
    }

    public abstract void onCameraClick();

    public abstract void onGalleryClick();
}
