/*
 * Builds an editable copy of the user's own profile, ready to post. The constructor stores a token
 * and copies every value out of a MyProfile. Each single-choice dropdown goes through
 * getSelectedOptionId and becomes one selected id, or null. Each multi-choice dropdown goes
 * through getSelectedOptionIdArray and becomes a String[] of every selected id. Numbers, booleans
 * and free text are copied unchanged. After construction nothing reads the MyProfile again, so
 * callers adjust values only through the setters before the object is sent.
 */
package net.lanbelix.models.postdata;

import java.util.ArrayList;

import net.lanbelix.models.object.AbsProfile;
import net.lanbelix.models.responses.DropdownOption;
import net.lanbelix.models.responses.MyProfile;

/**
 * Single-valued profile fields are inherited from AbsProfile and assigned directly; only the
 * multi-select lists and the token are declared in this class.
 */
public class MyEditData extends AbsProfile {
	
	/**
	 * Each multi-select field holds the ids of all options marked selected, in dropdown order. It
	 * is null when the source dropdown was null or empty, and an empty array when options existed
	 * but none was selected.
	 */
	private String[] food;
	private String[] going_out;
	private String[] interests;
	private String[] life_goals;
	private String[] living;
	private String[] music;
	private String[] sport;
	private String[] style;
	private String[] transport;
	private String[] vacation;
	/**
	 * Stored here directly because the superclass is AbsProfile, so there is no AuthPostData
	 * constructor for the token to go through as in the sibling payload classes.
	 */
	private String token;
	
	/**
	 * The token is assigned before init runs. myProfile must be non-null, because init
	 * dereferences it on its first line and would throw NullPointerException.
	 */
	public MyEditData(String token, MyProfile myProfile) {
	    this.token = token;
		init(myProfile);
	}
	
	/**
	 * Every assignment is independent of the others, so the order does not matter. Dropdown-typed
	 * values from MyProfile are reduced to ids, and everything else is copied as it stands. A few
	 * sources use camelCase getters (getDescriptionOnWay, getMeetingPlace, getMaximumDistance),
	 * while this class exposes them under snake_case names.
	 */
	private void init(MyProfile myProfile){
		// Single-choice example: if getSex() returns options [a: not selected, b: selected], sex
		// becomes "b"; if none is selected, sex becomes null.
		sex = getSelectedOptionId(myProfile.getSex());
		sexual_interests = getSelectedOptionId(myProfile.getSexual_interests());
	    // Height and weight are copied as plain ints, with no range check.
	    height = myProfile.getHeight();
	    weight = myProfile.getWeight();
	    body = getSelectedOptionId(myProfile.getBody());
	    race = getSelectedOptionId(myProfile.getRace());
	    eye_color = getSelectedOptionId(myProfile.getEye_color());
	    hair_length = getSelectedOptionId(myProfile.getHair_length());
	    hair_color = getSelectedOptionId(myProfile.getHair_color());
	    body_hair = getSelectedOptionId(myProfile.getBody_hair());
	    beard = getSelectedOptionId(myProfile.getBeard());
	    piercings = getSelectedOptionId(myProfile.getPiercings());
	    tattoos = getSelectedOptionId(myProfile.getTattoos());
	    smoking = getSelectedOptionId(myProfile.getSmoking());
	    security = getSelectedOptionId(myProfile.getSecurity());
	    position = getSelectedOptionId(myProfile.getPosition());
	    body_stats_size = getSelectedOptionId(myProfile.getBody_stats_size());
	    body_stats_type = getSelectedOptionId(myProfile.getBody_stats_type());
	    relationship = getSelectedOptionId(myProfile.getRelationship());
	    seeking = getSelectedOptionId(myProfile.getSeeking());
	    // The age bounds are copied separately; nothing here checks that from is at most to.
	    chats_aged_from = myProfile.getChats_aged_from();
	    chats_aged_to = myProfile.getChats_aged_to();
	    // These clothing and scene flags are plain booleans, so they pass straight through, with
	    // no dropdown lookup.
	    leather = myProfile.isLeather();
	    rubber = myProfile.isRubber();
	    skins_and_punks = myProfile.isSkins_and_punks();
	    sneaker = myProfile.isSneaker();
	    sportswear = myProfile.isSportswear();
	    skater = myProfile.isSkater();
	    boots = myProfile.isBoots();
	    suit = myProfile.isSuit();
	    jeans = myProfile.isJeans();
	    techno_rave = myProfile.isTechno_rave();
	    scene = getSelectedOptionId(myProfile.getScene());
	    shopping = getSelectedOptionId(myProfile.getShopping());
	    circle_of_friends = getSelectedOptionId(myProfile.getCircle_of_friends());
	    // Free-text fields are copied by reference and may be null if the profile has no text.
	    headlines_online = myProfile.getHeadlines_online();
	    headlines_offline = myProfile.getHeadlines_offline();
	    profile_text = myProfile.getProfile_text();
	    profile_text_porn = myProfile.getProfile_text_porn();
	    description_on_way = myProfile.getDescriptionOnWay();
	    meeting_place = myProfile.getMeetingPlace();
	    // Each messenger slot pairs a dropdown choice, reduced to its selected id, with a
	    // free-text value copied unchanged.
	    messenger_1_name = getSelectedOptionId(myProfile.getMessenger_1_name());
	    messenger_1_value = myProfile.getMessenger_1_value();
	    messenger_2_name = getSelectedOptionId(myProfile.getMessenger_2_name());
	    messenger_2_value = myProfile.getMessenger_2_value();
	    messenger_3_name = getSelectedOptionId(myProfile.getMessenger_3_name());
	    messenger_3_value = myProfile.getMessenger_3_value();
	    // The four language slots are separate single-choice dropdowns, each reduced to its own
	    // selected id.
	    language_1 = getSelectedOptionId(myProfile.getLanguage_1());
	    language_2 = getSelectedOptionId(myProfile.getLanguage_2());
	    language_3 = getSelectedOptionId(myProfile.getLanguage_3());
	    language_4 = getSelectedOptionId(myProfile.getLanguage_4());
	    // Each enable_ flag is copied as a boolean next to its matching single-choice _type id.
	    // The flag and the id are not checked against each other.
	    extensions_on = myProfile.isExtensions_on();
	    enable_effect_on_others = myProfile.isEnable_effect_on_others();
	    enable_orientation = myProfile.isEnable_orientation();
	    enable_among_people = myProfile.isEnable_among_people();
	    arrogant_type = getSelectedOptionId(myProfile.getArrogant_type());
	    loner_type = getSelectedOptionId(myProfile.getLoner_type());
	    closed_type = getSelectedOptionId(myProfile.getClosed_type());
	    enable_kiss = myProfile.isEnable_kiss();
	    kiss_type = getSelectedOptionId(myProfile.getKiss_type());
	    enable_cuddle = myProfile.isEnable_cuddle();
	    cuddle_type = getSelectedOptionId(myProfile.getCuddle_type());
	    enable_going_out = myProfile.isEnable_going_out();
	    going_out_type = getSelectedOptionId(myProfile.getGoing_out_type());
	    enable_order = myProfile.isEnable_order();
	    order_type = getSelectedOptionId(myProfile.getOrder_type());
	    enable_planning = myProfile.isEnable_planning();
	    planning_type = getSelectedOptionId(myProfile.getPlanning_type());
	    enable_converse = myProfile.isEnable_converse();
	    converse_type = getSelectedOptionId(myProfile.getConverse_type());
	    // Multi-choice lists: for example, a style dropdown of [a: selected, b: not selected, c:
	    // selected] becomes {"a", "c"}.
	    style = getSelectedOptionIdArray(myProfile.getStyle());
	    living = getSelectedOptionIdArray(myProfile.getLiving());
	    life_goals = getSelectedOptionIdArray(myProfile.getLife_goals());
	    food = getSelectedOptionIdArray(myProfile.getFood());
	    music = getSelectedOptionIdArray(myProfile.getMusic());
	    going_out = getSelectedOptionIdArray(myProfile.getGoing_out());
	    interests = getSelectedOptionIdArray(myProfile.getInterests());
	    sport = getSelectedOptionIdArray(myProfile.getSport());
	    vacation = getSelectedOptionIdArray(myProfile.getVacation());
	    // Profession and religion are single-choice, so they become one id each, while the
	    // neighbouring transport list keeps every selected id.
	    profession = getSelectedOptionId(myProfile.getProfession());
	    religion = getSelectedOptionId(myProfile.getReligion());
	    transport = getSelectedOptionIdArray(myProfile.getTransport());
	    // maximum_distance is treated as single-choice and stored as one id string, or null.
	    maximum_distance = getSelectedOptionId(myProfile.getMaximumDistance());
	}
	
	/**
	 * Returns null for a null or empty array. Otherwise it scans every entry and keeps the id of
	 * the last selected one, so [a: selected, b: not selected, c: selected] yields "c". A null
	 * element throws NullPointerException when isSelected is called on it.
	 */
	private String getSelectedOptionId(DropdownOption[] dropdown){
		// Starting at null means an array with no selected entry returns null, the same as an
		// empty array.
		String selectedId=null;
        if(dropdown==null || dropdown.length==0) return null;
		for(int i=0;i<dropdown.length;++i){
			if(dropdown[i].isSelected()) selectedId = dropdown[i].getId();
		}
		return selectedId;
	}
	
	/**
	 * Returns null for a null or empty array. Otherwise it returns the ids of every selected
	 * entry, in array order. When nothing is selected, the result is an empty array, not null, so
	 * callers can tell "no options offered" apart from "none chosen".
	 */
	private String[] getSelectedOptionIdArray(DropdownOption[] dropdown){
		String[] selectedArray=null;
        if(dropdown==null || dropdown.length==0) return null;
		ArrayList<String> selectedArrayList = new ArrayList<>();
		for(int i=0;i<dropdown.length;++i){
			if(dropdown[i].isSelected()) selectedArrayList.add(dropdown[i].getId());
		}
		// The array is sized to the list exactly, so toArray fills this same array in place. That
		// is why the method returns selectedArray without using toArray's return value.
		selectedArray = new String[selectedArrayList.size()];
		selectedArrayList.toArray(selectedArray);
		return selectedArray;
	}
	
    /**
     * The accessors below read or overwrite the values init derived, with no validation. A setter
     * can put back an id that no dropdown offered.
     */
    public String getSex() {
		return sex;
	}
	
	public void setSex(String sex) {
		this.sex = sex;
	}
	
	public String getSexual_interests() {
		return sexual_interests;
	}
	
	public void setSexual_interests(String sexual_interests) {
		this.sexual_interests = sexual_interests;
	}
	
	/**
	 * Height is a primitive int, so it reads 0 only if the source profile reported 0.
	 */
	public int getHeight() {
		return height;
	}
	
	public void setHeight(int height) {
		this.height = height;
	}
	
	public int getWeight() {
		return weight;
	}
	
	public void setWeight(int weight) {
		this.weight = weight;
	}
	
	public String getBody() {
		return body;
	}
	
	public void setBody(String body) {
		this.body = body;
	}
	
	public String getRace() {
		return race;
	}
	
	public void setRace(String race) {
		this.race = race;
	}
	
	public String getEye_color() {
		return eye_color;
	}
	
	public void setEye_color(String eye_color) {
		this.eye_color = eye_color;
	}
	
	public String getHair_length() {
		return hair_length;
	}
	
	public void setHair_length(String hair_length) {
		this.hair_length = hair_length;
	}
	
	public String getHair_color() {
		return hair_color;
	}
	
	public void setHair_color(String hair_color) {
		this.hair_color = hair_color;
	}
	
	public String getBody_hair() {
		return body_hair;
	}
	
	public void setBody_hair(String body_hair) {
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
	
	public void setBody_stats_size(String body_stats_size) {
		this.body_stats_size = body_stats_size;
	}
	
	public String getBody_stats_type() {
		return body_stats_type;
	}
	
	public void setBody_stats_type(String body_stats_type) {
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
	
	/**
	 * The lower bound of the chat age range, as copied from MyProfile.
	 */
	public int getChats_aged_from() {
		return chats_aged_from;
	}
	
	public void setChats_aged_from(int chats_aged_from) {
		this.chats_aged_from = chats_aged_from;
	}
	
	public int getChats_aged_to() {
		return chats_aged_to;
	}
	
	public void setChats_aged_to(int chats_aged_to) {
		this.chats_aged_to = chats_aged_to;
	}
	
	@Override
	public boolean isLeather() {
		return leather;
	}
	
	public void setLeather(boolean leather) {
		this.leather = leather;
	}
	
	@Override
	public boolean isRubber() {
		return rubber;
	}
	
	public void setRubber(boolean rubber) {
		this.rubber = rubber;
	}
	
	@Override
	public boolean isSkins_and_punks() {
		return skins_and_punks;
	}
	
	public void setSkins_and_punks(boolean skins_and_punks) {
		this.skins_and_punks = skins_and_punks;
	}
	
	@Override
	public boolean isSneaker() {
		return sneaker;
	}
	
	public void setSneaker(boolean sneaker) {
		this.sneaker = sneaker;
	}
	
	@Override
	public boolean isSportswear() {
		return sportswear;
	}
	
	public void setSportswear(boolean sportswear) {
		this.sportswear = sportswear;
	}
	
	@Override
	public boolean isSkater() {
		return skater;
	}
	
	public void setSkater(boolean skater) {
		this.skater = skater;
	}
	
	@Override
	public boolean isBoots() {
		return boots;
	}
	
	public void setBoots(boolean boots) {
		this.boots = boots;
	}
	
	@Override
	public boolean isSuit() {
		return suit;
	}
	
	public void setSuit(boolean suit) {
		this.suit = suit;
	}
	
	@Override
	public boolean isJeans() {
		return jeans;
	}
	
	public void setJeans(boolean jeans) {
		this.jeans = jeans;
	}
	
	@Override
	public boolean isTechno_rave() {
		return techno_rave;
	}
	
	public void setTechno_rave(boolean techno_rave) {
		this.techno_rave = techno_rave;
	}
	
	/**
	 * Scene, shopping and circle_of_friends hold single selected ids, not the option arrays
	 * MyProfile offered.
	 */
	public String getScene() {
		return scene;
	}
	
	public void setScene(String scene) {
		this.scene = scene;
	}
	
	public String getShopping() {
		return shopping;
	}
	
	public void setShopping(String shopping) {
		this.shopping = shopping;
	}
	
	public String getCircle_of_friends() {
		return circle_of_friends;
	}
	
	public void setCircle_of_friends(String circle_of_friends) {
		this.circle_of_friends = circle_of_friends;
	}
	
	public String getHeadlines_online() {
		return headlines_online;
	}
	
	public void setHeadlines_online(String headlines_online) {
		this.headlines_online = headlines_online;
	}
	
	public String getHeadlines_offline() {
		return headlines_offline;
	}
	
	public void setHeadlines_offline(String headlines_offline) {
		this.headlines_offline = headlines_offline;
	}
	
	public String getProfile_text() {
		return profile_text;
	}
	
	public void setProfile_text(String profile_text) {
		this.profile_text = profile_text;
	}
	
	public String getProfile_text_porn() {
		return profile_text_porn;
	}
	
	public void setProfile_text_porn(String profile_text_porn) {
		this.profile_text_porn = profile_text_porn;
	}
	
	/**
	 * The snake_case name here corresponds to getDescriptionOnWay on MyProfile, which init read
	 * from.
	 */
	public String getDescription_on_way() {
		return description_on_way;
	}
	
	public void setDescription_on_way(String description_on_way) {
		this.description_on_way = description_on_way;
	}
	
	/**
	 * Corresponds to getMeetingPlace on MyProfile.
	 */
	public String getMeeting_place() {
		return meeting_place;
	}
	
	public void setMeeting_place(String meeting_place) {
		this.meeting_place = meeting_place;
	}
	
	/**
	 * Holds the selected option id for the first messenger slot; its free-text value is kept
	 * separately.
	 */
	public String getMessenger_1_name() {
		return messenger_1_name;
	}
	
	public void setMessenger_1_name(String messenger_1_name) {
		this.messenger_1_name = messenger_1_name;
	}
	
	public String getMessenger_1_value() {
		return messenger_1_value;
	}
	
	public void setMessenger_1_value(String messenger_1_value) {
		this.messenger_1_value = messenger_1_value;
	}
	
	public String getMessenger_2_name() {
		return messenger_2_name;
	}
	
	public void setMessenger_2_name(String messenger_2_name) {
		this.messenger_2_name = messenger_2_name;
	}
	
	public String getMessenger_2_value() {
		return messenger_2_value;
	}
	
	public void setMessenger_2_value(String messenger_2_value) {
		this.messenger_2_value = messenger_2_value;
	}
	
	public String getMessenger_3_name() {
		return messenger_3_name;
	}
	
	public void setMessenger_3_name(String messenger_3_name) {
		this.messenger_3_name = messenger_3_name;
	}
	
	public String getMessenger_3_value() {
		return messenger_3_value;
	}
	
	public void setMessenger_3_value(String messenger_3_value) {
		this.messenger_3_value = messenger_3_value;
	}
	
	public String getLanguage_1() {
		return language_1;
	}
	
	public void setLanguage_1(String language_1) {
		this.language_1 = language_1;
	}
	
	public String getLanguage_2() {
		return language_2;
	}
	
	public void setLanguage_2(String language_2) {
		this.language_2 = language_2;
	}
	
	public String getLanguage_3() {
		return language_3;
	}
	
	public void setLanguage_3(String language_3) {
		this.language_3 = language_3;
	}
	
	public String getLanguage_4() {
		return language_4;
	}
	
	public void setLanguage_4(String language_4) {
		this.language_4 = language_4;
	}
	
	/**
	 * extensions_on and the enable_ flags that follow are plain booleans copied from MyProfile.
	 */
	public boolean isExtensions_on() {
		return extensions_on;
	}
	
	public void setExtensions_on(boolean extensions_on) {
		this.extensions_on = extensions_on;
	}
	
	public boolean isEnable_effect_on_others() {
		return enable_effect_on_others;
	}
	
	public void setEnable_effect_on_others(boolean enable_effect_on_others) {
		this.enable_effect_on_others = enable_effect_on_others;
	}
	
	public boolean isEnable_orientation() {
		return enable_orientation;
	}
	
	public void setEnable_orientation(boolean enable_orientation) {
		this.enable_orientation = enable_orientation;
	}
	
	public boolean isEnable_among_people() {
		return enable_among_people;
	}
	
	public void setEnable_among_people(boolean enable_among_people) {
		this.enable_among_people = enable_among_people;
	}
	
	public String getArrogant_type() {
		return arrogant_type;
	}
	
	public void setArrogant_type(String arrogant_type) {
		this.arrogant_type = arrogant_type;
	}
	
	public String getLoner_type() {
		return loner_type;
	}
	
	public void setLoner_type(String loner_type) {
		this.loner_type = loner_type;
	}
	
	public String getClosed_type() {
		return closed_type;
	}
	
	public void setClosed_type(String closed_type) {
		this.closed_type = closed_type;
	}
	
	public boolean isEnable_kiss() {
		return enable_kiss;
	}
	
	public void setEnable_kiss(boolean enable_kiss) {
		this.enable_kiss = enable_kiss;
	}
	
	/**
	 * The kiss type is a single id that is meaningful alongside enable_kiss. No check ties the two
	 * together.
	 */
	public String getKiss_type() {
		return kiss_type;
	}
	
	public void setKiss_type(String kiss_type) {
		this.kiss_type = kiss_type;
	}
	
	public boolean isEnable_cuddle() {
		return enable_cuddle;
	}
	
	public void setEnable_cuddle(boolean enable_cuddle) {
		this.enable_cuddle = enable_cuddle;
	}
	
	public String getCuddle_type() {
		return cuddle_type;
	}
	
	public void setCuddle_type(String cuddle_type) {
		this.cuddle_type = cuddle_type;
	}
	
	public boolean isEnable_going_out() {
		return enable_going_out;
	}
	
	public void setEnable_going_out(boolean enable_going_out) {
		this.enable_going_out = enable_going_out;
	}
	
	public String getGoing_out_type() {
		return going_out_type;
	}
	
	public void setGoing_out_type(String going_out_type) {
		this.going_out_type = going_out_type;
	}
	
	public boolean isEnable_order() {
		return enable_order;
	}
	
	public void setEnable_order(boolean enable_order) {
		this.enable_order = enable_order;
	}
	
	public String getOrder_type() {
		return order_type;
	}
	
	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}
	
	public boolean isEnable_planning() {
		return enable_planning;
	}
	
	public void setEnable_planning(boolean enable_planning) {
		this.enable_planning = enable_planning;
	}
	
	public String getPlanning_type() {
		return planning_type;
	}
	
	public void setPlanning_type(String planning_type) {
		this.planning_type = planning_type;
	}
	
	public boolean isEnable_converse() {
		return enable_converse;
	}
	
	public void setEnable_converse(boolean enable_converse) {
		this.enable_converse = enable_converse;
	}
	
	public String getConverse_type() {
		return converse_type;
	}
	
	public void setConverse_type(String converse_type) {
		this.converse_type = converse_type;
	}
	
	/**
	 * The array getters return the stored array itself, so changing its elements changes this
	 * object.
	 */
	public String[] getStyle() {
		return style;
	}
	
	/**
	 * The array setters store the given reference, so later changes made by the caller to that
	 * array show up here.
	 */
	public void setStyle(String[] style) {
		this.style = style;
	}
	
	public String[] getLiving() {
		return living;
	}
	
	public void setLiving(String[] living) {
		this.living = living;
	}
	
	public String[] getLife_goals() {
		return life_goals;
	}
	
	public void setLife_goals(String[] life_goals) {
		this.life_goals = life_goals;
	}
	
	public String[] getFood() {
		return food;
	}
	
	public void setFood(String[] food) {
		this.food = food;
	}
	
	public String[] getMusic() {
		return music;
	}
	
	public void setMusic(String[] music) {
		this.music = music;
	}
	
	public String[] getGoing_out() {
		return going_out;
	}
	
	public void setGoing_out(String[] going_out) {
		this.going_out = going_out;
	}
	
	public String[] getInterests() {
		return interests;
	}
	
	public void setInterests(String[] interests) {
		this.interests = interests;
	}
	
	public String[] getSport() {
		return sport;
	}
	
	public void setSport(String[] sport) {
		this.sport = sport;
	}
	
	public String[] getVacation() {
		return vacation;
	}
	
	public void setVacation(String[] vacation) {
		this.vacation = vacation;
	}
	
	public String getProfession() {
		return profession;
	}
	
	public void setProfession(String profession) {
		this.profession = profession;
	}
	
	public String getReligion() {
		return religion;
	}
	
	public void setReligion(String religion) {
		this.religion = religion;
	}
	
	/**
	 * Holds every selected transport id, as a multi-choice list, unlike maximum_distance below.
	 */
	public String[] getTransport() {
		return transport;
	}
	
	public void setTransport(String[] transport) {
		this.transport = transport;
	}
	
	/**
	 * A single selected id, or null when the dropdown was empty or nothing was selected.
	 */
	public String getMaximum_distance() {
		return maximum_distance;
	}
	
	public void setMaximum_distance(String maximum_distance) {
		this.maximum_distance = maximum_distance;
	}
	
	/**
	 * The session token given at construction.
	 */
	public String getToken() {
		return token;
	}
	
	public void setToken(String token) {
		this.token = token;
	}
}
