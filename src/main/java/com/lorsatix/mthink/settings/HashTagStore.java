/*
 * Keeps a set of hashtag strings, stored as a JSON array string under one key in a private
 * preferences file. The set is read lazily on first use and then kept in memory by the single
 * instance. addTag changes only that in-memory set; saveTags serializes the whole set and writes
 * it back with apply.
 */
package com.lorsatix.mthink.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lorsatix.mthink.logging.AppLog;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;

public class HashTagStore {
    private static HashTagStore instance;
    private SharedPreferences prefs;
    /**
     * Null means not yet loaded; loadTags fills it once.
     */
    private HashSet<String> tags = null;

    private HashTagStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("HashTagCollect", Context.MODE_PRIVATE);
    }

    public synchronized static HashTagStore getInstance(Context context) {
        if (instance == null) {
            instance = new HashTagStore(context);
        }

        return instance;
    }

    /**
     * If parsing fails the exception is logged and tags stays null, so the next call tries the
     * load again.
     */
    private void loadTags() {
        if (tags == null) {
            try {
                tags = parseTags(prefs.getString("HASHTAG", ""));
            } catch (Exception e) {
                AppLog.warn("HashTagCollect", "isTagLoaded - Exception=" + e.getMessage(), e);
            }
        }
    }

    /**
     * containsTag loads the set first; a duplicate returns false and changes nothing, and a new
     * tag is kept only in memory until saveTags runs.
     */
    public boolean addTag(String tag) {
        if (!containsTag(tag)) {
            tags.add(tag);
            return true;
        }

        return false;
    }

    public ArrayList<String> getTags() {
        loadTags();
        return new ArrayList<>(tags);
    }

    /**
     * A missing or empty string yields an empty set. Each array element is cast to String, so a
     * non-string element throws ClassCastException, which loadTags catches along with
     * JSONException.
     */
    private HashSet<String> parseTags(String tagsString) throws JSONException {
        HashSet<String> newTags = new HashSet<>();

        if (!TextUtils.isEmpty(tagsString)) {
            JSONArray jsonArray = new JSONArray(tagsString);
            for (int idx = 0, count = jsonArray.length(); idx < count; ++idx) {
                newTags.add((String) jsonArray.get(idx));
            }
        }

        return newTags;
    }

    /**
     * apply saves in the background, and the whole set replaces the stored string each time.
     */
    public void saveTags() {
        loadTags();
        synchronized (instance) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("HASHTAG", serializeTags(tags)).apply();
        }
    }

    public boolean containsTag(String searchTag) {
        loadTags();
        return tags.contains(searchTag);
    }

    private String serializeTags(HashSet<String> newTags) {
        JSONArray jsonArray = new JSONArray(newTags);
        return jsonArray.toString();
    }
}
