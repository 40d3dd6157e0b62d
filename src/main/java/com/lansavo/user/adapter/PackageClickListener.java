/*
 * Row click handler for PackageAdapter: it clears every package's selected flag, then marks the
 * stored position, giving a single-choice selection.
 */
package com.lansavo.user.adapter;

import android.view.View;

class PackageClickListener implements View.OnClickListener {

    final PackageAdapter adapter;
    final int position;

    PackageClickListener(PackageAdapter adapter ,int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.deselectAll();
        adapter.selectPosition(position);
    }
}
