/*
 * Response carrying an array of UserInfo results together with the total and current_limit counts,
 * all exposed only through getters.
 */
package net.lanbelix.models.responses;

public class GetUsersResponse extends Response {

    private UserInfo[] results;
    private int total;
    private int current_limit;

    public UserInfo[] getResults() {
        return results;
    }

    public int getTotal() {
        return total;
    }

    public int getCurrentLimit() {
        return current_limit;
    }
}
