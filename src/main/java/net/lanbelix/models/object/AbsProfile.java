/*
 * Holds the profile attributes that concrete profile classes share, as plain public fields
 * extending Response. Field names use snake_case, and each value is read and written directly, so
 * a field-based mapper can fill it by name. Most attributes are free strings, a few are ints, and
 * the style and enable flags are booleans. The only accessors are the style-flag getters and
 * getSecurity, which simply return their fields.
 */
package net.lanbelix.models.object;

import net.lanbelix.models.responses.Response;

/**
 * The class is abstract, so only subclasses are instantiated, and they inherit every field below.
 */
public abstract class AbsProfile extends Response {

    public String sex;
    public String relationship;
    public String position;
    /**
     * The ints and booleans in this class default to 0 and false until assigned, so an unset
     * height reads as 0, not as missing.
     */
    public int height;
    public int weight;
    public String eye_color;
    public String hair_color;
    public String hair_length;
    public String body_hair;
    public String body_stats_size;
    public String body_stats_type;
    public String smoking;
    public String race;
    public String religion;
    public String beard;
    public String piercings;
    public String tattoos;
    public String sexual_interests;
    public String seeking;
    public String profession;
    public String shopping;
    public String body;
    public String circle_of_friends;
    public String meeting_place;
    /**
     * These two ints bound an age range, chats_aged_from to chats_aged_to; nothing here checks
     * that from is at most to.
     */
    public int chats_aged_to;
    public int chats_aged_from;
    /**
     * This is a String, unlike the int range fields above, so callers must parse it before any
     * numeric comparison.
     */
    public String maximum_distance;
    /**
     * There are three messenger slots, each an index-matched name and value pair: messenger_1_name
     * goes with messenger_1_value, and so on.
     */
    public String messenger_1_name;
    public String messenger_2_name;
    public String messenger_3_name;
    public String messenger_1_value;
    public String messenger_2_value;
    public String messenger_3_value;
    public String profile_text;
    public String profile_text_porn;

    public String order_type;
    public String loner_type;
    public String closed_type;
    public String arrogant_type;
    public String converse_type;
    public String cuddle_type;
    public String kiss_type;
    public String going_out_type;
    public String planning_type;


    /**
     * These booleans are flags kept separate from the *_type strings above; a type string can hold
     * a value whatever its flag says.
     */
    public boolean enable_order;
    public boolean enable_among_people;
    public boolean enable_effect_on_others;
    public boolean enable_orientation;
    public boolean enable_converse;
    public boolean enable_cuddle;
    public boolean enable_kiss;
    public boolean enable_going_out;
    public boolean enable_planning;

    /**
     * Style flags; each one has an is-getter below that returns the field unchanged.
     */
    public boolean leather;
    public boolean rubber;
    public boolean skins_and_punks;
    public boolean sneaker;
    public boolean sportswear;
    public boolean skater;
    public boolean boots;
    public boolean suit;
    public boolean jeans;
    public boolean techno_rave;

    public String security;

    public String language_1;
    public String headlines_online;
    public String headlines_offline;
    public String language_2;
    public String language_3;
    public String language_4;
    public String scene;
    public String description_on_way;

    public boolean extensions_on;

    /**
     * The getters follow the field names exactly, underscores included, as in isSkins_and_punks.
     */
    public boolean isLeather() {
        return leather;
    }

    public boolean isRubber() {
        return rubber;
    }

    public boolean isSkins_and_punks() {
        return skins_and_punks;
    }

    public boolean isSneaker() {
        return sneaker;
    }

    public boolean isSportswear() {
        return sportswear;
    }

    public boolean isSkater() {
        return skater;
    }

    public boolean isBoots() {
        return boots;
    }

    public boolean isSuit() {
        return suit;
    }

    public boolean isJeans() {
        return jeans;
    }

    public boolean isTechno_rave() {
        return techno_rave;
    }

    public String getSecurity() {
        return security;
    }

}
