/*
 * Response whose public, mutable results list holds MyVotingItem entries.
 */
package net.lanbelix.models.responses;

import java.util.ArrayList;

import net.lanbelix.models.object.MyVotingItem;

public class MyVotingResponse extends Response {
    public ArrayList<MyVotingItem> results;
}
