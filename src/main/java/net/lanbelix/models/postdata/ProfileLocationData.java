/*
 * Authenticated payload for location settings. Its two flags are stored as 1 or 0, and transport
 * dropdown options are reduced to the ids of their selected entries.
 */
package net.lanbelix.models.postdata;

import java.util.ArrayList;
import java.util.List;

import net.lanbelix.models.responses.DropdownOption;

public class ProfileLocationData extends AuthPostData {
	
	private int show_on_maps;
	private int maps_switched;
	private String[] transport;
	private String maximum_distance;
	
	public ProfileLocationData(String token) {
		super(token);
	}
	
	/**
	 * true is stored as 1 and false as 0.
	 */
	public void setShowOnMaps(boolean showOnMaps) {
		this.show_on_maps = showOnMaps ? 1 : 0;
	}
	
	public void setMapsSwitched(boolean maps_switched) {
		this.maps_switched = maps_switched ? 1 : 0;
	}
	
	/**
	 * For example, [a: selected, b: not selected] becomes {"a"}. Unlike MyEditData's helper, an
	 * empty array gives an empty array, and a null array throws NullPointerException.
	 */
	public void setTransport(DropdownOption[] transportOptions) {
		List<String> selectedTransport = new ArrayList<>();
		for (int i = 0; i < transportOptions.length; ++i) {
			if (transportOptions[i].isSelected()) selectedTransport.add(transportOptions[i].getId());
		}
		this.transport = new String[selectedTransport.size()];
		selectedTransport.toArray(this.transport);
	}

	public void setMaxDistance(String maximum_distance) {
		this.maximum_distance = maximum_distance;
	}
}
