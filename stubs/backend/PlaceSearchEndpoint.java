/*
 * Stand-in for the place search service the app asks for place suggestions and place details
 * (ServerApi.requestPlaceAutocomplete and requestPlaceDetails), written for this project so tests
 * can run the app against it on loopback. Not the real service. The app reaches it through
 * ServerApi.setPlaceApiUrl(server.getUrl() + "/place").
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

/**
 * GET /place/autocomplete/json?input=... answers the places of its own short list whose
 * description contains the input (case ignored), as "predictions" with "terms";
 * GET /place/details/json?placeid=... answers that place's location under
 * "result.geometry.location". No match gives the status "ZERO_RESULTS", an unknown id
 * "NOT_FOUND".
 */
public class PlaceSearchEndpoint extends Endpoint {
    /** id, description (terms split at ", "), latitude, longitude. */
    private static final Object[][] PLACES = {
            {"place-seoul-station", "Seoul Station, Hangang-daero, Yongsan-gu, Seoul", 37.5547, 126.9707},
            {"place-seoul-forest", "Seoul Forest, Ttukseom-ro, Seongdong-gu, Seoul", 37.5444, 127.0374},
            {"place-gangnam-station", "Gangnam Station, Gangnam-daero, Gangnam-gu, Seoul", 37.4979, 127.0276},
            {"place-busan-station", "Busan Station, Jungang-daero, Dong-gu, Busan", 35.1151, 129.0422},
    };

    PlaceSearchEndpoint(Store store) {
        super(store);
    }

    @Override
    protected Reply serve(Request request) throws Exception {
        String kind = request.segment(1);
        if ("autocomplete".equals(kind))
            return autocomplete(request.param("input"));
        if ("details".equals(kind))
            return details(request.param("placeid"));
        return null;
    }

    private Reply autocomplete(String input) throws Exception {
        JSONArray predictions = new JSONArray();
        String needle = input == null ? "" : input.trim().toLowerCase(Locale.ROOT);
        for (Object[] place : PLACES) {
            String description = (String) place[1];
            if (needle.length() == 0 || !description.toLowerCase(Locale.ROOT).contains(needle))
                continue;
            JSONArray terms = new JSONArray();
            int offset = 0;
            for (String value : description.split(", ")) {
                terms.put(new JSONObject().put("offset", offset).put("value", value));
                offset += value.length() + 2;
            }
            predictions.put(new JSONObject().put("place_id", place[0]).put("description", description)
                    .put("terms", terms));
        }
        return Reply.ok(new JSONObject().put("status", predictions.length() > 0 ? "OK" : "ZERO_RESULTS")
                .put("predictions", predictions));
    }

    private Reply details(String placeId) throws Exception {
        for (Object[] place : PLACES) {
            if (!place[0].equals(placeId))
                continue;
            JSONObject location = new JSONObject().put("lat", place[2]).put("lng", place[3]);
            JSONObject result = new JSONObject().put("place_id", place[0])
                    .put("formatted_address", place[1])
                    .put("geometry", new JSONObject().put("location", location));
            return Reply.ok(new JSONObject().put("status", "OK").put("result", result));
        }
        return Reply.ok(new JSONObject().put("status", "NOT_FOUND"));
    }
}
