/*
 * Backs a RecyclerView in the race history detail screen. The row count is the size of a raw list,
 * and each row is inflated from the today_detail_race layout.
 */
package com.lansavo.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lansavo.user.R;
import com.lansavo.user.activity.history.Detail_History_RaceActivity;

import java.util.ArrayList;

public class RaceDetailAdapter extends RecyclerView.Adapter<RaceDetailAdapter.DetailViewHolder>
{
    Context context;
    ArrayList items;


    /**
     * The constructor requires the race history detail activity but keeps it only as a plain
     * Context.
     */
    public RaceDetailAdapter(Detail_History_RaceActivity context,ArrayList items)
    {
        this.context=context;
        this.items=items;
    }

    public class DetailViewHolder extends RecyclerView.ViewHolder
    {
        public DetailViewHolder(View itemView)
        {
            super(itemView);
        }
    }

    @Override
    public int getItemCount()
    {
        // Only the list's size is read, so its element type does not matter here.
        return items.size();
    }

    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.today_detail_race, parent, false);
        return new DetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DetailViewHolder holder, final int position)
    {


    }



}
