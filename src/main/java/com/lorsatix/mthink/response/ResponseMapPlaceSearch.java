/*
 * Turns a place autocomplete reply into a list of Place entries, each with an id, a short name and
 * an address built from the prediction's terms. A non-"OK" status leaves the list empty. Errors
 * are logged without marking failure, so entries added before a bad prediction stay in the list.
 */
package com.lorsatix.mthink.response;

import android.text.TextUtils;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseMapPlaceSearch extends ResponseBase {
    public ArrayList<TTTalkContent.Place> places;

    public ResponseMapPlaceSearch() {
        places = new ArrayList<TTTalkContent.Place>();
    }

    @Override
    public ResponseBase parse(String response) {
        return parseBody(response);
    }

    public ResponseMapPlaceSearch parseBody(String response) {
        try {
            JSONObject json = new JSONObject(response);

            String status = json.optString("status");
            if (status == null || !status.equals("OK"))
                return this;

            JSONArray predictions = json.getJSONArray("predictions");

            for (int i=0; i<predictions.length(); i++) {
                JSONObject item = predictions.getJSONObject(i);

                // The full description is the default address and the fallback for the short name.
                String id = item.optString("place_id");
                String name = item.optString("description");
                String address = name;

                JSONArray terms = item.optJSONArray("terms");

                String trailing = "";

                int last = terms.length() - 1;
                // Terms are walked from the second-to-last back to the first, skipping the last
                // one and any term with offset 0. For terms A@0, B@5, C@8 and D@12, this gives
                // trailing "C B ", with its trailing space kept.
                for (int k=last; k>=0; k--) {
                    JSONObject term = terms.getJSONObject(k);

                    int offset = term.optInt("offset");
                    if (offset == 0 || k == last)
                        continue;

                    String value = term.optString("value", "");
                    trailing += value + " ";
                }

                JSONObject firstItem = terms.getJSONObject(0);
                String firstAddrName = "";

                if(firstItem != null){
                    firstAddrName = firstItem.optString("value");
                }

                // An empty first term falls back to the whole description.
                if(TextUtils.isEmpty(firstAddrName)){
                    firstAddrName = name;
                }

                // With a single term, trailing stays empty and the address stays the full
                // description.
                if (!TextUtils.isEmpty(trailing))
                    address = trailing;

                // Predictions without a place_id or description are dropped.
                if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name))
                    places.add(new TTTalkContent.Place(id, firstAddrName, address));
            }

        } catch (Exception e) {
            AppLog.warn("ResponseMapPlaceSearch", "ResponseMapPlaceSearch - Exception=" + e.getMessage(), e);
        }

        return this;
    }


}
