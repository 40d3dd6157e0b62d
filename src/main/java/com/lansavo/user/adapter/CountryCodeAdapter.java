/*
 * Shows countries with their phone code and name, and narrows the list by name prefix through
 * Android's Filter. getFilter builds one CountryFilter on its first call, copying the list held at
 * that moment. Later searches always run against that copy, so a search can widen again after an
 * earlier one narrowed the list. publishResults swaps the adapter's list reference and re-binds
 * every row.
 */
package com.lansavo.user.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.lansavo.user.R;
import com.lansavo.user.model.Country;

import java.util.ArrayList;

public class CountryCodeAdapter extends RecyclerView.Adapter<CountryCodeAdapter.CountryViewHolder> implements Filterable
{
    private ArrayList<Country> countries;
    private Filter filter;

    public CountryCodeAdapter(ArrayList<Country> countries)
    {
        this.countries = countries;
    }

    /**
     * Returns the list now on screen, which after filtering is the narrowed list, so a row
     * position indexes into it and not into the full list.
     */
    public ArrayList<Country> getCountries()
    {
        return countries;
    }

    @Override
    public Filter getFilter()
    {
        // The filter is created once and cached, and its snapshot comes from countries as it
        // stands at this first call.
        if (filter == null)
        {
            filter = new CountryFilter(countries);
        }

        return filter;
    }

    @Override
    public int getItemCount()
    {
        return countries.size();
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_country_code, parent, false);
        return new CountryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CountryViewHolder holder, int position)
    {
        holder.codeView.setText(countries.get(position).getCountryPhoneCode());
        holder.nameView.setText(countries.get(position).getCountryName());
    }

    protected class CountryViewHolder extends RecyclerView.ViewHolder
    {
        TextView codeView;
        TextView nameView;
        TextView flagView;
        View divider;

        public CountryViewHolder(View itemView)
        {
            super(itemView);
            codeView = itemView.findViewById(R.id.tvCountryCodeDigit);
            nameView = itemView.findViewById(R.id.tvCountryName);
            flagView = itemView.findViewById(R.id.tvFlag);
            divider = itemView.findViewById(R.id.viewDiveCountry);
        }
    }

    private class CountryFilter extends Filter
    {
        private ArrayList<Country> countries = new ArrayList<Country>();

        public CountryFilter(ArrayList<Country> admList)
        {
            synchronized (this)
            {
                this.countries.addAll(admList);
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {
            String filterString = constraint.toString();

            FilterResults results = new FilterResults();

            // An empty query returns the snapshot list itself as the result, not a copy of it.
            if (filterString != null && filterString.length() > 0)
            {
                final ArrayList<Country> filterList = new ArrayList<>();

                for (Country country : countries)
                {
                    // Matching is a case-insensitive prefix test on the name: "ger" and "GER" both
                    // match a name that starts with "Ger", and text found later in a name does not
                    // match.
                    if (country.getCountryName().toUpperCase().startsWith(filterString.toUpperCase()))
                    {
                        filterList.add(country);
                    }
                }

                results.count = filterList.size();
                results.values = filterList;
            }
            else
            {
                synchronized (this)
                {
                    results.values = countries;
                    results.count = countries.size();
                }
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results)
        {
            // A result count of zero leaves the previous list on screen, so a query that matches
            // nothing keeps showing the last non-empty result.
            if (results.count != 0)
            {
                //noinspection unchecked
                CountryCodeAdapter.this.countries = (ArrayList<Country>) results.values;
                notifyDataSetChanged();
            }
        }
    }
}
