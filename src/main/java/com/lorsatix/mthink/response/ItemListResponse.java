/*
 * Builds a list of TTTalkContent.ApiItem objects from the array stored under the key "910",
 * letting each item read its own fields through fromJson.
 */
package com.lorsatix.mthink.response;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemListResponse extends ResponseBase {

    public ArrayList<TTTalkContent.ApiItem> items = new ArrayList<>();

    @Override
    public ResponseBase parse(final String json) {
        return parseItems(json);
    }

    public ItemListResponse parseItems(final String json) {

        try {
            JSONObject joroot = new JSONObject(json);
            // getJSONArray throws when the key is missing or not an array, which lands in the
            // catch and marks the response failed with items left empty.
            JSONArray arr = joroot.getJSONArray("910");
            if(arr == null){
                return this;
            }

            int jlen = arr.length();
            for(int i=0; i<jlen; ++i){
                JSONObject jobj = arr.getJSONObject(i);
                TTTalkContent.ApiItem item = new TTTalkContent.ApiItem();
                // An exception inside fromJson also ends the loop; items added before it remain in
                // the list.
                item.fromJson(jobj);

                items.add(item);
            }
        } catch (Exception e) {
            this.markFailed(e);
            AppLog.warn("ResponseError", "parse - Exception=" + e.getMessage(), e);
        }

        return this;
    }
}
