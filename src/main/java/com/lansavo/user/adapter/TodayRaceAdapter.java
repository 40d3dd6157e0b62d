package com.lansavo.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lansavo.user.R;
import com.lansavo.user.activity.history.Detail_History_RaceActivity;

import java.util.ArrayList;

/**
 * The today list of the race history screen (RaceDetailAdapter fills the yesterday list).
 * Rows are inflated from today_detail_race. The list is kept by reference, so changes show after a
 * notify call.
 */
public class TodayRaceAdapter extends RecyclerView.Adapter<TodayRaceAdapter.RaceDetailViewHolder> {
    ArrayList races;
    Context context;
    public TodayRaceAdapter(Detail_History_RaceActivity context, ArrayList races){
        this.context = context;
        this.races = races;
    }

    @Override
    public TodayRaceAdapter.RaceDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.today_detail_race, parent, false);
        return new RaceDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TodayRaceAdapter.RaceDetailViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // races must not be null; its size is the row count.
        return races.size();
    }

    public class RaceDetailViewHolder extends RecyclerView.ViewHolder {

        public RaceDetailViewHolder(View itemView) {
            super(itemView);
        }
    }

}
