/*
 * Describes one feature row: its name and two string values, one for free and one for turbo,
 * filled from the JSON keys name, free_value and turbo_value.
 */
package net.lanbelix.models.responses;

public class TurboFeature
{
	private String name;
	private String free_value;
	
	private String turbo_value;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getFree_value()
	{
		return free_value;
	}

	public void setFree_value(String free_value)
	{
		this.free_value = free_value;
	}

	public String getTurbo_value()
	{
		return turbo_value;
	}

	public void setTurbo_value(String turbo_value)
	{
		this.turbo_value = turbo_value;
	}
	
}
