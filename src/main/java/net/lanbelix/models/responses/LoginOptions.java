/*
 * Response carrying the mood choices as an array of DropdownOption.
 */
package net.lanbelix.models.responses;

public class LoginOptions extends Response {

    private DropdownOption[] mood;

    public DropdownOption[] getMood() {
        return mood;
    }

    public void setMood(DropdownOption[] mood) {
        this.mood = mood;
    }
}
