/*
 * Lists language names from a string-array resource, using the city-name row layout. The
 * language_code array is loaded in the constructor too, but the row count and the text both come
 * from the names array.
 */
package com.lansavo.user.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lansavo.user.R;
import com.lansavo.user.components.MyFontTextView;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder>
{
    private TypedArray names;
    private TypedArray codes;
    private Context context;

    public LanguageAdapter(Context context)
    {
        this.context = context;
        codes = context.getResources().obtainTypedArray(R.array.language_code);
        names = context.getResources().obtainTypedArray(R.array.language_name);
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_name, parent, false);
        return new LanguageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LanguageViewHolder holder, int position)
    {
        // The position indexes straight into names, so the resource order sets the display order.
        holder.nameView.setText(names.getString(position));
    }

    @Override
    public int getItemCount()
    {
        return names.length();
    }

    protected class LanguageViewHolder extends RecyclerView.ViewHolder
    {
        MyFontTextView nameView;

        public LanguageViewHolder(View itemView)
        {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvItemCityName);
        }
    }
}
