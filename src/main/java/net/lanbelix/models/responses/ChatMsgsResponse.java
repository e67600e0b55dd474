/*
 * Server reply that Gson fills with an array of chat messages.
 */
package net.lanbelix.models.responses;

public class ChatMsgsResponse extends Response {

    private ChatMsg[] results;

    public ChatMsg[] getResults() {
        return results;
    }
}
