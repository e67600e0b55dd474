/*
 * Request body for the personal data settings. Each setter fills one optional field and there are
 * no getters, so the object is only built up and then sent with its token.
 */
package net.lanbelix.models.postdata;

/**
 * The personal data settings, under the same keys as in Settings. Fields never set stay null.
 */
public class PersonalSettingsData extends AuthPostData {

    private String first_name;
    private String last_name;
    /**
     * Street and house number travel together in one field.
     */
    private String street_house_number;
    private String postal_code;
    private String city;
    private String phone_number;
    private String new_email;
    /**
     * Kept as a String like the other fields, so the caller picks its exact text form.
     */
    private String notify_private_message;

    public PersonalSettingsData(String token) {
        super(token);
    }

    public void setFirstName(String first_name) {
        this.first_name = first_name;
    }

    public void setLastName(String last_name) {
        this.last_name = last_name;
    }

    public void setStreetHouseNumber(String street_house_number) {
        this.street_house_number = street_house_number;
    }

    public void setPostalCode(String postal_code) {
        this.postal_code = postal_code;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setPhoneNumber(String phone_number) {
        this.phone_number = phone_number;
    }

    public void setNewEmail(String new_email) {
        this.new_email = new_email;
    }

    public void setNotifyPrivateMessage(String notify_private_message) {
        this.notify_private_message = notify_private_message;
    }
}
