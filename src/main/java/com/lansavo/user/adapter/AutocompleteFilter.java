package com.lansavo.user.adapter;

import android.widget.Filter;

import com.google.android.libraries.places.api.model.AutocompletePrediction;

/**
 * Filter for PlacesAutocompleteAdapter. Its results point at the adapter's own predictions list,
 * not at a copy of it.
 */
class AutocompleteFilter extends Filter {

    //this allows to get the predictions directly from the adapter
    final PlacesAutocompleteAdapter adapter;

    AutocompleteFilter(PlacesAutocompleteAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    /**
     * Turns a chosen prediction into its full text for the input field. Any other value falls back
     * to the default conversion.
     */
    @Override
    public CharSequence convertResultToString(Object resultValue) {
        if (resultValue instanceof AutocompletePrediction) {
            return ((AutocompletePrediction) resultValue).getFullText(null);
        } else {
            return super.convertResultToString(resultValue);
        }
    }

    // perform filtering
    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // A null constraint skips the request and returns an empty result with count 0.
        FilterResults filterResults = new FilterResults();
        if (constraint != null) {
            // query the api
            adapter.fetchPredictions(constraint);
            if (adapter.predictions != null) {
                // assign the data to the FilterResults

                filterResults.values = adapter.predictions;
                filterResults.count = adapter.predictions.size();
            }

        }

        return filterResults;
    }

    /**
     * A count of 0 invalidates the data set instead of reporting a change.
     */
    @Override
    protected void publishResults(CharSequence contraint, FilterResults results) {
        // if results were fetched correctly, notify data set changes
        if (results != null && results.count > 0)
            adapter.notifyDataSetChanged();
        else
            adapter.notifyDataSetInvalidated();
    }
}
