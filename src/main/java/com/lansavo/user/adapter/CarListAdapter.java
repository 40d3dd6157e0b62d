/*
 * Binds each CityType to a row with its name, image, minimum fare in euros and a selection state.
 * The selection is the package-visible selectedPosition, which starts at 0, so the first row
 * begins highlighted. CityClickListener is created fresh for each bound row and moves the
 * selection. It then calls notifyDataSetChanged so every row is re-bound, and passes the type's
 * object id to the owner.
 */
package com.lansavo.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansavo.user.R;
import com.lansavo.user.trip.HomeFragment;
import com.lansavo.user.model.CityType;
import com.lansavo.user.model.TypeDetails;
import com.lansavo.user.network.PicassoHolder;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

/**
 * Lists city car types with one row highlighted as selected. Row clicks go back to the map
 * screen (HomeFragment) that made the adapter.
 */
public class CarListAdapter extends RecyclerView.Adapter<CarListAdapter.CarViewHolder>
{
    /**
     * These fields are package-private so that CityClickListener can read cars and owner and write
     * selectedPosition.
     */
    Context context;
    HomeFragment owner;
    ArrayList<CityType> cars;
    int selectedPosition=0;

    public class CarViewHolder extends RecyclerView.ViewHolder
    {
        RelativeLayout layout;
        RelativeLayout clickLayout;
        ImageView imageView;
        TextView nameView;
        TextView priceView;
        RelativeLayout checkLayout;

        public CarViewHolder(View view)
        {
            super(view);
            nameView = view.findViewById(R.id.car_name);
            priceView = view.findViewById(R.id.car_price);
            imageView = view.findViewById(R.id.image);
            layout = view.findViewById(R.id.rr_layout);
            clickLayout = view.findViewById(R.id.rr_layout1);
            checkLayout=view.findViewById(R.id.rr_check);
        }
    }

    /**
     * The constructor takes the map screen because CityClickListener calls its selectCityType.
     */
    public CarListAdapter(HomeFragment fragment, ArrayList<CityType> cars)
    {
        this.context = fragment.getActivity();
        this.owner = fragment;
        this.cars = cars;
    }

    public int getItemCount()
    {
        System.out.println("List Size#######"+cars.size());
        return cars.size();
    }

    @Override
    public CarListAdapter.CarViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_car_show, parent, false);
        return new CarViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CarListAdapter.CarViewHolder holder, final int position)
    {
        TypeDetails typeDetails = cars.get(position).getTypeDetails();
        System.out.println("name car $$$$$$"+typeDetails.getTypeName());
        holder.nameView.setText(cars.get(position).getTypeName());

        // The image address is a base read from a system property, with a built-in fallback,
        // followed by the type's image path; the ellipse drawable shows until Picasso finishes
        // loading.
        RequestCreator request = PicassoHolder.getPicasso(context).load(System.getProperty("lansavo.image_url", "https://www.driver-zone.com/") + typeDetails.getTypeImageUrl());
        request.placeholder(R.drawable.ellipse);
        request.into(holder.imageView);
        holder.priceView.setText("\u20ac" + cars.get(position).getMinFare());
        // The listener captures the position at bind time, so rows must be re-bound after the list
        // changes for a tap to reach the right car type.
        holder.clickLayout.setOnClickListener(new CityClickListener(this,position));
        // Both branches set the background, the text colours and the check mark, because a
        // recycled holder keeps whatever the previous row left on it.
        if (selectedPosition == position)
        {

            // The selected row gets the select_car_bg drawable and a visible check layout; every
            // other row gets a white background and a check layout set to GONE.
            Drawable drawable = context.getResources().getDrawable(R.drawable.select_car_bg);
            holder.layout.setBackgroundDrawable(drawable);
              holder.nameView.setTextColor(Color.parseColor("#000000"));
              holder.priceView.setTextColor(Color.parseColor("#000000"));
              holder.checkLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.layout.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.nameView.setTextColor(Color.parseColor("#000000"));
            holder.priceView.setTextColor(Color.parseColor("#000000"));
            holder.checkLayout.setVisibility(View.GONE);
        }

    }


}
