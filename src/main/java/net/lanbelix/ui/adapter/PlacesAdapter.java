/*
 * Backs an autocomplete field with place suggestions fetched from the Google Places autocomplete
 * web service. The Filter calls autocomplete with the typed text, and publishResults stores the
 * returned array in resultList. getCount, getItem and getView read that array instead of
 * ArrayAdapter's own list, which stays empty.
 */
package net.lanbelix.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import net.lanbelix.models.responses.PlaceInfoItem;
import net.lanbelix.models.responses.PlacesInfo;
import net.lanbelix.utils.AssetsUtils;
import net.lanbelix.utils.L;

public class PlacesAdapter extends ArrayAdapter<PlaceInfoItem> implements Filterable {
    private static final String PLACES_API_BASE = "https://maps.googleapis.com/maps/api/place/autocomplete/json";
    private static final String PLACES_API_KEY = "YOUR_PLACES_API_KEY";

    /**
     * Null until the first results arrive, and again after a failed lookup. getCount reports 0
     * while it is null.
     */
    private PlaceInfoItem[] resultList;

    public PlacesAdapter(Context context) {
        super(context, 0);
    }

    @Override
    public int getCount() {
        return resultList == null ? 0 : resultList.length;
    }

    @Override
    public PlaceInfoItem getItem(int index) {
        // Valid only while resultList is non-null and index is below its length.
        return resultList[index];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlaceInfoItem item = getItem(position);

        // A new TextView is built for every row, and convertView is not reused.
        TextView textView = new TextView(getContext());
        textView.setTextAppearance(getContext(), android.R.style.TextAppearance_DeviceDefault_Medium);
        textView.setText(item.getDescription());
        Typeface font = AssetsUtils.getFontInstance(getContext());
        textView.setTypeface(font);

        return textView;
    }

    @Override
    public Filter getFilter() {
        // Android runs performFiltering on a worker thread, so the blocking network call is
        // allowed there. publishResults runs on the UI thread.
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint leaves count 0 and values null, which publishResults turns
                // into an empty list.
                if (constraint != null) {
                    // Retrieve the autocomplete results.
                    PlaceInfoItem[] temp = autocomplete(constraint.toString());

                    // Assign the data to the FilterResults
                    filterResults.values = temp;
                    filterResults.count = temp == null ? 0 : temp.length;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Takes the array from results.values, which performFiltering filled for this
                // constraint.
                resultList = results == null ? null : (PlaceInfoItem[]) results.values;
                // With no results the views are invalidated rather than refreshed.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
        return filter;
    }


    /**
     * Returns the predictions for input, or null when any step fails, including a network error or
     * a reply that cannot be parsed.
     */
    private PlaceInfoItem[] autocomplete(String input) {
        PlaceInfoItem[] resultList = null;
        HttpURLConnection conn = null;
        try {
            // The input is URL-encoded as UTF-8 so spaces and symbols survive in the query, e.g.
            // "new york" becomes new+york.
            String s = URLEncoder.encode(input, "utf8");
            URL url = new URL(PLACES_API_BASE + "?sensor=false&key=" + PLACES_API_KEY + "&input=" + s);
            conn = (HttpURLConnection) url.openConnection();
            Gson gson = new Gson();
            InputStreamReader streamReader = new InputStreamReader(conn.getInputStream());
            PlacesInfo info = gson.fromJson(streamReader, PlacesInfo.class);
            resultList = info.getPredictions();
        } catch (Exception e) {
            L.e(e);
        } finally {
            // The connection is closed whether the parse succeeded or threw.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return resultList;
    }
}
