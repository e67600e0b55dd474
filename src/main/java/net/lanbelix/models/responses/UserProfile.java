/*
 * Holds a user's full profile as plain fields, and can also go through Java serialization because
 * the class implements Serializable. No method computes anything; each accessor just reads or
 * writes one field. Accessor names mix several styles, and some fields have two getters returning
 * the same value: is_known_personally, stored_as_secret, is_direct_friend and is_fake_checked.
 * Several fields have only a getter, so only deserialization or reflection sets them: latitude,
 * longitude, partner_status, maps_switched, is_guestbook_available, note and smile_id.
 */
package net.lanbelix.models.responses;

import java.io.Serializable;

import net.lanbelix.models.object.AbsProfile;

/**
 * Java serialization of an instance only succeeds if every non-transient field's type is
 * serializable as well, including LocationResponse and Evaluation.
 */
public class UserProfile extends AbsProfile implements Serializable {
    /**
     * This is an int that defaults to 0 when unset, whereas UserInfo keeps user_id as a nullable
     * String.
     */
    private int user_id;
    private String name;
    private String mood;
    private String distance;
    private String city;
	private String country;
	private String age;
    private boolean is_online;
    private boolean is_mobile_device;
    private boolean maps_switched;
    private String avatar_url;
    private boolean is_friend;
    private boolean is_best_friend;
    /**
     * These are ints here, so an absent value reads as 0. UserInfo keeps the same keys as Strings
     * and maps "0" to null, but no such mapping happens in this class.
     */
    private int footprint1;
    private int footprint2;
    private boolean hugged;
    private boolean is_fake_checked;
    private boolean private_pictures_access_allowed;
    /**
     * Both default to 0. partner_status has no setter and is read only through getPartnerStatus.
     */
    private int partner_id;
    private int partner_status;
    private String partner_name;
    private String partner_avatar;
    /**
     * The initializer runs in the no-argument constructor, so the value reads true unless
     * something later overwrites it. There is no setter for it.
     */
    private boolean is_guestbook_available = true;
    /**
     * The getter and setter hand over the same array reference, so a caller that changes its
     * elements changes this profile too.
     */
    private LocationResponse[] locations;
    /**
     * This String is independent of the maps_switched boolean, and nothing here keeps the two
     * consistent.
     */
    private String show_on_maps;
    /**
     * Both default to 0.0 when unset, which cannot be told apart from a real zero coordinate.
     */
    private float latitude;
    private float longitude;

    private Evaluation evaluation;

    /**
     * These are kept as raw Strings, and nothing here parses them into numbers or dates.
     */
    private String registered;
    private String number_days;
    private String online_currently;
    private String online_total;

    /**
     * Ten free-text fields, each with a plain getter and setter below.
     */
    private String style, living, life_goals, food, music, going_out, interests, sport, vacation, transport;

    private String note;
    /**
     * UserInfo defines constants 0, 1 and 2 for a field of the same name, but no value is checked
     * here.
     */
    private int is_known_personally;
    private boolean has_heart;
    private boolean stored_as_secret;
    private boolean is_direct_friend;
    private boolean share_private_pictures;
    private String smile_id;

    public UserProfile() {
    }

    public int getUserId() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMood() {
        return mood;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    /**
     * Named after the field rather than in the isOnline bean style, as are the other is_...
     * accessors below.
     */
    public boolean is_online() {
        return is_online;
    }

    public void setIs_online(boolean is_online) {
        this.is_online = is_online;
    }

    public boolean is_mobile_device() {
        return is_mobile_device;
    }

    public void setIs_mobile_device(boolean is_mobile_device) {
        this.is_mobile_device = is_mobile_device;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public boolean is_friend() {
        return is_friend;
    }

    public void setIsFriend(boolean is_friend) {
        this.is_friend = is_friend;
    }

    public boolean is_best_friend() {
        return is_best_friend;
    }

    public void setIs_best_friend(boolean is_best_friend) {
        this.is_best_friend = is_best_friend;
    }

    public int getFootprint1() {
        return footprint1;
    }

    public void setFootprint1(int footprint1) {
        this.footprint1 = footprint1;
    }

    public int getFootprint2() {
        return footprint2;
    }

    public void setFootprint2(int footprint2) {
        this.footprint2 = footprint2;
    }

    public boolean isHugged() {
        return hugged;
    }

    public void setHugged(boolean hugged) {
        this.hugged = hugged;
    }

    /**
     * Its setter appears further down, as setPrivate_pictures_access_allowed.
     */
    public boolean isPrivate_pictures_access_allowed() {
        return private_pictures_access_allowed;
    }

    /**
     * isIs_fake_checked further down returns this same field.
     */
    public boolean isFakeChecked() {
        return is_fake_checked;
    }

    public void setIs_fake_checked(boolean is_fake_checked) {
        this.is_fake_checked = is_fake_checked;
    }

    public int getPartner_id() {
        return partner_id;
    }

    public void setPartner_id(int partner_id) {
        this.partner_id = partner_id;
    }

    public String getPartner_name() {
        return partner_name;
    }

    public void setPartner_name(String partner_name) {
        this.partner_name = partner_name;
    }

    public String getPartner_avatar() {
        return partner_avatar;
    }

    public void setPartner_avatar(String partner_avatar) {
        this.partner_avatar = partner_avatar;
    }

    public LocationResponse[] getLocations() {
        return locations;
    }

    public void setLocations(LocationResponse[] locations) {
        this.locations = locations;
    }

    public String getShow_on_maps() {
        return show_on_maps;
    }

    public void setShow_on_maps(String show_on_maps) {
        this.show_on_maps = show_on_maps;
    }

    /**
     * This field is read-only, with no setter in this class.
     */
    public boolean isMapsSwitched() { return maps_switched;}
    public Evaluation getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(Evaluation evaluation) {
        this.evaluation = evaluation;
    }

    public String getRegistered() {
        return registered;
    }

    public void setRegistered(String registered) {
        this.registered = registered;
    }

    public String getNumber_days() {
        return number_days;
    }

    public void setNumber_days(String number_days) {
        this.number_days = number_days;
    }

    public String getOnline_currently() {
        return online_currently;
    }

    public void setOnline_currently(String online_currently) {
        this.online_currently = online_currently;
    }

    public String getOnline_total() {
        return online_total;
    }

    public void setOnline_total(String online_total) {
        this.online_total = online_total;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getLiving() {
        return living;
    }

    public void setLiving(String living) {
        this.living = living;
    }

    public String getLife_goals() {
        return life_goals;
    }

    public void setLife_goals(String life_goals) {
        this.life_goals = life_goals;
    }

    public String getFood() {
        return food;
    }

    public void setFood(String food) {
        this.food = food;
    }

    public String getMusic() {
        return music;
    }

    public void setMusic(String music) {
        this.music = music;
    }

    public String getGoing_out() {
        return going_out;
    }

    public void setGoing_out(String going_out) {
        this.going_out = going_out;
    }

    public String getInterests() {
        return interests;
    }

    public void setInterests(String interests) {
        this.interests = interests;
    }

    public String getSport() {
        return sport;
    }

    public void setSport(String sport) {
        this.sport = sport;
    }

    public String getVacation() {
        return vacation;
    }

    public void setVacation(String vacation) {
        this.vacation = vacation;
    }

    public String getTransport() {
        return transport;
    }

    public void setTransport(String transport) {
        this.transport = transport;
    }

    public String getNote() {
        return note;
    }

    /**
     * getIs_known_personally further down returns this same field.
     */
    public int get_known_personally() {
        return is_known_personally;
    }

    public boolean isHas_heart() {
        return has_heart;
    }

    public void setHas_heart(boolean has_heart) {
        this.has_heart = has_heart;
    }

    /**
     * isStored_as_secret further down returns this same field.
     */
    public boolean isStoredAsSecret() {
        return stored_as_secret;
    }

    /**
     * isIs_direct_friend further down returns this same field.
     */
    public boolean is_direct_friend() {
        return is_direct_friend;
    }

    public String getSmile_id() {
        return smile_id;
    }

    public int getIs_known_personally() {
        return is_known_personally;
    }

    public boolean isShare_private_pictures() {
        return share_private_pictures;
    }

    public boolean isStored_as_secret() {
        return stored_as_secret;
    }

    public boolean isIs_direct_friend() {
        return is_direct_friend;
    }

    public boolean isIs_fake_checked() {
        return is_fake_checked;
    }

    public void setPrivate_pictures_access_allowed(boolean private_pictures_access_allowed) {
        this.private_pictures_access_allowed = private_pictures_access_allowed;
    }

    public void setIs_known_personally(int is_known_personally) {
        this.is_known_personally = is_known_personally;
    }

    public void setShare_private_pictures(boolean share_private_pictures) {
        this.share_private_pictures = share_private_pictures;
    }

    public void setStored_as_secret(boolean stored_as_secret) {
        this.stored_as_secret = stored_as_secret;
    }

    public void setIs_direct_friend(boolean is_direct_friend) {
        this.is_direct_friend = is_direct_friend;
    }

    public int getPartnerStatus() {
        return partner_status;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    /**
     * This reads true for any instance built through the no-argument constructor unless the field
     * is later overwritten.
     */
    public boolean is_guestbook_available() {
        return is_guestbook_available;
    }

}
