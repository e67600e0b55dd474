/*
 * Response exposing its FbLiveItem list as a public field with no accessors.
 */
package net.lanbelix.models.responses;

import java.util.ArrayList;

import net.lanbelix.models.object.FbLiveItem;

public class FbLiveResponse extends Response {
    public ArrayList<FbLiveItem> results;
}
