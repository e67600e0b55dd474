/*
 * Groups an icon view and a title view for one drawer row; the fields are package-private and have
 * no accessors.
 */
package net.lanbelix.models.object;

import android.widget.ImageView;
import android.widget.TextView;

public class DrawerMenuItem {
    ImageView icon;
    TextView title;
}
