/*
 * Base ArrayAdapter for photo lists that also keeps an array copy of its items, exposed through
 * getItems. It adds helpers shared by subclasses: photo download with a default placeholder, and
 * date and location formatting through app utilities. addAll keeps the array in step with the
 * adapter once the array exists.
 */
package net.lanbelix.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import net.lanbelix.R;
import net.lanbelix.models.responses.UserInfo;
import net.lanbelix.utils.AppUtils;
import net.lanbelix.utils.AssetsUtils;
import net.lanbelix.utils.ImageUtils;

public class GetPhotoAdapter<E> extends ArrayAdapter<E> {

	/**
	 * Array mirror of the adapter contents; the context-only constructor leaves it null.
	 */
	private E[] items;

	public GetPhotoAdapter(Context context) {
		super(context, 0);
	}

	public GetPhotoAdapter(Context context, int resource, List<E> objects) {
		super(context, resource, objects);
		// The list is copied to an Object array and cast, so the array's runtime type is Object[].
		items = (E[]) objects.toArray();
	}

	@SuppressWarnings("unchecked")
	public GetPhotoAdapter(Context context, int resource, E[] objects) {
		super(context, resource);
		// addAll runs while items is still null, so the objects are not appended to the mirror a
		// second time before the field is assigned.
		addAll(objects);
		items = objects;
	}

	protected void downloadPhoto(ImageView photoView, View progressView, String url) {
		downloadPhoto(photoView, progressView, url, null);
	}

	protected void downloadPhoto(ImageView photoView, View progressView, String url, AssetsUtils.Size desiredSize) {
		ImageUtils.downloadPhoto(getContext(), photoView, progressView, url, desiredSize, getDefaultPhotoRes());
	}

	protected int getDefaultPhotoRes() {
		return R.drawable.default_photo;
	}

	protected String formatDate(Date date) {
		return AppUtils.formatDate(getContext(), date);
	}

	protected String formatLocation(UserInfo ui) {
		return AppUtils.formatLocation(ui);
	}

	public E[] getItems() {
		return items;
	}

	@Override
	public void addAll(E... items) {
		super.addAll(items);

		// The mirror grows only if it already exists, by building a new array of old items
		// followed by the new ones.
		if (this.items != null) {
			List<E> newItems = new ArrayList(Arrays.asList(items));
			List<E> existItems = new ArrayList(Arrays.asList(this.items));
			existItems.addAll(newItems);
			this.items = (E[]) existItems.toArray();
		}
	}

	public void setItems(E[] items) {
		this.items = items;
	}
}
