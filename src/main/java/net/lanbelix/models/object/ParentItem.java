/*
 * Pairs a section title with an edit ImageView for a parent row; both are public and start null.
 */
package net.lanbelix.models.object;

import android.widget.ImageView;

public class ParentItem {
    public ParentItem() {
    }

    public String title;
    public ImageView edit;
}
