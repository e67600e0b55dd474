/*
 * Response carrying a minimum and a maximum age as Integer values, which are null until set.
 */
package net.lanbelix.models.responses;

public class ChatAge extends Response {

    private Integer age_min;
    private Integer age_max;

    public Integer getAgeMin() {
        return age_min;
    }

    public void setAge_min(Integer age_min) {
        this.age_min = age_min;
    }

    public Integer getAgeMax() {
        return age_max;
    }

    public void setAge_max(Integer age_max) {
        this.age_max = age_max;
    }
}
