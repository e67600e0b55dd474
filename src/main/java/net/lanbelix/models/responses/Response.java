package net.lanbelix.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import net.lanbelix.utils.GsonUtils;

/**
 * Base of every server reply that Gson fills. It has no fields of its own, so a reply with
 * nothing to report parses into a plain Response.
 *
 * Parcelable lets subclasses such as UserInfo travel in Parcelable arrays. A parcel holds the
 * object's Gson JSON.
 */
public class Response implements Parcelable {

    public Response() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GsonUtils.getGson().toJson(this));
    }
}
