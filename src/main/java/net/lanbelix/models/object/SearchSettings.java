/*
 * Holds the filter values with a getter and setter for each. Setters store what they are given as
 * is, and the arrays are kept by reference, not copied. Java serialization needs every field type
 * to be serializable; DropdownOption implements Serializable, so the whole object can go into a
 * Bundle.
 */
package net.lanbelix.models.object;

import java.io.Serializable;

import net.lanbelix.models.responses.DropdownOption;

/**
 * The user search filters. Stored as JSON in the preferences and handed on in a Bundle.
 */
public class SearchSettings implements Serializable {

    private String username;
    /**
     * The age bounds are boxed Integers, so unlike the int bounds they can be null. getAgeFrom and
     * getAgeTo return null when never set, and unboxing that result into an int throws.
     */
    private Integer age_from;
    private Integer age_to;
    /**
     * The weight and height bounds are plain ints, so an unset bound reads as 0.
     */
    private int weight_from;
    private int weight_to;
    private int height_from;
    private int height_to;
    /**
     * Each array holds the chosen options of one option list. A caller that changes the array
     * after setBody or setSmoking also changes these settings.
     */
    private DropdownOption[] body;
    private DropdownOption[] smoking;
    private boolean online;
    private boolean new_only;
    private boolean fake_check;
    private boolean profile_picture;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Integer getAgeFrom() {
        return age_from;
    }

    public void setAgeFrom(Integer age_from) {
        this.age_from = age_from;
    }

    public Integer getAgeTo() {
        return age_to;
    }

    public void setAgeTo(Integer age_to) {
        this.age_to = age_to;
    }

    public int getWeightFrom() {
        return weight_from;
    }

    public void setWeightFrom(int weight_from) {
        this.weight_from = weight_from;
    }

    public int getWeightTo() {
        return weight_to;
    }

    public void setWeightTo(int weight_to) {
        this.weight_to = weight_to;
    }

    public int getHeightFrom() {
        return height_from;
    }

    public void setHeightFrom(int height_from) {
        this.height_from = height_from;
    }

    public int getHeightTo() {
        return height_to;
    }

    public void setHeightTo(int height_to) {
        this.height_to = height_to;
    }

    public DropdownOption[] getBody() {
        return body;
    }

    public void setBody(DropdownOption[] body) {
        this.body = body;
    }

    public DropdownOption[] getSmoking() {
        return smoking;
    }

    public void setSmoking(DropdownOption[] smoking) {
        this.smoking = smoking;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isNewOnly() {
        return new_only;
    }

    public void setNewOnly(boolean new_only) {
        this.new_only = new_only;
    }

    public boolean isFakeCheck() {
        return fake_check;
    }

    public void setFakeCheck(boolean fake_check) {
        this.fake_check = fake_check;
    }

    public boolean isProfilePicture() {
        return profile_picture;
    }

    public void setProfilePicture(boolean profile_picture) {
        this.profile_picture = profile_picture;
    }
}
