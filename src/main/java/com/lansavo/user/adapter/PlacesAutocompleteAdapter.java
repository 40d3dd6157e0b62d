/*
 * Backs an autocomplete dropdown of Google Places predictions. The constructor initializes the
 * Places SDK with the app's API key and creates a client and one session token. getFilter hands
 * each typed query to AutocompleteFilter, which calls fetchPredictions. That method clears the
 * shared predictions list and starts an asynchronous request; PredictionSuccessListener later
 * fills the same list and notifies the adapter, and PlaceFailureListener logs errors. fetchPlace
 * resolves a chosen place id to its id, name and coordinates.
 */
package com.lansavo.user.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.lansavo.user.R;
import com.lansavo.user.components.MyFontTextView;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlacesAutocompleteAdapter extends BaseAdapter implements Filterable {
    /**
     * Shared with AutocompleteFilter and PredictionSuccessListener, which read and fill it
     * directly; it is non-null from construction on.
     */
    ArrayList<AutocompletePrediction> predictions;
    PlacesClient placesClient;
    private List<Place.Field> placeFields;
    /**
     * Passed to getPrimaryText and getSecondaryText so the parts that match the query render in
     * bold.
     */
    private CharacterStyle boldStyle   = new StyleSpan(Typeface.BOLD);
    private Context                context;
    private LayoutInflater         inflater;
    private PlaceViewHolder        holder;
    /**
     * country and locationBias stay null until their setters run. They are read on each
     * fetchPredictions call, so a change applies from the next query on.
     */
    private String                 country;
    /**
     * Created once for the adapter's whole life; every prediction request carries this same token.
     */
    private AutocompleteSessionToken sessionToken;
    private RectangularBounds locationBias;



    public PlacesAutocompleteAdapter(Context context) {
        Places.initialize(context, context.getResources().getString(R.string.GOOGLE_ANDROID_API_KEY));
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        placesClient = Places.createClient(context);
        sessionToken = AutocompleteSessionToken.newInstance();
        predictions = new ArrayList<AutocompletePrediction>();

        // Fields requested by fetchPlace, so the fetched Place carries only its id, name and
        // coordinates.
        placeFields =  Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG);

    }

    @Override
    public int getCount() {
        return predictions.size();
    }

    @Override
    public Filter getFilter() {
        // Returns a new filter on each call; all of them work on this adapter's single predictions
        // list.
        return new AutocompleteFilter(this);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row is inflated and tagged once; recycled rows get their holder back from the tag
        // and skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_autocomplete_list, parent, false);
            holder = new PlaceViewHolder();
            holder.primaryText = convertView.findViewById(R.id.tvPlaceName);
            holder.secondaryText = convertView.findViewById(R.id.tvPlaceAddress);
            convertView.setTag(holder);
        } else {
            holder = (PlaceViewHolder) convertView.getTag();
        }

        AutocompletePrediction item = getItem(position);

        holder.primaryText.setText(item.getPrimaryText(boldStyle));
        holder.secondaryText.setText(item.getSecondaryText(boldStyle));

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so items have no distinct ids.
        return 0;
    }

    @Override
    public AutocompletePrediction getItem(int position) {
        return predictions.get(position);
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLocationBias(RectangularBounds locationBias) {
        this.locationBias = locationBias;
    }

    public String getPlaceIdAt(int position){
        // Returns "" when the list is empty. A non-empty list with an out-of-range position still
        // throws from ArrayList.get.
        if (predictions != null && !predictions.isEmpty()) {
            return predictions.get(position).getPlaceId();
        }
        return "";
    }

    private class PlaceViewHolder {
        MyFontTextView primaryText;
        MyFontTextView secondaryText;
    }

    // use the api to get predictions for the query
    void fetchPredictions(CharSequence query) {
        // Cleared at once, before the request returns, so the list stays empty until the success
        // listener adds the new results.
        predictions.clear();

        FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                .setLocationBias(locationBias)
                .setCountry(country)
                .setSessionToken(sessionToken)
                .setQuery(query.toString())
                .build();

        // The request runs asynchronously, so this method returns before any predictions arrive.
        Task<FindAutocompletePredictionsResponse> task = placesClient.findAutocompletePredictions(request);
        task.addOnSuccessListener(new PredictionSuccessListener(this));
        task.addOnFailureListener(new PlaceFailureListener(this));
    }

    public  void fetchPlace(String placeId, OnSuccessListener<FetchPlaceResponse> listener) {
        // Construct a request object, passing the place ID and fields array.
        final FetchPlaceRequest request = FetchPlaceRequest.builder(placeId, placeFields).build();
        // Only success is handled; the caller's listener receives the FetchPlaceResponse, limited
        // to the fields in placeFields.
        Task<FetchPlaceResponse> task = placesClient.fetchPlace(request);
        task.addOnSuccessListener(listener);
    }

}
