package com.lansavo.user.activity.payment;

import com.lansavo.user.AddCardActivity;

/**
 * The add-payment step after Successful_PaymentActivity: the app's add-card screen under the name
 * this payment flow uses.
 */
public class Add_PaymentActivity extends AddCardActivity {
}
