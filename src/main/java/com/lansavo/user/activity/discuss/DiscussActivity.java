/*
 * Shows a title bar reading the discuss string and a back control that finishes the activity.
 * setContentView has to come before initViews, since findViewById searches the layout it sets.
 */
package com.lansavo.user.activity.discuss;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansavo.user.R;

public class DiscussActivity extends AppCompatActivity implements View.OnClickListener{

    TextView titleView;
    RelativeLayout backButton;

    public void initViews() {

        titleView = (TextView) findViewById(R.id.title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.discuss);


        backButton = (RelativeLayout) findViewById(R.id.back_icon);

        backButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        // Compared by reference; the back icon is the only view that registers this listener.
        if(view == backButton){
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discuss);
        initViews();
    }
}
