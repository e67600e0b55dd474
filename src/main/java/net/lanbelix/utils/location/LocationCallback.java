/*
 * Callback that receives a looked-up location, which may be null.
 */
package net.lanbelix.utils.location;

import android.location.Location;
import android.support.annotation.Nullable;

public interface LocationCallback {
    void onLocationGet(@Nullable Location location);
}
