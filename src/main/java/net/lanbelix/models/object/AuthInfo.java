/*
 * Immutable pair of login credentials: both fields are final, set once in the constructor, and
 * never checked for null.
 */
package net.lanbelix.models.object;

/**
 * The login name and password of a user.
 */
public class AuthInfo {

    private final String username;
    private final String password;

    public AuthInfo(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
