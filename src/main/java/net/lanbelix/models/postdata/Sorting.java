/*
 * Encodes the sort choice as two 0/1 flags: true sets distance to 1 and last_online to 0, and
 * false does the reverse.
 */
package net.lanbelix.models.postdata;

public class Sorting {

    private int distance;
    private int last_online;

    public Sorting(boolean isSortedByDistance) {
        distance = isSortedByDistance ? 1 : 0;
        last_online = isSortedByDistance ? 0 : 1;
    }
}
