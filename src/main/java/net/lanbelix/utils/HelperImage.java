/*
 * Turns a bitmap or a drawable resource into a bordered, rounded avatar drawable through
 * AvatarDrawableFactory. Non-square input is first center-cropped to a square so the rounding
 * stays circular.
 */
package net.lanbelix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;

import net.quanolia.avatars.AvatarDrawableFactory;

public class HelperImage {
	
	public static Drawable getRoundImage(Context context, Bitmap bitmap) {
		// Size stays 0 for square bitmaps, which skips the crop; a 300x200 bitmap gives size 200.
		int size = 0;
		if (bitmap.getHeight() != bitmap.getWidth()) {
			size = Math.min(bitmap.getHeight(), bitmap.getWidth());
		}
		return getRoundImage(context, bitmap, size);
	}

	public static Drawable getRoundImage(Context context, Bitmap bitmap, int size) {
		AvatarDrawableFactory factory = new AvatarDrawableFactory(context.getResources());
		if (size > 0) {
			// extractThumbnail center-crops and scales to size x size.
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, size, size);
		}
		return factory.getBorderedRoundedAvatarDrawable(bitmap);
	}

	public static Drawable getRoundImage(Context context, int id) {
		// Size 0 means the decoded bitmap is used at its own dimensions, without the square crop.
		return getRoundImage(context, id, 0);
	}

	public static Drawable getRoundImage(Context context, int id, int size) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
		return getRoundImage(context, bitmap, size);
	}

}
