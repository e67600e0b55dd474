/*
 * Holds one user's own profile as a mutable data object made of private fields and get/set pairs.
 * The only method with logic is isNotAdvertising, which negates the advertising flag. Most
 * categorical attributes are DropdownOption arrays, flags are booleans, and counts and sizes are
 * ints. Text values such as registered or turbo_valid_until are Strings stored unparsed. The
 * chat-age and partner-status constants are declared here, but no method checks a value against
 * them. Some fields have no setter, and several accessor pairs mix camelCase and snake_case, so
 * anything that binds by JavaBeans property name sees such a getter and setter as two different
 * properties.
 */
package net.lanbelix.models.responses;

/**
 * Nothing here overrides or calls into Response; every member below is declared in this class and
 * keeps its own state.
 */
public class MyProfile extends Response {

    /**
     * Bounds for the chats_aged_from and chats_aged_to range. The setters for those fields store
     * any int: setting 70 is kept even though it exceeds MAX_CHAT_AGE of 65. Any range check
     * against these constants happens outside this class.
     */
    public static final int MIN_CHAT_AGE = 18;
    public static final int MAX_CHAT_AGE = 65;

    /**
     * Codes held in partner_status. That field is a plain int that defaults to 0, so a profile
     * whose status is never set reads as PARTNER_STATUS_NOT_SELECTED. The codes run 0 to 4 and
     * then jump to 9. Values 5 through 8 match no constant, yet setPartner_status stores them
     * unchanged.
     */
    public static final int PARTNER_STATUS_NOT_SELECTED = 0;
    public static final int PARTNER_STATUS_NOT_EXIST = 1;
    public static final int PARTNER_STATUS_WAITING_CONFIRM = 2;
    public static final int PARTNER_STATUS_HAS_OTHER = 3;
    public static final int PARTNER_STATUS_YOU_A_PARTNER = 4;
    public static final int PARTNER_STATUS_CAN_NOT_SPECIFY = 9;

    private String name;
    /**
     * Categorical attributes in this class are DropdownOption arrays rather than single values,
     * and each stays null until its setter runs. Getters return the stored array reference itself,
     * and setters keep the caller's array. A change to an element through either side therefore
     * changes what this profile reports.
     */
    private DropdownOption[] mood;
    /**
     * age, height and weight default to 0 when never set, and no unit or range is checked. An
     * unset age of 0 falls below MIN_CHAT_AGE.
     */
    private int age;
    private int height;
    private int weight;
    private String city;
    private String country;
    private String headlines_online;
    private String headlines_offline;
    private String profile_text;
    private String profile_text_porn;
    private String description_on_way;
    /**
     * Every boolean field in this class defaults to false, so an object that never had these set
     * reports the user as offline and not on a mobile device.
     */
    private boolean is_online;
    private boolean is_mobile_device;
    private String avatar_url;
    private boolean private_pictures_access_allowed;
    private boolean is_fake_checked;
    /**
     * partner_id, partner_name, partner_avatar and partner_status are separate fields with no link
     * kept between them. Setting partner_id to 0 leaves the status code and name as they were.
     */
    private int partner_id;
    private int messages_new;
    private int visitors_new;
    /**
     * contacts_online has no setter, so it stays 0 unless assigned by direct field access, such as
     * reflection.
     */
    private int contacts_online;
    private DropdownOption [] interests;
    private DropdownOption [] sex;
    /**
     * extensions_on, enable_orientation and enable_effect_on_others are standalone flags. Nothing
     * in this class ties them to any options array.
     */
    private boolean extensions_on;
    private DropdownOption [] smoking;
    private boolean enable_orientation;
    private boolean enable_effect_on_others;
    private DropdownOption [] sexual_interests;
    private DropdownOption [] style;
    private DropdownOption [] body;
    private DropdownOption [] race;
    private DropdownOption [] eye_color;
    private DropdownOption [] hair_color;
    private DropdownOption [] hair_length;
    private DropdownOption [] body_hair;
    private DropdownOption [] beard;
    private DropdownOption [] piercings;
    private DropdownOption [] tattoos;
    /**
     * Ten independent clothing and scene flags, all false by default. Any combination may be true
     * at once, since no setter clears another.
     */
    private boolean leather;
    private boolean rubber;
    private boolean skins_and_punks;
    private boolean sneaker;
    private boolean sportswear;
    private boolean skater;
    private boolean boots;
    private boolean suit;
    private boolean jeans;
    private boolean techno_rave;
    private DropdownOption [] scene;
    private DropdownOption [] security;
    private String meeting_place;
    private DropdownOption [] position;

    private DropdownOption [] seeking;
    private DropdownOption [] relationship;
    /**
     * Each enable_* flag below and its matching *_type array are separate fields. Clearing
     * enable_kiss leaves kiss_type as it was, so code that hides options for a disabled flag must
     * check the flag itself.
     */
    private boolean enable_among_people;
    private DropdownOption [] arrogant_type;
    private DropdownOption [] loner_type;
    private DropdownOption [] closed_type;
    private boolean enable_kiss;
    private DropdownOption [] kiss_type;
    private boolean enable_cuddle;
    private DropdownOption [] cuddle_type;
    private boolean enable_going_out;
    private DropdownOption [] going_out_type;
    private boolean enable_order;
    private DropdownOption [] order_type;
    private boolean enable_planning;
    private DropdownOption [] planning_type;
    private boolean enable_converse;
    private DropdownOption [] converse_type;

    /**
     * Three messenger slots, each pairing a free-text value with a DropdownOption array. The two
     * halves are set independently, so a slot can hold a value while its name array is still null.
     */
    private String messenger_1_value;
    private DropdownOption [] messenger_1_name;
    private String messenger_2_value;
    private DropdownOption [] messenger_2_name;
    private String messenger_3_value;
    private DropdownOption [] messenger_3_name;
    /**
     * Four separate language slots with no ordering or duplicate check. The same option array can
     * be stored in more than one slot.
     */
    private DropdownOption [] language_1;
    private DropdownOption [] language_2;
    private DropdownOption [] language_3;
    private DropdownOption [] language_4;
    private DropdownOption [] living;
    private DropdownOption [] life_goals;
    private DropdownOption [] food;
    private DropdownOption [] music;
    private DropdownOption [] going_out;
    private DropdownOption [] sport;
    private DropdownOption [] vacation;
    private DropdownOption [] circle_of_friends;
    private DropdownOption [] shopping;
    private DropdownOption [] profession;
    private DropdownOption [] religion;
    /**
     * show_on_maps and maps_switched are separate flags. Neither one changes or clears locations.
     */
    private boolean show_on_maps;
    private boolean maps_switched;
    /**
     * Stored as the caller's array and null until setLocations runs.
     */
    private LocationResponse[] locations;

    private DropdownOption [] transport;
    private DropdownOption[] maximum_distance;

    /**
     * Stays null until setEvaluation runs, so readers of getEvaluation must handle null.
     */
    private Evaluation evaluation;

    /**
     * None of these four has a setter, so within this class they change only by direct field
     * assignment and otherwise stay null. number_days is a String, so getDaysNumber returns text
     * rather than a number to compute with.
     */
    private String registered;
    private String number_days;
    private String online_currently;
    private String online_total;

    /**
     * turbo and turbo_valid_until are set separately. Setting turbo to true neither fills in nor
     * checks the until string, and the class never compares that string with the current time.
     */
    private boolean turbo;
    private String partner_name;
    private String partner_avatar;
    private int partner_status;
    /**
     * Nothing keeps chats_aged_from at or below chats_aged_to. Setting from to 40 and to to 30
     * stores both unchanged.
     */
    private int chats_aged_from;
    private int chats_aged_to;
    private String turbo_valid_until;

    private DropdownOption[] body_stats_type;
    private DropdownOption[] body_stats_size;
    /**
     * advertising defaults to false, so on a fresh object isNotAdvertising returns true.
     * advertising_disable_until is a separate String that the flag does not read.
     */
    private boolean advertising;
    private String advertising_disable_until;
    /**
     * Both last-purchase values are Strings kept exactly as set; nothing parses them.
     */
    private String last_purchase_turbo_data;
    private String last_purchase_ads_data;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored mood array itself, or null if none was set.
     */
    public DropdownOption[] getMood() {
        return mood;
    }

    /**
     * Stores the given reference without copying; null is accepted and clears the mood.
     */
    public void setMood(DropdownOption[] mood) {
        this.mood = mood;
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

    public int getAge() {
        return age;
    }

    /**
     * Accepts any int, including negatives or values above MAX_CHAT_AGE.
     */
    public void setAge(int age) {
        this.age = age;
    }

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

    /**
     * Under JavaBeans naming, isIs_online and setIs_online both map to the property is_online, so
     * this pair binds together.
     */
    public boolean isIs_online() {
        return is_online;
    }

    public void setIs_online(boolean is_online) {
        this.is_online = is_online;
    }

    public boolean isIs_mobile_device() {
        return is_mobile_device;
    }

    public void setIs_mobile_device(boolean is_mobile_device) {
        this.is_mobile_device = is_mobile_device;
    }

    /**
     * getAvatarUrl yields the bean property avatarUrl, while setAvatar_url yields avatar_url. A
     * mapper matching by property name sees one read-only and one write-only property, both backed
     * by the same field.
     */
    public String getAvatarUrl() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public boolean isPrivate_pictures_access_allowed() {
        return private_pictures_access_allowed;
    }

    public void setPrivate_pictures_access_allowed(boolean private_pictures_access_allowed) {
        this.private_pictures_access_allowed = private_pictures_access_allowed;
    }

    /**
     * Reads is_fake_checked, but under bean naming this is the property fakeChecked, while
     * setIs_fake_checked writes is_fake_checked.
     */
    public boolean isFakeChecked() {
        return is_fake_checked;
    }

    public void setIs_fake_checked(boolean is_fake_checked) {
        this.is_fake_checked = is_fake_checked;
    }

    /**
     * Same split as the avatar accessors: the getter names partnerId and the setter names
     * partner_id.
     */
    public int getPartnerId() {
        return partner_id;
    }

    public void setPartner_id(int partner_id) {
        this.partner_id = partner_id;
    }

    public DropdownOption[] getSex() {
        return sex;
    }

    public void setSex(DropdownOption[] sex) {
        this.sex = sex;
    }

    public DropdownOption[] getSexual_interests() {
        return sexual_interests;
    }

    public void setSexual_interests(DropdownOption[] sexual_interests) {
        this.sexual_interests = sexual_interests;
    }

    public DropdownOption[] getBody() {
        return body;
    }

    public void setBody(DropdownOption[] body) {
        this.body = body;
    }

    public DropdownOption[] getRace() {
        return race;
    }

    public void setRace(DropdownOption[] race) {
        this.race = race;
    }

    public DropdownOption[] getEye_color() {
        return eye_color;
    }

    public void setEye_color(DropdownOption[] eye_color) {
        this.eye_color = eye_color;
    }

    public DropdownOption[] getHair_length() {
        return hair_length;
    }

    public void setHair_length(DropdownOption[] hair_length) {
        this.hair_length = hair_length;
    }

    public DropdownOption[] getHair_color() {
        return hair_color;
    }

    public void setHair_color(DropdownOption[] hair_color) {
        this.hair_color = hair_color;
    }

    public DropdownOption[] getBody_hair() {
        return body_hair;
    }

    public void setBody_hair(DropdownOption[] body_hair) {
        this.body_hair = body_hair;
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

    public boolean isLeather() {
        return leather;
    }

    public void setLeather(boolean leather) {
        this.leather = leather;
    }

    public boolean isRubber() {
        return rubber;
    }

    public void setRubber(boolean rubber) {
        this.rubber = rubber;
    }

    public boolean isSkins_and_punks() {
        return skins_and_punks;
    }

    public void setSkins_and_punks(boolean skins_and_punks) {
        this.skins_and_punks = skins_and_punks;
    }

    public boolean isSneaker() {
        return sneaker;
    }

    public void setSneaker(boolean sneaker) {
        this.sneaker = sneaker;
    }

    public boolean isSportswear() {
        return sportswear;
    }

    public void setSportswear(boolean sportswear) {
        this.sportswear = sportswear;
    }

    public boolean isSkater() {
        return skater;
    }

    public void setSkater(boolean skater) {
        this.skater = skater;
    }

    public boolean isBoots() {
        return boots;
    }

    public void setBoots(boolean boots) {
        this.boots = boots;
    }

    public boolean isSuit() {
        return suit;
    }

    public void setSuit(boolean suit) {
        this.suit = suit;
    }

    public boolean isJeans() {
        return jeans;
    }

    public void setJeans(boolean jeans) {
        this.jeans = jeans;
    }

    public boolean isTechno_rave() {
        return techno_rave;
    }

    public void setTechno_rave(boolean techno_rave) {
        this.techno_rave = techno_rave;
    }

    public DropdownOption[] getScene() {
        return scene;
    }

    public void setScene(DropdownOption[] scene) {
        this.scene = scene;
    }

    public DropdownOption[] getShopping() {
        return shopping;
    }

    public void setShopping(DropdownOption[] shopping) {
        this.shopping = shopping;
    }

    public DropdownOption[] getCircle_of_friends() {
        return circle_of_friends;
    }

    public void setCircle_of_friends(DropdownOption[] circle_of_friends) {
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
     * getDescriptionOnWay and setDescription_on_way name different bean properties for the one
     * description_on_way field.
     */
    public String getDescriptionOnWay() {
        return description_on_way;
    }

    public void setDescription_on_way(String description_on_way) {
        this.description_on_way = description_on_way;
    }

    /**
     * getMeetingPlace pairs with setMeeting_place, again a camelCase read and a snake_case write
     * of the same field.
     */
    public String getMeetingPlace() {
        return meeting_place;
    }

    public void setMeeting_place(String meeting_place) {
        this.meeting_place = meeting_place;
    }

    public DropdownOption[] getMessenger_1_name() {
        return messenger_1_name;
    }

    public void setMessenger_1_name(DropdownOption[] messenger_1_name) {
        this.messenger_1_name = messenger_1_name;
    }

    public DropdownOption[] getMessenger_2_name() {
        return messenger_2_name;
    }

    public void setMessenger_2_name(DropdownOption[] messenger_2_name) {
        this.messenger_2_name = messenger_2_name;
    }

    public DropdownOption[] getMessenger_3_name() {
        return messenger_3_name;
    }

    public void setMessenger_3_name(DropdownOption[] messenger_3_name) {
        this.messenger_3_name = messenger_3_name;
    }

    public DropdownOption[] getLanguage_1() {
        return language_1;
    }

    public void setLanguage_1(DropdownOption[] language_1) {
        this.language_1 = language_1;
    }

    public DropdownOption[] getLanguage_2() {
        return language_2;
    }

    public void setLanguage_2(DropdownOption[] language_2) {
        this.language_2 = language_2;
    }

    public DropdownOption[] getLanguage_3() {
        return language_3;
    }

    public void setLanguage_3(DropdownOption[] language_3) {
        this.language_3 = language_3;
    }

    public DropdownOption[] getLanguage_4() {
        return language_4;
    }

    public void setLanguage_4(DropdownOption[] language_4) {
        this.language_4 = language_4;
    }

    /**
     * Returns extensions_on directly. No other accessor consults it.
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

    public DropdownOption[] getArrogant_type() {
        return arrogant_type;
    }

    public void setArrogant_type(DropdownOption[] arrogant_type) {
        this.arrogant_type = arrogant_type;
    }

    public DropdownOption[] getLoner_type() {
        return loner_type;
    }

    public void setLoner_type(DropdownOption[] loner_type) {
        this.loner_type = loner_type;
    }

    public DropdownOption[] getClosed_type() {
        return closed_type;
    }

    public void setClosed_type(DropdownOption[] closed_type) {
        this.closed_type = closed_type;
    }

    /**
     * enable_kiss is read and written on its own; toggling it does not touch kiss_type.
     */
    public boolean isEnable_kiss() {
        return enable_kiss;
    }

    public void setEnable_kiss(boolean enable_kiss) {
        this.enable_kiss = enable_kiss;
    }

    public DropdownOption[] getKiss_type() {
        return kiss_type;
    }

    public void setKiss_type(DropdownOption[] kiss_type) {
        this.kiss_type = kiss_type;
    }

    public boolean isEnable_cuddle() {
        return enable_cuddle;
    }

    public void setEnable_cuddle(boolean enable_cuddle) {
        this.enable_cuddle = enable_cuddle;
    }

    public DropdownOption[] getCuddle_type() {
        return cuddle_type;
    }

    public void setCuddle_type(DropdownOption[] cuddle_type) {
        this.cuddle_type = cuddle_type;
    }

    public boolean isEnable_going_out() {
        return enable_going_out;
    }

    public void setEnable_going_out(boolean enable_going_out) {
        this.enable_going_out = enable_going_out;
    }

    public DropdownOption[] getGoing_out_type() {
        return going_out_type;
    }

    public void setGoing_out_type(DropdownOption[] going_out_type) {
        this.going_out_type = going_out_type;
    }

    public boolean isEnable_order() {
        return enable_order;
    }

    public void setEnable_order(boolean enable_order) {
        this.enable_order = enable_order;
    }

    public DropdownOption[] getOrder_type() {
        return order_type;
    }

    public void setOrder_type(DropdownOption[] order_type) {
        this.order_type = order_type;
    }

    public boolean isEnable_planning() {
        return enable_planning;
    }

    public void setEnable_planning(boolean enable_planning) {
        this.enable_planning = enable_planning;
    }

    public DropdownOption[] getPlanning_type() {
        return planning_type;
    }

    public void setPlanning_type(DropdownOption[] planning_type) {
        this.planning_type = planning_type;
    }

    public boolean isEnable_converse() {
        return enable_converse;
    }

    public void setEnable_converse(boolean enable_converse) {
        this.enable_converse = enable_converse;
    }

    public DropdownOption[] getConverse_type() {
        return converse_type;
    }

    public void setConverse_type(DropdownOption[] converse_type) {
        this.converse_type = converse_type;
    }

    public DropdownOption[] getStyle() {
        return style;
    }

    public void setStyle(DropdownOption[] style) {
        this.style = style;
    }

    public DropdownOption[] getLiving() {
        return living;
    }

    public void setLiving(DropdownOption[] living) {
        this.living = living;
    }

    public DropdownOption[] getLife_goals() {
        return life_goals;
    }

    public void setLife_goals(DropdownOption[] life_goals) {
        this.life_goals = life_goals;
    }

    public DropdownOption[] getFood() {
        return food;
    }

    public void setFood(DropdownOption[] food) {
        this.food = food;
    }

    public DropdownOption[] getMusic() {
        return music;
    }

    public void setMusic(DropdownOption[] music) {
        this.music = music;
    }

    public DropdownOption[] getGoing_out() {
        return going_out;
    }

    public void setGoing_out(DropdownOption[] going_out) {
        this.going_out = going_out;
    }

    public DropdownOption[] getInterests() {
        return interests;
    }

    public void setInterests(DropdownOption[] interests) {
        this.interests = interests;
    }

    public DropdownOption[] getSport() {
        return sport;
    }

    public void setSport(DropdownOption[] sport) {
        this.sport = sport;
    }

    public DropdownOption[] getVacation() {
        return vacation;
    }

    public void setVacation(DropdownOption[] vacation) {
        this.vacation = vacation;
    }

    public DropdownOption[] getProfession() {
        return profession;
    }

    public void setProfession(DropdownOption[] profession) {
        this.profession = profession;
    }

    public DropdownOption[] getReligion() {
        return religion;
    }

    public void setReligion(DropdownOption[] religion) {
        this.religion = religion;
    }

    /**
     * Returns the stored LocationResponse array reference, or null if never set.
     */
    public LocationResponse[] getLocations() {
        return locations;
    }

    public void setLocations(LocationResponse[] locations) {
        this.locations = locations;
    }

    /**
     * Unlike most accessors here, isShowOnMaps and setShowOnMaps share the camelCase property
     * showOnMaps, though the field is show_on_maps.
     */
    public boolean isShowOnMaps() {
        return show_on_maps;
    }

    public void setShowOnMaps(boolean show_on_maps) {
        this.show_on_maps = show_on_maps;
    }

    public boolean isMapsSwitched() {
        return maps_switched;
    }

    public void setMapsSwitched(boolean maps_switched) {
        this.maps_switched = maps_switched;
    }

    public DropdownOption[] getTransport() {
        return transport;
    }

    public void setTransport(DropdownOption[] transport) {
        this.transport = transport;
    }

    /**
     * getMaximumDistance and setMaximumDistance share the property maximumDistance, backed by
     * maximum_distance.
     */
    public DropdownOption[] getMaximumDistance() {
        return maximum_distance;
    }

    public void setMaximumDistance(DropdownOption[] maximum_distance) {
        this.maximum_distance = maximum_distance;
    }

    /**
     * Returns null until setEvaluation has stored an Evaluation.
     */
    public Evaluation getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(Evaluation evaluation) {
        this.evaluation = evaluation;
    }

    /**
     * The messenger value is free text, kept independent of getMessenger_1_name.
     */
    public String getMessenger_1_value() {
        return messenger_1_value;
    }

    public void setMessenger_1_value(String messenger_1_value) {
        this.messenger_1_value = messenger_1_value;
    }

    public String getMessenger_2_value() {
        return messenger_2_value;
    }

    public void setMessenger_2_value(String messenger_2_value) {
        this.messenger_2_value = messenger_2_value;
    }

    public String getMessenger_3_value() {
        return messenger_3_value;
    }

    public void setMessenger_3_value(String messenger_3_value) {
        this.messenger_3_value = messenger_3_value;
    }

    /**
     * Read-only accessor; returns null unless the field was assigned directly.
     */
    public String getRegistered() {
        return registered;
    }

    /**
     * Returns number_days as text, unparsed. Callers needing a count must convert it and handle
     * null.
     */
    public String getDaysNumber() {
        return number_days;
    }

    /**
     * online_currently and online_total are read-only Strings, null unless assigned directly.
     */
    public String getCurrentOnline() {
        return online_currently;
    }

    public String getTotalOnline() {
        return online_total;
    }

    public boolean isTurbo() {
        return turbo;
    }

    public void setTurbo(boolean turbo) {
        this.turbo = turbo;
    }

    /**
     * partner_name and partner_avatar have only getters, so they stay null unless assigned
     * directly, whatever partner_id holds.
     */
    public String getPartnerName() {
        return partner_name;
    }

    public String getPartnerAvatar() {
        return partner_avatar;
    }

    /**
     * Returns whatever was stored, with no clamping to MIN_CHAT_AGE.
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

    /**
     * Stores any int. A value below chats_aged_from is kept as given.
     */
    public void setChats_aged_to(int chats_aged_to) {
        this.chats_aged_to = chats_aged_to;
    }

    public DropdownOption[] getBody_stats_type() {
        return body_stats_type;
    }

    public void setBody_stats_type(DropdownOption[] body_stats_type) {
        this.body_stats_type = body_stats_type;
    }

    public DropdownOption[] getBody_stats_size() {
        return body_stats_size;
    }

    public void setBody_stats_size(DropdownOption[] body_stats_size) {
        this.body_stats_size = body_stats_size;
    }

    public DropdownOption[] getSecurity() {
        return security;
    }

    public void setSecurity(DropdownOption[] security) {
        this.security = security;
    }

    /**
     * Returns the raw code, so compare it against the PARTNER_STATUS_* constants. A stored 7
     * matches none of them.
     */
    public int getPartnerStatus() {
        return partner_status;
    }

    /**
     * setPartner_status writes the same field that getPartnerStatus reads, though the two name
     * different bean properties.
     */
    public void setPartner_status(int partner_status) {
        this.partner_status = partner_status;
    }

    /**
     * contacts_online has only this getter and reads 0 unless assigned directly.
     */
    public int getContactsOnline() {
        return contacts_online;
    }

    /**
     * setNewMessages and getNewMessages share the property newMessages, backed by messages_new.
     */
    public void setNewMessages(int messages_new) {
        this.messages_new = messages_new;
    }

    public int getNewMessages() {
        return messages_new;
    }

    /**
     * getNewVisitors reads visitors_new, but its setter is setVisitors_new, so bean naming splits
     * them into newVisitors and visitors_new.
     */
    public int getNewVisitors() {
        return visitors_new;
    }

    public void setVisitors_new(int visitors_new) {
        this.visitors_new = visitors_new;
    }

    /**
     * Returns the stored text as is; nothing here checks it against turbo.
     */
    public String getTurbo_valid_until() {
        return turbo_valid_until;
    }

    public void setTurbo_valid_until(String turbo_valid_until) {
        this.turbo_valid_until = turbo_valid_until;
    }

    public void setAdvertising(boolean advertising) {
        this.advertising = advertising;
    }

    /**
     * Returns the negation of advertising. It exposes a read-only property notAdvertising
     * alongside the settable advertising.
     */
    public boolean isNotAdvertising() {
        return !advertising;
    }

    public boolean isAdvertising() {
        return advertising;
    }

    /**
     * Kept as a String independent of the advertising flag; setting one does not update the other.
     */
    public String getAdvertising_disable_until() {
        return advertising_disable_until;
    }

    public void setAdvertising_disable_until(String advertising_disable_until) {
        this.advertising_disable_until = advertising_disable_until;
    }

    /**
     * Returns the stored purchase text unparsed, or null if never set.
     */
    public String getLast_purchase_turbo_data() {
        return last_purchase_turbo_data;
    }

    public void setLast_purchase_turbo_data(String last_purchase_turbo_data) {
        this.last_purchase_turbo_data = last_purchase_turbo_data;
    }

    /**
     * Same as the turbo purchase value: plain text, null until set.
     */
    public String getLast_purchase_ads_data() {
        return last_purchase_ads_data;
    }

    public void setLast_purchase_ads_data(String last_purchase_ads_data) {
        this.last_purchase_ads_data = last_purchase_ads_data;
    }
}
