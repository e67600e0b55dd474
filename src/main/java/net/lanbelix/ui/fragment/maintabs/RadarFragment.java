/*
 * A tile-menu tab that sets withPhotos and onlineOnly to true and uses download type 100.
 */
package net.lanbelix.ui.fragment.maintabs;

public class RadarFragment extends TileMenuFragment {
    public RadarFragment() {
        withPhotos = true;
        onlineOnly = true;
    }

    @Override
    protected int getDownloadType() {
        return 100;
    }
}
