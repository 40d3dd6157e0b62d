/*
 * Shows a choice between two payment options, card and PayPal, marked by pairs of green and gray
 * dot images, then moves on to a success screen or closes. onCreate inflates the layout, then
 * initViews looks up each view, sets the title, sets the starting dot state and sends all four
 * clicks to the single onClick. onClick compares the clicked view by identity with each stored
 * field, so initViews must run before any click arrives.
 */
package com.lansavo.user.activity.payment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansavo.user.R;

public class PaymentActivity extends AppCompatActivity implements View.OnClickListener {

    LinearLayout paypalLayout, cardLayout;
    /**
     * greenDot and grayDot form the card option's indicator, and greenDot1 and grayDot1 form the
     * PayPal option's. In each pair one image is shown and the other hidden.
     */
    ImageView grayDot, grayDot1, greenDot, greenDot1;
    TextView titleView;
    TextView proceedView;
    RelativeLayout backIcon;

    public void initViews() {
        titleView = findViewById(R.id.title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.make_a_payment);

        paypalLayout = findViewById(R.id.paypal_layout);
        cardLayout = findViewById(R.id.card_layout);
        grayDot = findViewById(R.id.image_gray_dot);
        grayDot1 = findViewById(R.id.image_gray_dot1);
        greenDot = findViewById(R.id.image_green_dot);
        greenDot1 = findViewById(R.id.image_green_dot1);
        proceedView = findViewById(R.id.proceder);
        backIcon = findViewById(R.id.back_icon);

        // The starting state matches the card-selected state that onClick sets. The other two dots
        // keep the visibility given by the layout.
        greenDot.setVisibility(View.VISIBLE);
        grayDot1.setVisibility(View.VISIBLE);

        cardLayout.setOnClickListener(this);
        paypalLayout.setOnClickListener(this);
        proceedView.setOnClickListener(this);
        backIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Selecting card shows greenDot and grayDot1 and hides the other two dots. The PayPal
        // branch below does the exact reverse, so after either click one green dot is shown.
        if (view == cardLayout) {
            grayDot.setVisibility(View.GONE);
            grayDot1.setVisibility(View.VISIBLE);
            greenDot1.setVisibility(View.GONE);
            greenDot.setVisibility(View.VISIBLE);

        }
        if (view == paypalLayout) {
            grayDot.setVisibility(View.VISIBLE);
            grayDot1.setVisibility(View.GONE);
            greenDot1.setVisibility(View.VISIBLE);
            greenDot.setVisibility(View.GONE);
        }
        if (view == proceedView) {
            // Which option is selected is not passed on, because the dot state is only visual.
            startActivity(new Intent(PaymentActivity.this,Successful_PaymentActivity.class));
        }
        if (view == backIcon) {
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        initViews();
    }
}
