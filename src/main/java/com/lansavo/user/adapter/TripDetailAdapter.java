/*
 * RecyclerView adapter that shows one today_detail_trip_race_item row for each element of the
 * given trips list. The list is held by reference, so the row count follows the caller's list
 * after a notify call.
 */
package com.lansavo.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lansavo.user.R;
import com.lansavo.user.activity.history.Details_History_Rase_TripActivity;

import java.util.ArrayList;

public class TripDetailAdapter extends RecyclerView.Adapter<TripDetailAdapter.TripDetailViewHolder> {
    /**
     * Untyped list; only its size is read, to decide the row count.
     */
    ArrayList trips;
    Context context;

    public TripDetailAdapter(Details_History_Rase_TripActivity context, ArrayList trips) {
        this.context = context;
        this.trips = trips;
    }

    @Override
    public TripDetailAdapter.TripDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached, since RecyclerView attaches
        // the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.today_detail_trip_race_item, parent, false);
        return new TripDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TripDetailAdapter.TripDetailViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return trips.size();
    }

    public class TripDetailViewHolder extends RecyclerView.ViewHolder {

        public TripDetailViewHolder(View itemView) {
            super(itemView);
        }
    }
}
