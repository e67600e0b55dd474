/*
 * Holds the choice lists a response carries for profile attribute dropdowns, one DropdownOption
 * array per attribute such as eye color, smoking or language. Gson fills the fields from a JSON
 * object, using each SerializedName value as the key where one is given, so a Java field name can
 * differ from the key it is read from. Each accessor only reads or writes its own field, with no
 * copying or checks, so an attribute missing from the JSON stays null. Implementing Serializable
 * lets an instance go through Java object serialization.
 */
package net.lanbelix.models.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Options extends Response implements Serializable
{
	/**
	 * With no annotation, Gson under its default naming reads this from the key "sex".
	 */
	private DropdownOption[] sex;
	/**
	 * The JSON key is plural while the field is singular; renaming the field is harmless, but
	 * changing an annotation value changes which key is read.
	 */
	@SerializedName("sexual_interests")
	private DropdownOption[] sexualInterest;
	/**
	 * Filled from the key "body", not from a key named after the field.
	 */
	@SerializedName("body")
	private DropdownOption[] bodyType;
	@SerializedName("race")
	private DropdownOption[] race;
	@SerializedName("eye_color")
	private DropdownOption[] eyeColor;
	@SerializedName("hair_length")
	private DropdownOption[] hairLength;
	@SerializedName("hair_color")
	private DropdownOption[] hairColor;
	@SerializedName("body_hair")
	private DropdownOption[] bodyHair;
	@SerializedName("beard")
	private DropdownOption[] beard;
	@SerializedName("piercings")
	private DropdownOption[] piercings;
	@SerializedName("tattoos")
	private DropdownOption[] tattoos;
	@SerializedName("smoking")
	private DropdownOption[] smoking;
	@SerializedName("position")
	private DropdownOption[] position;
	@SerializedName("relationship")
	private DropdownOption[] relationship;
	@SerializedName("seeking")
	private DropdownOption[] seeking;
	/**
	 * Only the "language_1" key is read into this field; Gson skips any other numbered language
	 * keys in the JSON.
	 */
	@SerializedName("language_1")
	private DropdownOption[] language;
	
	/**
	 * A separate list from language, read from its own key.
	 */
	@SerializedName("notification_language")
	private DropdownOption[] notificationLanguage;	
	
	/**
	 * Body stats come as two lists, types and sizes, each read from its own key.
	 */
	@SerializedName("body_stats_type")
	private DropdownOption[] bodyStatsType;
	
	@SerializedName("body_stats_size")
	private DropdownOption[] bodyStatsSize;
	
	/**
	 * Getters return the stored array itself and setters keep the array passed in, so a caller's
	 * edits to an element show up in this object.
	 */
	public DropdownOption[] getSex() {
		return sex;
	}
	public void setSex(DropdownOption[] sex) {
		this.sex = sex;
	}
	public DropdownOption[] getSexualInterest() {
		return sexualInterest;
	}
	public void setSexualInterest(DropdownOption[] sexualInterest) {
		this.sexualInterest = sexualInterest;
	}
	public DropdownOption[] getBodyType() {
		return bodyType;
	}
	public void setBodyType(DropdownOption[] bodyType) {
		this.bodyType = bodyType;
	}
	public DropdownOption[] getRace() {
		return race;
	}
	public void setRace(DropdownOption[] race) {
		this.race = race;
	}
	public DropdownOption[] getEyeColor() {
		return eyeColor;
	}
	public void setEyeColor(DropdownOption[] eyeColor) {
		this.eyeColor = eyeColor;
	}
	public DropdownOption[] getHairLength() {
		return hairLength;
	}
	public void setHairLength(DropdownOption[] hairLength) {
		this.hairLength = hairLength;
	}
	public DropdownOption[] getHairColor() {
		return hairColor;
	}
	public void setHairColor(DropdownOption[] hairColor) {
		this.hairColor = hairColor;
	}
	public DropdownOption[] getBodyHair() {
		return bodyHair;
	}
	public void setBodyHair(DropdownOption[] bodyHair) {
		this.bodyHair = bodyHair;
	}
	public DropdownOption[] getBeard() {
		return beard;
	}
	public void setBeard(DropdownOption[] beard) {
		this.beard = beard;
	}
	public DropdownOption[] getPiercings() {
		return piercings;
	}
	public void setPiercings(DropdownOption[] piercings) {
		this.piercings = piercings;
	}
	public DropdownOption[] getTattoos() {
		return tattoos;
	}
	public void setTattoos(DropdownOption[] tattoos) {
		this.tattoos = tattoos;
	}
	public DropdownOption[] getSmoking() {
		return smoking;
	}
	public void setSmoking(DropdownOption[] smoking) {
		this.smoking = smoking;
	}
	public DropdownOption[] getPosition() {
		return position;
	}
	public void setPosition(DropdownOption[] position) {
		this.position = position;
	}
	public DropdownOption[] getRelationship() {
		return relationship;
	}
	public void setRelationship(DropdownOption[] relationship) {
		this.relationship = relationship;
	}
	public DropdownOption[] getSeeking() {
		return seeking;
	}
	public void setSeeking(DropdownOption[] seeking) {
		this.seeking = seeking;
	}
	public DropdownOption[] getNotificationLanguage() {
		return notificationLanguage;
	}
	public void setNotificationLanguage(DropdownOption[] notificationLanguage) {
		this.notificationLanguage = notificationLanguage;
	}
	public DropdownOption[] getBodyStatsSize() {
		return bodyStatsSize;
	}
	
	public void setBodyStatsSize(DropdownOption[] bodyStatsSize) {
		this.bodyStatsSize = bodyStatsSize;
	}
	public DropdownOption[] getBodyStatsType() {
		return bodyStatsType;
	}
	
	public void setBodyStatsType(DropdownOption[] bodyStatsType) {
		this.bodyStatsType = bodyStatsType;
	}
	/**
	 * Returns the list read from the "language_1" key.
	 */
	public DropdownOption[] getLanguage() {
		return language;
	}
	
	public void setLanguage(DropdownOption[] language) {
		this.language = language;
	}
}
