/*
 * Selection listener for a spinner on PaymentActivity_User. Both callbacks are empty, so choosing
 * an item changes nothing.
 */
package com.lansavo.user;

import android.view.View;
import android.widget.AdapterView;

class PaymentSpinnerListener implements AdapterView.OnItemSelectedListener {

    final PaymentActivity_User activity;

    PaymentSpinnerListener(PaymentActivity_User activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
