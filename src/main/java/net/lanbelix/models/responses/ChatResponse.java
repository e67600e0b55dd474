/*
 * Response wrapping the array of ChatDescription entries that make up a chat list.
 */
package net.lanbelix.models.responses;

public class ChatResponse extends Response {

    private ChatDescription[] results;

    public ChatDescription[] getResults() {
        return results;
    }

    public void setResults(ChatDescription[] results) {
        this.results = results;
    }
}
