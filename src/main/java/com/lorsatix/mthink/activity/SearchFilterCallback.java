/*
 * Takes the result of a place search for a query typed into a MapFilter. The body is parsed as
 * ResponseMapPlaceSearch, and on success its places are published to the filter together with the
 * query that produced them. The start and error callbacks do nothing, so a failed search publishes
 * nothing.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponseMapPlaceSearch;

class SearchFilterCallback implements UploadCallback {
    final MapFilter filter;
    final CharSequence query;

    SearchFilterCallback(MapFilter filter, CharSequence query) {
        super();
        this.filter = filter;
        this.query = query;
    }

    @Override
    public ResponseBase parseResponse(int requestNo, String url, String response) {
        ResponseBase base = ResponseBase.parseAs(ResponseMapPlaceSearch.class, response);
        return base;
    }

    @Override
    public void onError(int requestNo, int httpStatus, ErrorResponse error) {
    }

    @Override
    public void onStart(int requestNo, String url) {
    }

    @Override
    public void onSuccess(int requestNo, String url, ResponseBase response) {
        // The cast holds because parseResponse always builds a ResponseMapPlaceSearch.
        ResponseMapPlaceSearch resp = (ResponseMapPlaceSearch) response;
        this.filter.publishPlaces(this.query, resp.places);
    }
}
