/*
 * Passes a tap on a document row to DocumentActivity.showUploadDialog together with the row
 * position. Long presses do nothing.
 */
package com.lansavo.user;

import android.view.View;

import com.lansavo.user.interfaces.RecyclerItemListener;

class DocumentItemClickListener implements RecyclerItemListener {

    final DocumentActivity activity;

    DocumentItemClickListener(DocumentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        activity.showUploadDialog(position);
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }
}
