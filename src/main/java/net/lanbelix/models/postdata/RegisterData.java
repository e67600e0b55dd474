/*
 * Collects the fields of a sign-up form in one Serializable object built on DeviceInfo. The
 * constructor fills push_id and language from stored preferences and the device locale. Every
 * other field keeps its Java default until a setter runs. Most setters use camel-case names while
 * the getters keep the snake_case field names, and several setters name a different field than the
 * one they write, so pair each setter with the field it assigns rather than by its name.
 * getBirthdayTime is the only method that derives a value instead of returning a field.
 */
package net.lanbelix.models.postdata;

import android.content.Context;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import net.lanbelix.utils.AppUtils;
import net.lanbelix.utils.PrefUtils;

/**
 * Every field declared here is a String, a primitive or a Boolean, each of which Java
 * serialization can write.
 */
public class RegisterData extends DeviceInfo implements Serializable {

    /**
     * Set only by the constructor from the device locale; no setter writes it, because setLanguage
     * writes language_1 instead.
     */
    private String language;
    private String position;
    private String email;

    private String username;
    private String password;
    /**
     * Kept as text; getBirthdayTime can turn it into a timestamp only when it is in yyyy-MM-dd
     * form.
     */
    private String birthday;
    private String notification_language;

    private String sex;
    private String sexual_interests;
    private String body;
    /**
     * height, weight and the two chat age bounds are primitives, so an unset value reads as 0
     * rather than null.
     */
    private int height;
    private String race;
    private int weight;

    private String eye_color;
    private String hair_length;
    private String hair_color;
    private String body_hair;
    private String beard;
    private String piercings;

    private String tattoos;
    private String smoking;
    private String relationship;
    private String seeking;
    /**
     * The setters store whatever they are given; nothing here keeps chats_aged_from at or below
     * chats_aged_to.
     */
    private int chats_aged_from;

    private int chats_aged_to;
    private String profile_text;
    /**
     * maps_switched and show_on_maps are Boolean wrappers, so their getters return null until a
     * setter runs. The setters take a primitive that is boxed, so once set these fields are never
     * null.
     */
    private Boolean maps_switched;
    private String headlines_online;
    private String headlines_offline;

    /**
     * Latitude and longitude stay at 0.0 until their setters run.
     */
    private double address_latitude;
    private String address_name;
    private double address_longitude;
    private String password_confirm;
    private String body_stats_type;

    private String body_stats_size;
    private String profile_text_porn;
    /**
     * Written by setLanguage and read by getLanguage_1, separately from the language field.
     */
    private String language_1;
    private String push_id;
    private Boolean show_on_maps;

    /**
     * The DeviceInfo constructor receives the context first. Two values are then copied once into
     * String fields, so a registration ID or locale that changes later does not show up in an
     * instance that already exists.
     */
    public RegisterData(Context context) {
        super(context);

        push_id = PrefUtils.getRegId(context);
        language = AppUtils.getDeviceLocale();
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSexual_interests() {
        return sexual_interests;
    }

    /**
     * Writes sexual_interests, which getSexual_interests reads back.
     */
    public void setSexualInterests(String sexual_interests) {
        this.sexual_interests = sexual_interests;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getBirthday() {
        return birthday;
    }

    /**
     * Parses birthday as yyyy-MM-dd at midnight in the device's default time zone and returns
     * epoch milliseconds, or -1 when the text cannot be parsed. For example, "1990-05-17" yields
     * that local midnight, while "17.05.1990" raises a ParseException, which is swallowed, so -1
     * is returned. SimpleDateFormat is lenient by default, so "1990-13-01" rolls over to
     * 1991-01-01, and any text after a valid date is ignored.
     */
    public long getBirthdayTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // -1 is the value callers receive whenever parsing fails.
        long time = -1;
        try {
            time = format.parse(birthday).getTime();
        } catch (ParseException e) {
        }
        return time;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getNotification_language() {
        return notification_language;
    }

    public void setNotificationLanguage(String notification_language) {
        this.notification_language = notification_language;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getBody() {
        return body;
    }

    /**
     * Writes the body field that getBody returns.
     */
    public void setTypeBody(String body) {
        this.body = body;
    }

    public String getRace() {
        return race;
    }

    public void setRace(String race) {
        this.race = race;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getEye_color() {
        return eye_color;
    }

    public void setEyeColor(String eye_color) {
        this.eye_color = eye_color;
    }

    public String getHair_length() {
        return hair_length;
    }

    public void setHairLength(String hair_length) {
        this.hair_length = hair_length;
    }

    public String getHair_color() {
        return hair_color;
    }

    public void setHairColor(String hair_color) {
        this.hair_color = hair_color;
    }

    public String getBody_hair() {
        return body_hair;
    }

    public void setBodyHair(String body_hair) {
        this.body_hair = body_hair;
    }

    public String getBeard() {
        return beard;
    }

    public void setBeard(String beard) {
        this.beard = beard;
    }

    public String getPiercings() {
        return piercings;
    }

    public void setPiercings(String piercings) {
        this.piercings = piercings;
    }

    public String getTattoos() {
        return tattoos;
    }

    public void setTattoos(String tattoos) {
        this.tattoos = tattoos;
    }

    public String getSmoking() {
        return smoking;
    }

    public void setSmoking(String smoking) {
        this.smoking = smoking;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getBody_stats_size() {
        return body_stats_size;
    }

    /**
     * Writes body_stats_size, which getBody_stats_size returns; setBodyStateType below writes
     * body_stats_type in the same way.
     */
    public void setBodyStateSize(String body_stats_size) {
        this.body_stats_size = body_stats_size;
    }

    public String getBody_stats_type() {
        return body_stats_type;
    }

    public void setBodyStateType(String body_stats_type) {
        this.body_stats_type = body_stats_type;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getSeeking() {
        return seeking;
    }

    public void setSeeking(String seeking) {
        this.seeking = seeking;
    }

    public int getChats_aged_from() {
        return chats_aged_from;
    }

    public void setChatsAgedFrom(int chats_aged_from) {
        this.chats_aged_from = chats_aged_from;
    }

    public int getChats_aged_to() {
        return chats_aged_to;
    }

    public void setChatsAgedTo(int chats_aged_to) {
        this.chats_aged_to = chats_aged_to;
    }

    public double getAddress_longitude() {
        return address_longitude;
    }

    public void setAddressLongitude(double address_longitude) {
        this.address_longitude = address_longitude;
    }

    public double getAddress_latitude() {
        return address_latitude;
    }

    public void setAddressLatitude(double address_latitude) {
        this.address_latitude = address_latitude;
    }

    public String getAddress_name() {
        return address_name;
    }

    /**
     * Writes address_name, which getAddress_name returns.
     */
    public void setLocationName(String address_name) {
        this.address_name = address_name;
    }

    public Boolean getShow_on_maps() {
        return show_on_maps;
    }

    /**
     * After this call getShow_on_maps returns a non-null value; setMapsSwitched works the same way
     * for maps_switched.
     */
    public void setShowOnMaps(boolean show_on_maps) {
        this.show_on_maps = show_on_maps;
    }

    public Boolean getMaps_switched() {
        return maps_switched;
    }

    public void setMapsSwitched(boolean maps_switched) {
        this.maps_switched = maps_switched;
    }

    public String getHeadlines_online() {
        return headlines_online;
    }

    public void setHeadlinesOnline(String headlines_online) {
        this.headlines_online = headlines_online;
    }

    /**
     * Reads headlines_offline; its online counterpart is named getHeadlines_online.
     */
    public String getHeadlinesOffline() {
        return headlines_offline;
    }

    public void setHeadlinesOffline(String headlines_offline) {
        this.headlines_offline = headlines_offline;
    }

    public String getProfile_text() {
        return profile_text;
    }

    public void setProfileText(String profile_text) {
        this.profile_text = profile_text;
    }

    public String getProfile_text_porn() {
        return profile_text_porn;
    }

    public void setProfileTextPorn(String profile_text_porn) {
        this.profile_text_porn = profile_text_porn;
    }

    public String getPassword_confirm() {
        return password_confirm;
    }

    public void setPasswordConfirm(String password_confirm) {
        this.password_confirm = password_confirm;
    }

    public String getLanguage_1() {
        return language_1;
    }

    /**
     * Writes language_1, not the language field that the constructor sets from the device locale.
     */
    public void setLanguage(String language_1) {
        this.language_1 = language_1;
    }
}
