/*
 * Holds the PlaceInfoItem predictions array from a response; it stays null when the key is absent.
 */
package net.lanbelix.models.responses;

public class PlacesInfo
{
	private PlaceInfoItem[] predictions;

	public PlaceInfoItem[] getPredictions()
	{
		return predictions;
	}

	public void setPredictions(PlaceInfoItem[] predictions)
	{
		this.predictions = predictions;
	}
}
