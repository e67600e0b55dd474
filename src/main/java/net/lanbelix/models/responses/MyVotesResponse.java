/*
 * Response whose public, mutable results list holds MyVoteItem entries.
 */
package net.lanbelix.models.responses;

import java.util.ArrayList;

import net.lanbelix.models.object.MyVoteItem;

public class MyVotesResponse extends Response {
    public ArrayList<MyVoteItem> results;
}
