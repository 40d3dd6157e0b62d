/*
 * Shows a one-list trip-history screen. onCreate inflates the layout, and initViews sets the
 * title, adds one fixed entry to the backing list, binds a LinearLayoutManager and a
 * TripDetailAdapter to the RecyclerView, and registers the activity for clicks on the see-more
 * text and the back control.
 */
package com.lansavo.user.activity.history;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansavo.user.R;
import com.lansavo.user.adapter.TripDetailAdapter;

import java.util.ArrayList;

public class Details_History_Rase_TripActivity extends AppCompatActivity implements View.OnClickListener {
    RecyclerView tripList;
    LinearLayoutManager tripLayoutManager;
    TripDetailAdapter tripAdapter;
    TextView titleView,seeMoreView;
    RelativeLayout backIcon;
    ArrayList trips=new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details__history__rase__trip);
        initViews();
    }

    public void initViews(){
        titleView=(TextView)findViewById(R.id.title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.detail_of_the_race_trip_history);
        // The entry is added before the adapter is built, so the adapter receives a list that
        // already holds one row.
        trips.add("ram");

        seeMoreView=(TextView)findViewById(R.id.see_mmore);
        backIcon=(RelativeLayout)findViewById(R.id.back_icon);
        tripList=(RecyclerView)findViewById(R.id.today_list_item_trip);
        tripLayoutManager=new LinearLayoutManager(Details_History_Rase_TripActivity.this);
        tripAdapter=new TripDetailAdapter(Details_History_Rase_TripActivity.this,trips);
        tripList.setLayoutManager(tripLayoutManager);
        tripList.setAdapter(tripAdapter);
        seeMoreView.setOnClickListener(this);
        backIcon.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v==seeMoreView){

        }
        // Reference comparison works because both fields hold the exact view objects this listener
        // was set on.
        if (v==backIcon){
            finish();
        }
    }
}
