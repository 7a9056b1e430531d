/*
 * Provides place autocomplete for the map's place adapter. performFiltering sends the query to the
 * server and returns empty results at once. The request callback later hands the places to
 * publishPlaces, which stores them on the adapter and refreshes it.
 */
package com.lorsatix.mthink.activity;

import android.widget.Filter;

import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent;

import java.util.ArrayList;

class MapFilter extends Filter {
   final MapActivity.PlaceAdapter owner;

   MapFilter(MapActivity.PlaceAdapter placeAdapter) {
      this.owner = placeAdapter;
   }

   @Override
   protected Filter.FilterResults performFiltering(CharSequence paramCharSequence) {
      Filter.FilterResults filterResults = new Filter.FilterResults();
      if(paramCharSequence != null) {
         String query = paramCharSequence.toString();
         // A null query sends no request, and the same empty results are returned.
         ServerApi.requestPlaceAutocomplete(this.owner.getContext(), 0, query, new SearchFilterCallback(this, paramCharSequence));
      }

      // These empty results reach publishResults first and invalidate the adapter; the server's
      // places arrive later through publishPlaces.
      return filterResults;
   }

   /**
    * Publishes the places a search request returned for the query.
    */
   void publishPlaces(CharSequence query, ArrayList<TTTalkContent.Place> places) {
      Filter.FilterResults results = new Filter.FilterResults();
      results.count = places.size();
      results.values = places;
      publishResults(query, results);
   }
   @Override
   protected void publishResults(CharSequence paramCharSequence, Filter.FilterResults results) {
      // Null or empty results leave the adapter's places unchanged and only invalidate it.
      if(results != null && results.count > 0) {
         owner.places = (ArrayList)results.values;
         this.owner.notifyDataSetChanged();
      } else {
         this.owner.notifyDataSetInvalidated();
      }

   }


}
