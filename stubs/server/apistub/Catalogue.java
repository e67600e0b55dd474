/*
 * Part of the web API stand-in (see ApiServer): the option catalogue, read from options.json beside
 * this file. Every list the app shows as a dropdown, as id/text pairs (a list given as a name is
 * the same list as that one); which lists each answer carries (register, login, profile,
 * settings); which lists take several choices; the age range and the footprint kinds. A list
 * named in "no_choice" starts with the entry id "0" and no text: where nothing is chosen the app
 * selects a list's first entry, and that one shows as nothing.
 */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Catalogue {
    private final JsonObject data;

    Catalogue() {
        try (Reader in = new InputStreamReader(Catalogue.class.getResourceAsStream("/apistub/options.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("stubs/server/apistub/options.json is missing", e);
        }
    }

    /** The list keys one answer carries: "register", "login", "profile" or "settings". */
    public List<String> keys(String answer) {
        List<String> keys = new ArrayList<>();
        for (JsonElement key : data.getAsJsonArray(answer)) keys.add(key.getAsString());
        return keys;
    }

    public boolean has(String list) {
        return data.getAsJsonObject("lists").has(list);
    }

    /** Whether the list takes several choices (the app sends an array of ids for it). */
    public boolean isMulti(String list) {
        for (JsonElement key : data.getAsJsonArray("multi")) {
            if (key.getAsString().equals(list)) return true;
        }
        return false;
    }

    /** The [id, text] pairs of a list. */
    private JsonArray pairs(String list) {
        JsonElement value = data.getAsJsonObject("lists").get(list);
        if (value == null) throw new IllegalArgumentException("No option list " + list + " in options.json");
        JsonArray pairs = value.isJsonPrimitive() ? pairs(value.getAsString()) : value.getAsJsonArray();
        if (!data.getAsJsonArray("no_choice").contains(new JsonPrimitive(list))) return pairs;
        JsonArray noChoice = new JsonArray();
        noChoice.add("0");
        noChoice.add("");
        JsonArray withNoChoice = new JsonArray();
        withNoChoice.add(noChoice);
        withNoChoice.addAll(pairs);
        return withNoChoice;
    }

    /** The id of the first option of a list. */
    public String firstId(String list) {
        return pairs(list).get(0).getAsJsonArray().get(0).getAsString();
    }

    /**
     * The list as the app's DropdownOption[] reads it (id, text, selected), with the given ids
     * selected.
     */
    public JsonArray options(String list, Collection<String> selected) {
        JsonArray options = new JsonArray();
        for (JsonElement pair : pairs(list)) {
            String id = pair.getAsJsonArray().get(0).getAsString();
            JsonObject option = new JsonObject();
            option.addProperty("id", id);
            option.addProperty("text", pair.getAsJsonArray().get(1).getAsString());
            option.addProperty("selected", selected.contains(id));
            options.add(option);
        }
        return options;
    }

    /** The text of an option, or "" when the list has no such id. */
    public String text(String list, String id) {
        for (JsonElement pair : pairs(list)) {
            if (pair.getAsJsonArray().get(0).getAsString().equals(id)) return pair.getAsJsonArray().get(1).getAsString();
        }
        return "";
    }

    /** The texts of the chosen ids of a stored value, joined by ", " ("" when none). */
    public String texts(String list, JsonElement value) {
        List<String> texts = new ArrayList<>();
        for (String id : ids(value)) {
            String text = text(list, id);
            if (!text.isEmpty()) texts.add(text);
        }
        return String.join(", ", texts);
    }

    /** The ids in a stored value: one id (text or number), an array of them, or nothing. */
    public static List<String> ids(JsonElement value) {
        List<String> ids = new ArrayList<>();
        if (value == null || value.isJsonNull()) return ids;
        if (value.isJsonArray()) {
            for (JsonElement id : value.getAsJsonArray()) ids.addAll(ids(id));
        } else if (value.isJsonPrimitive() && !value.getAsString().isEmpty()) {
            ids.add(value.getAsJsonPrimitive().isNumber() ? String.valueOf(value.getAsLong()) : value.getAsString());
        }
        return ids;
    }

    /** The ages the site allows: {"age_min": .., "age_max": ..} as the app's ChatAge reads it. */
    public JsonObject ageRange() {
        return data.getAsJsonObject("age_range").deepCopy();
    }

    /** The footprint kinds as the app's FootprintItem reads them ({id, text}). */
    public JsonArray footprints() {
        JsonArray kinds = new JsonArray();
        for (JsonElement pair : data.getAsJsonArray("footprints")) {
            JsonObject kind = new JsonObject();
            kind.addProperty("id", pair.getAsJsonArray().get(0).getAsInt());
            kind.addProperty("text", pair.getAsJsonArray().get(1).getAsString());
            kinds.add(kind);
        }
        return kinds;
    }
}
