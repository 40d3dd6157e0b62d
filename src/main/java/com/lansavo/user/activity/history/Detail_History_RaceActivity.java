/*
 * Shows a race-history screen with two vertically scrolling lists and sends taps on the header
 * text and the back control through one click handler. onCreate inflates the layout and then calls
 * initViews. initViews fills the shared list, gives each RecyclerView its own LinearLayoutManager
 * and adapter, and registers this activity as the listener. Tapping the "today" text opens the
 * trip-history activity, and the back control finishes this one.
 */
package com.lansavo.user.activity.history;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansavo.user.R;
import com.lansavo.user.adapter.RaceDetailAdapter;
import com.lansavo.user.adapter.TodayRaceAdapter;

import java.util.ArrayList;

public class Detail_History_RaceActivity extends AppCompatActivity implements View.OnClickListener {
    RecyclerView todayList,yesterdayList;
    LinearLayoutManager todayLayoutManager,yesterdayLayoutManager;
    RaceDetailAdapter yesterdayAdapter;
    TodayRaceAdapter todayAdapter;
    /**
     * Raw-typed list passed to both adapters. initViews appends two fixed entries to it, so both
     * lists are built from the same two rows.
     */
    ArrayList names=new ArrayList<String>();
    RelativeLayout backIcon;
    TextView titleText,todayText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail__history);
        initViews();
    }
    /**
     * Must run after setContentView, because every findViewById here resolves against that layout.
     * An id missing from the layout gives null, and the call that follows on that view throws.
     */
    public void initViews(){
        names.add("Ram");
        names.add("Shyam");
        titleText=(TextView)findViewById(R.id.title);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(R.string.detail_of_the_race_history);
        todayText=(TextView)findViewById(R.id.today);
        backIcon=(RelativeLayout)findViewById(R.id.back_icon);
        todayList=(RecyclerView)findViewById(R.id.today_list_item);
        todayLayoutManager=new LinearLayoutManager(Detail_History_RaceActivity.this);
        todayAdapter=new TodayRaceAdapter(Detail_History_RaceActivity.this,names);
        todayList.setAdapter(todayAdapter);
        todayList.setLayoutManager(todayLayoutManager);
        todayText.setOnClickListener(this);
        yesterdayList=(RecyclerView)findViewById(R.id.yesterday_list_item);
        yesterdayLayoutManager=new LinearLayoutManager(Detail_History_RaceActivity.this);
        yesterdayAdapter=new RaceDetailAdapter(Detail_History_RaceActivity.this,names);
        yesterdayList.setLayoutManager(yesterdayLayoutManager);
        yesterdayList.setAdapter(yesterdayAdapter);
        backIcon.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {
        // Views are compared by reference, which works because the listener was registered on
        // these exact view objects.
        if (v==todayText){
            startActivity(new Intent(this, Details_History_Rase_TripActivity.class));
        }
        if (v==backIcon){
            finish();
        }

    }
}
