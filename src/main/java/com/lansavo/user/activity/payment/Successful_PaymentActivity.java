/*
 * Shows a payment-success screen with a single view-status button that opens Add_PaymentActivity.
 * onCreate inflates the layout before initViews looks up the button and registers this activity as
 * its click listener.
 */
package com.lansavo.user.activity.payment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.lansavo.user.R;

public class Successful_PaymentActivity extends AppCompatActivity implements View.OnClickListener {

    Button viewStatusButton;

    public void initViews(){
        viewStatusButton=findViewById(R.id.view_status);
        viewStatusButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == viewStatusButton) {
            // This screen stays on the back stack beneath the screen it starts.
            startActivity(new Intent(Successful_PaymentActivity.this, Add_PaymentActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_successful__payment);
        initViews();
    }
}
