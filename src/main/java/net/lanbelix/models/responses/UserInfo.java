/*
 * Holds one user's profile and message details on top of what a Chat carries, filled from JSON by
 * Gson (the footprint fields use SerializedName to map the "footprint1" and "footprint2" keys).
 * Most members simply store and return fields. getId prefers this class's own user_id and falls
 * back to the id inherited from Chat, while getRawId always returns the inherited one. The two
 * footprint getters treat the string "0" as no footprint. getFootprints builds its list from those
 * getters, so it only ever holds real footprints.
 */
package net.lanbelix.models.responses;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;

public class UserInfo extends Chat {

	/**
	 * The constants 0, 1 and 2 are named for the states of is_known_personally, but that field and
	 * its setter are plain ints, so nothing in this class limits the value to these three.
	 */
	public static final int IS_KNOWN_PERSONALLY_NO = 0;

	public static final int IS_KNOWN_PERSONALLY_YES = 1;

	public static final int IS_KNOWN_PERSONALLY_CONFIRMED = 2;

	/**
	 * All of these stay null when Gson finds no matching key, and callers must handle that.
	 */
	private String user_id, username, distance, city, country, age, smile_id, image_url, height, weight,
			thumbnail_url, note, messageId, text;

	/**
	 * Stored exactly as received, including "0"; getFirstFootprint does the "0"-to-null mapping on
	 * read.
	 */
	@SerializedName("footprint1")
	private String firstFootprint;

	@SerializedName("footprint2")
	private String secondFootprint;

	/**
	 * Boxed, so it stays null when the key is absent, unlike the primitive flags below, which
	 * default to false.
	 */
	private Boolean hugged;

	private boolean is_hardcore, has_heart, is_best_friend, is_direct_friend, share_private_pictures,
			stored_as_secret;

	private int hugs_count, is_known_personally, footprints_count, points_count;

	/**
	 * Boxed and nullable, so auto-unboxing the result of getImages_count throws
	 * NullPointerException when no count was sent.
	 */
	private Integer images_count;

	/**
	 * These have getters but no setters here, so they are only filled by deserialization, and each
	 * is null when its key is absent.
	 */
	private Date last_online, uploaded, last_visit, date;

    private boolean is_confirmed;

	public int given_points;

	public UserInfo() {
	}

	/**
	 * Copies the Chat part through Chat's constructor, while every field declared in this class
	 * keeps its default of null, false or 0.
	 */
	public UserInfo(Chat fs) {
		super(fs);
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

	public Integer getImages_count() {
		return images_count;
	}

	public void setImages_count(Integer images_count) {
		this.images_count = images_count;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public Date getLastOnline() {
		return last_online;
	}

	public Date getLastVisit() {
		return last_visit;
	}

	public String getThumbnailUrl() {
		return thumbnail_url;
	}

	public void setThumbnail_url(String thumbnail_url) {
		this.thumbnail_url = thumbnail_url;
	}

	public String getImageUrl() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public Date getUploaded() {
		return uploaded;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public String getId() {
		// Example: with user_id "42" and an inherited id "7" the result is "42", and with user_id
		// null it is "7".
		return user_id == null ? super.getId() : user_id;
	}

	/**
	 * Bypasses the override above and always returns Chat's id, even when user_id is set.
	 */
	public String getRawId() {
		return super.getId();
	}

	/**
	 * Returns a new list on each call, in the order first then second, holding between zero and
	 * two entries. For example, firstFootprint "0" and secondFootprint "5" give ["5"].
	 */
	public ArrayList<String> getFootprints() {
		ArrayList<String> footprints = new ArrayList<>();
		if(getFirstFootprint() != null) {
			footprints.add(getFirstFootprint());
		}
		if(getSecondFootprint() != null) {
			footprints.add(getSecondFootprint());
		}

		return footprints;
	}

	public String getFirstFootprint() {
		// Calling equals on the literal means a null field safely returns null.
		return "0".equals(firstFootprint) ? null : firstFootprint;
	}

	public void setFirstFootprint(String firstFootprint) {
		this.firstFootprint = firstFootprint;
	}

	public String getSecondFootprint() {
		return "0".equals(secondFootprint) ? null : secondFootprint;
	}

	public void setSecondFootprint(String secondFootprint) {
		this.secondFootprint = secondFootprint;
	}

	public Boolean getHugged() {
		return hugged;
	}

	public void setHugged(Boolean hugged) {
		this.hugged = hugged;
	}

	public boolean isHardcore() {
		return is_hardcore;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * Returns the raw int, which callers compare against the IS_KNOWN_PERSONALLY_* constants.
	 */
	public int isKnownPersonally() {
		return is_known_personally;
	}

	public void setIs_known_personally(int is_known_personally) {
		this.is_known_personally = is_known_personally;
	}

	public boolean isHasHeart() {
		return has_heart;
	}

	public void setHas_heart(boolean has_heart) {
		this.has_heart = has_heart;
	}

	public boolean isSharePrivatePictures() {
		return share_private_pictures;
	}

	public void setShare_private_pictures(boolean share_private_pictures) {
		this.share_private_pictures = share_private_pictures;
	}

	public boolean isStoredAsSecret() {
		return stored_as_secret;
	}

	public void setStored_as_secret(boolean stored_as_secret) {
		this.stored_as_secret = stored_as_secret;
	}

	public boolean isBestFriend() {
		return is_best_friend;
	}

	public void setIs_best_friend(boolean is_best_friend) {
		this.is_best_friend = is_best_friend;
	}

	public boolean isDirectFriend() {
		return is_direct_friend;
	}

	public void setIs_direct_friend(boolean is_direct_friend) {
		this.is_direct_friend = is_direct_friend;
	}

	public String getSmileId() {
		return smile_id;
	}

	public void setSmile_id(String smile_id) {
		this.smile_id = smile_id;
	}

	/**
	 * This is a separate field sent with the data, not derived from the size of getFootprints().
	 */
	public int getFootprintsCount() {
		return footprints_count;
	}

	public void setFootprints_count(int footprints_count) {
		this.footprints_count = footprints_count;
	}

	public int getPointsCount() {
		return points_count;
	}

	public void setPoints_count(int points_count) {
		this.points_count = points_count;
	}

	public int getHugsCount() {
		return hugs_count;
	}

	public Date getDate() {
		return date;
	}

	public boolean isConfirmedMessage() {
		return is_confirmed;
	}

	public String getText() {
		return text;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	/**
	 * Unlike getId, this gives the raw value and may be null.
	 */
	public String getUser_id() {
		return user_id;
	}

}
