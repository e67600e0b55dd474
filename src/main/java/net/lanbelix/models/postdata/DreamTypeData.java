/*
 * Request body for dream-type preferences: an enable value plus four categories (character,
 * relationship, social, ideals), each with an array of chosen values and an importance string. The
 * constructor sets only the token, so every field stays null until its setter runs. Setter names
 * differ from the field and getter names (setCharacter writes dream_type_character), so searching
 * by field name finds only the getter.
 */
package net.lanbelix.models.postdata;

public class DreamTypeData extends AuthPostData {

    /**
     * Stored as a string, not a boolean; setEnableDreamType does the conversion.
     */
    private String enable_dream_type;
    private String[] dream_type_character;
    private String dream_type_character_importance;
    private String[] dream_type_relationship;
    private String dream_type_relationship_importance;
    private String[] dream_type_social;
    private String dream_type_social_importance;
    private String[] dream_type_ideals;
    private String dream_type_ideals_importance;

    public DreamTypeData(String auth_token) {
        super(auth_token);
    }

    public String getEnable_dream_type() {
        return enable_dream_type;
    }

    /**
     * Takes a boxed Boolean and stores String.valueOf of it: true becomes "true", false becomes
     * "false", and a null argument becomes the four-letter string "null" rather than a null field.
     */
    public void setEnableDreamType(Boolean enable_dream_type) {
        this.enable_dream_type = String.valueOf(enable_dream_type);
    }

    public String[] getDream_type_character() {
        return dream_type_character;
    }

    /**
     * Stores the caller's array reference as it is, so later changes to that array show up in this
     * object.
     */
    public void setCharacter(String[] dream_type_character) {
        this.dream_type_character = dream_type_character;
    }

    public String getDream_type_character_importance() {
        return dream_type_character_importance;
    }

    public void setCharacterImportance(String dream_type_character_importance) {
        this.dream_type_character_importance = dream_type_character_importance;
    }

    public String[] getDream_type_relationship() {
        return dream_type_relationship;
    }

    public void setRelationship(String[] dream_type_relationship) {
        this.dream_type_relationship = dream_type_relationship;
    }

    public String getDream_type_relationship_importance() {
        return dream_type_relationship_importance;
    }

    public void setRelationshipImportance(String dream_type_relationship_importance) {
        this.dream_type_relationship_importance = dream_type_relationship_importance;
    }

    public String[] getDream_type_social() {
        return dream_type_social;
    }

    public void setSocial(String[] dream_type_social) {
        this.dream_type_social = dream_type_social;
    }

    public String getDream_type_social_importance() {
        return dream_type_social_importance;
    }

    public void setSocialImportance(String dream_type_social_importance) {
        this.dream_type_social_importance = dream_type_social_importance;
    }

    public String[] getDream_type_ideals() {
        return dream_type_ideals;
    }

    public void setIdeals(String[] dream_type_ideals) {
        this.dream_type_ideals = dream_type_ideals;
    }

    public String getDream_type_ideals_importance() {
        return dream_type_ideals_importance;
    }

    public void setIdealsImportance(String dream_type_ideals_importance) {
        this.dream_type_ideals_importance = dream_type_ideals_importance;
    }
}
