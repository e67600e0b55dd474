/*
 * Holds a user's account and preference settings, filled by Gson from a JSON object whose keys
 * match the snake_case field names, since no field carries a SerializedName. Text values are
 * Strings, choice settings are DropdownOption arrays, and flags are either Boolean, which stays
 * null when its key is absent, or boolean, which falls back to false. Most accessors read or write
 * one field; a few derive a value, such as the "1"/"0" form of the invisible flag and the inverted
 * guest book flag. Several accessor names differ from the field they touch, so check the body
 * before relying on a name.
 */
package net.lanbelix.models.responses;

import java.io.Serializable;

public class Settings extends Response implements Serializable
{
	// personal settings
	private String name;
	/**
	 * Each String field stays null when its key is absent from the JSON.
	 */
	private String first_name;
	private String last_name;
	private String region;
	private String street_house_number;
	private String postal_code;
	private String city;
	private String phone_code;
	private String phone_number;

	/**
	 * Choice settings are DropdownOption arrays; no method here picks one entry, and the arrays
	 * are returned and stored whole.
	 */
	private DropdownOption[] transport;
	private DropdownOption[] maximum_distance;

	// login settings
	private String email;
	/**
	 * Kept apart from email, each with its own getter and setter.
	 */
	private String new_email;

	// partner settings
	private String partner_id;
	/**
	 * Partner id, name and avatar are plain strings, null when absent.
	 */
	private String partner_name;
	private String partner_avatar;

	// evaluation / other options
	private Evaluation evaluation;
	private DropdownOption[] mood;
	/**
	 * Mood, trend and radius are single lists with no paired importance list.
	 */
	private DropdownOption[] trend;
	private DropdownOption[] radius;
	/**
	 * Boxed, so a missing key leaves null rather than false, and isInvisible returns that null as
	 * it is.
	 */
	private Boolean invisible;
	private DropdownOption[] system_messages_language;

	// chat settings
	private DropdownOption[] who_can_write_me;
	private DropdownOption[] message_delivery_speed;
	private DropdownOption[] new_messages_sound;

	// dreamtype
	private Boolean enable_dream_type;
	/**
	 * Each dream type category comes as a pair of lists, one for its importance and one for its
	 * values: ideals, social, relationship and character.
	 */
	private DropdownOption[] dream_type_ideals_importance;
	private DropdownOption[] dream_type_ideals;
	private DropdownOption[] dream_type_social_importance;
	private DropdownOption[] dream_type_social;
	private DropdownOption[] dream_type_relationship_importance;
	private DropdownOption[] dream_type_relationship;
	private DropdownOption[] dream_type_character_importance;
	private DropdownOption[] dream_type_character;

	// notification setting
	private DropdownOption[] notify_private_message;
	/**
	 * From here on the fields are public; most have only a getter, so they can be set only by
	 * assigning the field directly.
	 */
	public DropdownOption[] notify_friend_request;
	public DropdownOption[] notify_cuddle;
	public DropdownOption[] notify_group_message;
	public DropdownOption[] new_footprints_sound;
	public DropdownOption[] display_form_offline_friends;
	public DropdownOption[] display_form_online_friends;
	public DropdownOption[] friend_online_sound;
	public DropdownOption[] saved_you_sound;
	public DropdownOption[] guestbook_entry_sound;
	public DropdownOption[] profile_visited_sound;
	/**
	 * Primitive, so a missing key gives false, and getEnable_guest_book then reports the guest
	 * book as enabled.
	 */
	public boolean disable_guest_book;
	public Boolean enable_visits_from_ignored_users;
	public boolean disable_fb_live_system;
	public boolean advertising_search_result;
	
	/**
	 * getFirst_name and getFirstName both return first_name.
	 */
	public String getFirst_name()
	{
		return first_name;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getRegion()
	{
		return region;
	}

	public void setRegion(String region)
	{
		this.region = region;
	}

	public String getFirstName()
	{
		return first_name;
	}

	/**
	 * Setter names follow the snake_case field, so setFirst_name pairs with getFirstName; the
	 * other personal fields follow the same split.
	 */
	public void setFirst_name(String first_name)
	{
		this.first_name = first_name;
	}

	public String getLastName()
	{
		return last_name;
	}

	public void setLast_name(String last_name)
	{
		this.last_name = last_name;
	}

	public String getStreetHouseNumber()
	{
		return street_house_number;
	}

	public void setStreet_house_number(String street_house_number)
	{
		this.street_house_number = street_house_number;
	}

	public String getPostalCode()
	{
		return postal_code;
	}

	public void setPostal_code(String postal_code)
	{
		this.postal_code = postal_code;
	}

	public String getCity()
	{
		return city;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public String getPhoneCode()
	{
		return phone_code;
	}

	public void setPhone_code(String phone_code)
	{
		this.phone_code = phone_code;
	}

	public String getPhoneNumber()
	{
		return phone_number;
	}

	public void setPhone_number(String phone_number)
	{
		this.phone_number = phone_number;
	}

	public DropdownOption[] getTransport()
	{
		return transport;
	}

	public void setTransport(DropdownOption[] transport)
	{
		this.transport = transport;
	}

	/**
	 * Getter and setter keep the field's snake_case name here, unlike the camelCase personal
	 * getters above.
	 */
	public DropdownOption[] getMaximum_distance()
	{
		return maximum_distance;
	}

	public void setMaximum_distance(DropdownOption[] maximum_distance)
	{
		this.maximum_distance = maximum_distance;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public String getNew_email()
	{
		return new_email;
	}

	public void setNew_email(String new_email)
	{
		this.new_email = new_email;
	}

	public String getPartner_id()
	{
		return partner_id;
	}

	public void setPartner_id(String partner_id)
	{
		this.partner_id = partner_id;
	}

	public String getPartner_name()
	{
		return partner_name;
	}

	public void setPartner_name(String partner_name)
	{
		this.partner_name = partner_name;
	}

	public String getPartner_avatar()
	{
		return partner_avatar;
	}

	public void setPartner_avatar(String partner_avatar)
	{
		this.partner_avatar = partner_avatar;
	}

	public Evaluation getEvaluation()
	{
		return evaluation;
	}

	public void setEvaluation(Evaluation evaluation)
	{
		this.evaluation = evaluation;
	}

	public DropdownOption[] getMood()
	{
		return mood;
	}

	public void setMood(DropdownOption[] mood)
	{
		this.mood = mood;
	}

	public DropdownOption[] getTrend()
	{
		return trend;
	}

	public void setTrend(DropdownOption[] trend)
	{
		this.trend = trend;
	}

	public DropdownOption[] getRadius()
	{
		return radius;
	}

	public void setRadius(DropdownOption[] radius)
	{
		this.radius = radius;
	}

	public Boolean isInvisible()
	{
		return invisible;
	}

	/**
	 * Turns the flag into a string: true becomes "1" and false becomes "0".
	 */
	public String isInvisibleParam()
	{
		return invisible ? "1" : "0";
	}

	public void setInvisible(Boolean invisible)
	{
		this.invisible = invisible;
	}

	/**
	 * Returns system_messages_language under a shorter name.
	 */
	public DropdownOption[] getSystemLanguage()
	{
		return system_messages_language;
	}

	public void setSystem_messages_language(DropdownOption[] system_messages_language)
	{
		this.system_messages_language = system_messages_language;
	}

	public DropdownOption[] getWho_can_write_me()
	{
		return who_can_write_me;
	}

	public void setWho_can_write_me(DropdownOption[] who_can_write_me)
	{
		this.who_can_write_me = who_can_write_me;
	}

	public DropdownOption[] getMessage_delivery_speed()
	{
		return message_delivery_speed;
	}

	public void setMessage_delivery_speed(DropdownOption[] message_delivery_speed)
	{
		this.message_delivery_speed = message_delivery_speed;
	}

	public DropdownOption[] getNew_messages_sound()
	{
		return new_messages_sound;
	}

	public void setNew_messages_sound(DropdownOption[] new_messages_sound)
	{
		this.new_messages_sound = new_messages_sound;
	}

	/**
	 * Dream type getters drop the prefix: getIdealsImportance returns
	 * dream_type_ideals_importance, and getSocial, getRelationship and getCharacter with their
	 * Importance forms work the same way.
	 */
	public DropdownOption[] getIdealsImportance()
	{
		return dream_type_ideals_importance;
	}

	public void setDream_type_ideals_importance(DropdownOption[] dream_type_ideals_importance)
	{
		this.dream_type_ideals_importance = dream_type_ideals_importance;
	}

	public DropdownOption[] getIdeals()
	{
		return dream_type_ideals;
	}

	public void setDream_type_ideals(DropdownOption[] dream_type_ideals)
	{
		this.dream_type_ideals = dream_type_ideals;
	}

	public DropdownOption[] getSocialImportance()
	{
		return dream_type_social_importance;
	}

	public void setDream_type_social_importance(DropdownOption[] dream_type_social_importance)
	{
		this.dream_type_social_importance = dream_type_social_importance;
	}

	public DropdownOption[] getSocial()
	{
		return dream_type_social;
	}

	public void setDream_type_social(DropdownOption[] dream_type_social)
	{
		this.dream_type_social = dream_type_social;
	}

	public DropdownOption[] getRelationshipImportance()
	{
		return dream_type_relationship_importance;
	}

	public void setDream_type_relationship_importance(DropdownOption[] dream_type_relationship_importance)
	{
		this.dream_type_relationship_importance = dream_type_relationship_importance;
	}

	/**
	 * Returns dream_type_relationship, the dream type list.
	 */
	public DropdownOption[] getRelationship()
	{
		return dream_type_relationship;
	}

	public void setDream_type_relationship(DropdownOption[] dream_type_relationship)
	{
		this.dream_type_relationship = dream_type_relationship;
	}

	public DropdownOption[] getCharacterImportance()
	{
		return dream_type_character_importance;
	}

	public void setDream_type_character_importance(DropdownOption[] dream_type_character_importance)
	{
		this.dream_type_character_importance = dream_type_character_importance;
	}

	public DropdownOption[] getCharacter()
	{
		return dream_type_character;
	}

	public void setDream_type_character(DropdownOption[] dream_type_character)
	{
		this.dream_type_character = dream_type_character;
	}

	public Boolean isDreamTypeEnable()
	{
		return enable_dream_type;
	}

	public void setEnable_dream_type(Boolean enable_dream_type)
	{
		this.enable_dream_type = enable_dream_type;
	}

	public DropdownOption[] getNotifyPrivateMessage()
	{
		return notify_private_message;
	}

	public void setNotify_private_message(DropdownOption[] notify_private_message)
	{
		this.notify_private_message = notify_private_message;
	}

	/**
	 * These getters return the public notification fields exactly as they were parsed.
	 */
	public DropdownOption[] getNew_footprints_sound()
	{
		return new_footprints_sound;
	}

	public DropdownOption[] getDisplay_form_online_friends()
	{
		return display_form_online_friends;
	}

	public DropdownOption[] getDisplay_form_offline_friends()
	{
		return display_form_offline_friends;
	}

	public DropdownOption[] getNotify_group_message()
	{
		return notify_group_message;
	}

	public DropdownOption[] getNotify_cuddle()
	{
		return notify_cuddle;
	}

	public DropdownOption[] getNotify_friend_request()
	{
		return notify_friend_request;
	}

	/**
	 * Inverts the stored flag: disable_guest_book true gives false, and false or a missing key
	 * gives true.
	 */
	public boolean getEnable_guest_book()
	{
		return !disable_guest_book;
	}

	/**
	 * The field is boxed, so this can be null when the key is absent.
	 */
	public Boolean getEnable_visits_from_ignored_users()
	{
		return enable_visits_from_ignored_users;
	}

	/**
	 * The field is primitive, so the return value is autoboxed and never null; a missing key gives
	 * false.
	 */
	public Boolean getDisable_fb_live_system()
	{
		return disable_fb_live_system;
	}
	
	/**
	 * Same autoboxing as above: never null, and false when the key is absent.
	 */
	public Boolean getAdvertising_search_result()
	{
		return advertising_search_result;
	}

	/**
	 * advertising_search_result is the only public field with a setter; the rest, from
	 * notify_friend_request on, can only be set directly.
	 */
	public void setAdvertising_search_result(boolean advertising_search_result)
	{
		this.advertising_search_result=advertising_search_result;
	}
}
