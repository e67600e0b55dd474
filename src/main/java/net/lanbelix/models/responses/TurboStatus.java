/*
 * Holds turbo and advertising status, filled by Gson from keys that match the field names, as two
 * flags and four strings. No value is parsed or checked beyond what Gson does.
 */
package net.lanbelix.models.responses;

public class TurboStatus extends Response {
    /**
     * Primitive, so a response without this key reads as false.
     */
    private boolean turbo;
    /**
     * No conversion happens here; the string is returned as it was received.
     */
    private String turbo_valid_until;
    /**
     * Separate from turbo, and each flag has its own "until" string.
     */
    private boolean advertising;
    private String advertising_disable_until;

    /**
     * Both last purchase values are plain strings, null when absent.
     */
    private String last_purchase_turbo_data;
    private String last_purchase_ads_data;

    public boolean isTurbo() {
        return turbo;
    }

    public void setTurbo(boolean turbo) {
        this.turbo = turbo;
    }

    public String getTurbo_valid_until() {
        return turbo_valid_until;
    }

    public void setTurbo_valid_until(String turbo_valid_until) {
        this.turbo_valid_until = turbo_valid_until;
    }

    public String getAdvertising_disable_until() {
        return advertising_disable_until;
    }

    public void setAdvertising_disable_until(String advertising_disable_until) {
        this.advertising_disable_until = advertising_disable_until;
    }

    public String getLast_purchase_turbo_data() {
        return last_purchase_turbo_data;
    }

    public void setLast_purchase_turbo_data(String last_purchase_turbo_data) {
        this.last_purchase_turbo_data = last_purchase_turbo_data;
    }

    public String getLast_purchase_ads_data() {
        return last_purchase_ads_data;
    }

    public void setLast_purchase_ads_data(String last_purchase_ads_data) {
        this.last_purchase_ads_data = last_purchase_ads_data;
    }

    public boolean isAdvertising() {
        return advertising;
    }

    public void setAdvertising(boolean advertising) {
        this.advertising = advertising;
    }
}
