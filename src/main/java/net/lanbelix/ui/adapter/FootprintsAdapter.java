/*
 * Shows a grid of footprint images loaded from assets and lets the user keep up to two of them
 * selected. Two structures track the selection: a map from each asset name to its selected flag,
 * which getView reads, and a deque that keeps the order of selection, which getSelected reads.
 * When a third footprint is picked, the oldest pick is dropped, so both structures keep at most
 * two selections.
 */
package net.lanbelix.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.lanbelix.R;
import net.lanbelix.utils.AssetsUtils;

public class FootprintsAdapter extends AssetsResAdapter implements AdapterView.OnItemClickListener {

	private HashMap<String, Boolean> items;
	/**
	 * Newest selection sits at the head; the tail holds the oldest, which is evicted first.
	 */
	private Deque<String> selected;
	private static final int FOOTPRINTS_SIZE = 2;

	public static FootprintsAdapter createFootprintsAdapter(Context context, List<String> userFootprints) {
		return new FootprintsAdapter(context, "footprints", AssetsUtils.getFootprints(context), userFootprints);
	}

	private FootprintsAdapter(Context context, String resDir, String[] resName, List<String> userFoots) {
		super(context, resDir, resName);

		selected = new ArrayDeque<>(FOOTPRINTS_SIZE);
		// A LinkedHashMap keeps the asset order, and every footprint starts unselected.
		items = new LinkedHashMap<>();

		for (String key : resName) {
			items.put(key, false);
		}

		// Saved footprints are stored without the extension, so ".png" is appended to match the
		// asset names.
		for (String sel : userFoots) {
			selectItem(sel + ".png");
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View root;
		ViewHolder holder;

		if (convertView == null) {
			root = View.inflate(getContext(), R.layout.footprint_item, null);
			holder = new ViewHolder();

			holder.image = (ImageView) root.findViewById(R.id.image);
			holder.selectStatus = root.findViewById(R.id.select_status);

			root.setTag(holder);
		} else {
			root = convertView;
			holder = (ViewHolder) root.getTag();
		}

		String footName = getItem(position);

		Bitmap footprint = AssetsUtils.createFootprint(getContext(), footName);
		holder.image.setImageBitmap(footprint);

		Boolean isSelected = items.get(footName);
		int i = isSelected ? View.VISIBLE : View.GONE;
		holder.selectStatus.setVisibility(i);

		return root;
	}

	private void selectItem(int position) {
		selectItem(getItem(position));
	}

	/**
	 * Tapping a selected name deselects it; tapping an unselected one adds it at the head. For
	 * example, with B then A selected (deque [A, B]), picking C gives [C, A, B], and B is removed
	 * and cleared.
	 */
	private void selectItem(String name) {
		Boolean checked = items.get(name);

		if (checked) {
			items.put(name, false);
			selected.remove(name);
		} else {
			items.put(name, true);
			selected.addFirst(name);

			if (selected.size() == FOOTPRINTS_SIZE + 1) {
				String unselected = selected.removeLast();
				items.put(unselected, false);
			}

			notifyDataSetChanged();
		}
	}

	/**
	 * Returns the two newest selections, newest first, removing them from the deque; poll yields
	 * null for a slot with nothing left.
	 */
	public List<String> getSelected() {
		List<String> foots = new ArrayList<>();
		foots.add(selected.poll());
		foots.add(selected.poll());

		return foots;
	}

	private class ViewHolder {
		ImageView image;
		View selectStatus;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectItem(position);
		notifyDataSetChanged();
	}
}
