/*
 * Holds the hardcore and private photo lists read from the JSON keys "hardcore" and "private", and
 * derives each list's ids.
 */
package net.lanbelix.models.responses;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ProfilePictures extends Response
{
	@SerializedName("hardcore")
	private List<ChatPicItem> hardcorePhotos;
	@SerializedName("private")
	private List<ChatPicItem> privatePhotos;

	public List<ChatPicItem> getHardcorePhotos()
	{
		return hardcorePhotos;
	}

	public void setHardcorePhotos(List<ChatPicItem> hardcorePhotos)
	{
		this.hardcorePhotos = hardcorePhotos;
	}

	public List<ChatPicItem> getPrivatePhotos()
	{
		return privatePhotos;
	}

	public List<String> getPrivateIds()
	{
		return getIds(privatePhotos);
	}

	public List<String> getHardcoreIds()
	{
		return getIds(hardcorePhotos);
	}
	
	/**
	 * Builds a new list of each item's getId in list order; a null list gives an empty list, not
	 * null, so callers can iterate without checks.
	 */
	private List<String> getIds(List<ChatPicItem> photo)
	{
		List<String> ids;
		if (photo == null)
		{
			ids = new ArrayList<String>();
		}
		else
		{
			ids = new ArrayList<String>();
			for (ChatPicItem item : photo)
			{
				ids.add(item.getId());
			}
		}
		return ids;
	}

	public void setPrivatePhotos(List<ChatPicItem> privatePhotos)
	{
		this.privatePhotos = privatePhotos;
	}

}
