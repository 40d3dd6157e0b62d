package com.lansavo.user.activity.map;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lansavo.user.R;

/**
 * Map screen layout shown after a selection, with only the start-race panel visible.
 */
public class AfterMapSelectionActivity extends android.support.v7.app.AppCompatActivity {

    RelativeLayout confirmReservationLayout;
    LinearLayout locationHeaderLayout,startRaceLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.after_map_selection_activity);
        initViews();

    }


    private void initViews(){

        confirmReservationLayout = (RelativeLayout)findViewById(R.id.confirm_reservation_layout);
        locationHeaderLayout=(LinearLayout)findViewById(R.id.location_header1);
        startRaceLayout = (LinearLayout)findViewById(R.id.start_race_layout);

        // These visibilities are set in code, so they override the layout's values on every
        // create.
        confirmReservationLayout.setVisibility(View.GONE);
        locationHeaderLayout.setVisibility(View.GONE);
        startRaceLayout.setVisibility(View.VISIBLE);

    }


}
