/*
 * Confirms the choice in the package dialog and starts a package trip for the selected package.
 */
package com.lansavo.user.trip;

import android.text.TextUtils;
import android.view.View;

import com.lansavo.user.R;
import com.lansavo.user.adapter.PackageAdapter;
import com.lansavo.user.model.CarRental;
import com.lansavo.user.utils.DialogUtils;

import java.util.ArrayList;

class PackageSelectListener implements View.OnClickListener {

    private final HomeFragment owner;
    private final PackageAdapter adapter;
    private final ArrayList packages;
    PackageSelectListener(HomeFragment owner, PackageAdapter adapter, ArrayList packages) {
        this.owner = owner;
        this.adapter = adapter;
        this.packages = packages;
    }

    @Override
    public void onClick(View v) {
        // -1 is the adapter's no-selection position, so the dialog stays open and an error is
        // shown.
        if (adapter.getSelectedPosition() == -1) {
            DialogUtils.showError(owner.getResources().getString(R.string.msg_plz_select_package), owner.activity);
        } else {
            owner.packageDialog.dismiss();
            // The first flag is true when a destination address is already stored. The list is
            // raw, so the selected element is cast to CarRental for its object id.
            owner.createPackageTrip(!TextUtils.isEmpty(owner.activity.database.getDestinationAddress()), false, ((CarRental) packages.get(adapter.getSelectedPosition())).getObjectId());
        }
    }
}
