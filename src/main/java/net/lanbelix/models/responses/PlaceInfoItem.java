package net.lanbelix.models.responses;

/**
 * One place autocomplete prediction: the text shown and the place id used to look up its
 * details.
 */
public class PlaceInfoItem {

    private String description;
    private String place_id;

    public String getDescription() {
        return description;
    }

    public String getPlaceId() {
        return place_id;
    }
}
