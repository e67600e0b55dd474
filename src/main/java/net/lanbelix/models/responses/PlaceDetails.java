/*
 * Reads a place lookup response that holds either a single result or an array of results, and
 * turns the chosen one into Maps LatLng and LatLngBounds values, a display name and a city name.
 * Every public method goes through getResult, which prefers result and falls back to the first
 * element of results, so all of them describe the same place.
 */
package net.lanbelix.models.responses;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class PlaceDetails extends Response
{
	private PlacesResult result;
	private PlacesResult[] results;

	private class PlacesResult
	{
		AddressComponent[] address_components;
		Geometry geometry;
		String formatted_address;
	}

	private class ViewPort
	{
		Coord northeast;
		Coord southwest;
	}

	private class Geometry
	{
		Coord location;
		ViewPort viewport;
	}

	private class AddressComponent
	{
		String long_name;
		String[] types;
	}

	public LatLng getLocation()
	{
		LatLng latLng = null;
		PlacesResult result = getResult();
		Coord coords = result != null ? result.geometry.location : null;
		if (coords != null)
		{
			latLng = new LatLng(coords.getLat(), coords.getLng());
		}
		return latLng;
	}

	public String getName()
	{
		PlacesResult result = getResult();
		return result == null ? null : result.formatted_address;
	}

	public LatLngBounds getBounds()
	{
		LatLngBounds bounds = null;
		PlacesResult place = getResult();
		if (place != null && place.geometry.viewport != null)
		{
			// The LatLngBounds constructor takes southwest first and northeast second, hence the
			// argument order.
			LatLng NE = new LatLng(place.geometry.viewport.northeast.getLat(), place.geometry.viewport.northeast.getLng());
			LatLng SW = new LatLng(place.geometry.viewport.southwest.getLat(), place.geometry.viewport.southwest.getLng());
			bounds = new LatLngBounds(SW, NE);
		}
		return bounds;
	}

	private PlacesResult getResult()
	{
		// Example: with result null and results of length 3, this gives results[0]; with both null
		// or an empty array it gives null.
		return result != null ? result : (results != null && results.length > 0 ? results[0] : null);
	}

	public boolean isEmpty()
	{
		return getResult() == null;
	}

	public String getCityName()
	{
		// Gives "" when there is no result, otherwise the locality name, or the formatted address
		// when no component has the "locality" type.
		return getResult() == null ? "" : getLocality() == null ? getResult().formatted_address : getLocality();
	}

	private String getLocality()
	{
		String locality = null;
		if (getResult() != null && getResult().address_components != null)
		{
			for (AddressComponent component : getResult().address_components)
			{
				String[] types = component.types;
				for (String type : types)
				{
					if (type.equals("locality"))
					{
						return component.long_name;
					}
				}
			}
		}
		return locality;
	}

}
