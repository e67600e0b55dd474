/*
 * Part of the web API stand-in (see ApiServer): places. Google's Places autocomplete, Place Details
 * and Geocoding web services (maps.googleapis.com, which the hosts file points here) answered in
 * Google's JSON shapes from the place table places.json beside this file; the closest region of a
 * point; and the terms of use the sign-up shows (terms.txt beside this file).
 */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class GeoApi implements ApiServer.Module {
    /** A point farther than this from every place has no address, as out at sea. */
    static final double ADDRESS_MAX_KM = 50;
    /** Google answers at most five predictions. */
    static final int MAX_PREDICTIONS = 5;
    /** Half the side of a place's viewport: a city's, and a district's or a sight's. */
    static final double CITY_EXTENT_KM = 10;
    static final double PLACE_EXTENT_KM = 1.5;

    private final List<JsonObject> places = new ArrayList<>();
    private final String terms;

    GeoApi(ApiServer server) {
        try (Reader in = new InputStreamReader(GeoApi.class.getResourceAsStream("/apistub/places.json"), StandardCharsets.UTF_8)) {
            for (JsonElement place : JsonParser.parseReader(in).getAsJsonArray()) places.add(place.getAsJsonObject());
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("stubs/server/apistub/places.json is missing", e);
        }
        try (InputStream in = GeoApi.class.getResourceAsStream("/apistub/terms.txt")) {
            terms = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("stubs/server/apistub/terms.txt is missing", e);
        }
    }

    @Override
    public void register(ApiServer server) {
        // The key parameter is never read, so a request without one still gets an answer, while
        // Google's web services answer REQUEST_DENIED. Each prediction here carries only
        // description, place_id and types, without the matched_substrings, terms and
        // structured_formatting that Google adds.
        server.rawRoute("GET", "/maps/api/place/autocomplete/json", c -> {
            String input = c.str("input");
            if (input == null || input.trim().isEmpty()) return status("INVALID_REQUEST");
            JsonArray predictions = new JsonArray();
            for (JsonObject place : matches(input)) {
                if (predictions.size() == MAX_PREDICTIONS) break;
                JsonObject prediction = new JsonObject();
                prediction.addProperty("description", description(place));
                prediction.addProperty("place_id", text(place, "place_id"));
                prediction.add("types", types(place));
                predictions.add(prediction);
            }
            JsonObject answer = status(predictions.size() == 0 ? "ZERO_RESULTS" : "OK");
            answer.add("predictions", predictions);
            return answer;
        });
        server.rawRoute("GET", "/maps/api/geocode/json", c -> {
            List<JsonObject> found = new ArrayList<>();
            String address = c.str("address");
            String latlng = c.str("latlng");
            if (address != null && !address.trim().isEmpty()) {
                found = matches(address);
            } else if (latlng != null) {
                double lat;
                double lng;
                try {
                    String[] point = latlng.split(",");
                    lat = Double.parseDouble(point[0].trim());
                    lng = Double.parseDouble(point[1].trim());
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    return status("INVALID_REQUEST");
                }
                // A point yields at most one result here, the nearest place in the table, while
                // Google's reverse geocoding usually lists several results for a point, from the
                // most to the least specific address.
                JsonObject place = nearest(lat, lng, false);
                if (distanceKm(place, lat, lng) <= ADDRESS_MAX_KM) found.add(place);
            } else {
                return status("INVALID_REQUEST");
            }
            JsonArray results = new JsonArray();
            for (JsonObject place : found) results.add(result(place));
            JsonObject answer = status(found.isEmpty() ? "ZERO_RESULTS" : "OK");
            answer.add("results", results);
            return answer;
        });
        server.rawRoute("GET", "/maps/api/place/details/json", c -> {
            String placeId = c.str("placeid");
            if (placeId == null || placeId.isEmpty()) return status("INVALID_REQUEST");
            for (JsonObject place : places) {
                if (text(place, "place_id").equals(placeId)) {
                    // The language parameter is ignored, so names and addresses always come as the
                    // table holds them, while Google gives them in the requested language where it
                    // can.
                    JsonObject result = result(place);
                    result.addProperty("name", text(place, "name"));
                    JsonObject answer = status("OK");
                    answer.add("result", result);
                    return answer;
                }
            }
            return status("NOT_FOUND");
        });
        server.route("POST", "/location/closest_region", c -> {
            double lat = Double.parseDouble(c.required("lat"));
            double lng = Double.parseDouble(c.required("lng"));
            JsonObject city = nearest(lat, lng, true);
            JsonObject region = new JsonObject();
            region.addProperty("lat", city.get("lat").getAsDouble());
            region.addProperty("lng", city.get("lng").getAsDouble());
            region.addProperty("city", text(city, "city"));
            region.addProperty("regionalcode", text(city, "region_code"));
            return region;
        });
        server.route("POST", "/info/terms", c -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("terms", terms);
            return answer;
        });
    }

    /**
     * The places whose name or address has a word starting with each word of the text: first the
     * one named so, then those whose name starts with the text, then the rest, in table order.
     */
    List<JsonObject> matches(String text) {
        String wanted = text.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject place : places) {
            String[] words = (text(place, "name") + " " + text(place, "formatted_address")).toLowerCase(Locale.ROOT).split("[\\s,]+");
            boolean all = true;
            for (String token : wanted.split("[\\s,]+")) {
                boolean any = false;
                for (String word : words) any |= word.startsWith(token);
                all &= any;
            }
            if (all) found.add(place);
        }
        found.sort(Comparator.comparingInt(place -> {
            String name = text(place, "name").toLowerCase(Locale.ROOT);
            return name.equals(wanted) ? 0 : name.startsWith(wanted) ? 1 : 2;
        }));
        return found;
    }

    /** The place nearest to the point; of the cities alone when citiesOnly. */
    JsonObject nearest(double lat, double lng, boolean citiesOnly) {
        JsonObject nearest = null;
        for (JsonObject place : places) {
            if (citiesOnly && !text(place, "type").equals("locality")) continue;
            if (nearest == null || distanceKm(place, lat, lng) < distanceKm(nearest, lat, lng)) nearest = place;
        }
        return nearest;
    }

    private static double distanceKm(JsonObject place, double lat, double lng) {
        return Profiles.distanceKm(place.get("lat").getAsDouble(), place.get("lng").getAsDouble(), lat, lng);
    }

    /** A geocoding result: address parts, formatted address, location with viewport, id, types. */
    private JsonObject result(JsonObject place) {
        JsonArray components = new JsonArray();
        if (!text(place, "type").equals("locality")) {
            components.add(component(text(place, "name"), text(place, "name"), types(place)));
        }
        components.add(component(text(place, "city"), text(place, "city"), array("locality", "political")));
        components.add(component(text(place, "region"), text(place, "region_code"), array("administrative_area_level_1", "political")));
        components.add(component(text(place, "country"), text(place, "country_code"), array("country", "political")));

        double lat = place.get("lat").getAsDouble();
        double lng = place.get("lng").getAsDouble();
        double km = text(place, "type").equals("locality") ? CITY_EXTENT_KM : PLACE_EXTENT_KM;
        double dLat = km / 111.2;
        double dLng = km / (111.2 * Math.cos(Math.toRadians(lat)));
        JsonObject viewport = new JsonObject();
        viewport.add("northeast", coord(lat + dLat, lng + dLng));
        viewport.add("southwest", coord(lat - dLat, lng - dLng));
        JsonObject geometry = new JsonObject();
        geometry.add("location", coord(lat, lng));
        geometry.addProperty("location_type", "APPROXIMATE");
        geometry.add("viewport", viewport);

        JsonObject result = new JsonObject();
        result.add("address_components", components);
        result.addProperty("formatted_address", text(place, "formatted_address"));
        result.add("geometry", geometry);
        result.addProperty("place_id", text(place, "place_id"));
        result.add("types", types(place));
        return result;
    }

    /** The text a prediction shows: the address, led by the name when the address lacks it. */
    private static String description(JsonObject place) {
        String name = text(place, "name");
        String address = text(place, "formatted_address");
        return address.startsWith(name) ? address : name + ", " + address;
    }

    private static JsonArray types(JsonObject place) {
        switch (text(place, "type")) {
            case "locality":
                return array("locality", "political");
            case "sublocality":
                return array("sublocality", "sublocality_level_1", "political");
            default:
                return array("point_of_interest", "establishment");
        }
    }

    private static JsonObject component(String longName, String shortName, JsonArray types) {
        JsonObject component = new JsonObject();
        component.addProperty("long_name", longName);
        component.addProperty("short_name", shortName);
        component.add("types", types);
        return component;
    }

    private static JsonObject coord(double lat, double lng) {
        JsonObject coord = new JsonObject();
        coord.addProperty("lat", lat);
        coord.addProperty("lng", lng);
        return coord;
    }

    private static JsonArray array(String... values) {
        JsonArray array = new JsonArray();
        for (String value : values) array.add(value);
        return array;
    }

    private static JsonObject status(String status) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        return answer;
    }

    private static String text(JsonObject place, String key) {
        return place.get(key).getAsString();
    }
}
