/*
 * Pairs an asset file name with a push name for one sound.
 */
package net.lanbelix.models.object;

public class Sound {
    public String assetsName;
    public String pushName;

    /**
     * Parameters come as assetsName then pushName; the swapped assignment order has no effect.
     */
    public Sound(String assetsName, String pushName) {
        this.pushName = pushName;
        this.assetsName  = assetsName;
    }
}
