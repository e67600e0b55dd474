/*
 * Serializable holder of a device type, which its initializer fixes at "1", and a device id. The
 * no-argument constructor leaves the id null; the Context constructor fills it through AppUtils.
 */
package net.lanbelix.models.postdata;

import android.content.Context;

import java.io.Serializable;

import net.lanbelix.utils.AppUtils;

public class DeviceInfo implements Serializable {

    protected String device_type = "1";

    // android_id
    protected String device_id;

    public DeviceInfo() {
    }

    public DeviceInfo(Context context) {
        device_id = AppUtils.getAndroidID(context);
    }

    public String getDeviceType() {
        return device_type;
    }

    public String getDeviceId() {
        return device_id;
    }
}
