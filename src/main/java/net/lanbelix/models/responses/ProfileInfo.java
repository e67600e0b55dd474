package net.lanbelix.models.responses;

/**
 * The login or register result: the account id, its name and the auth token sent with later
 * requests.
 */
public class ProfileInfo extends Response {

    private String id;
    private String username;
    private String token;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }
}
