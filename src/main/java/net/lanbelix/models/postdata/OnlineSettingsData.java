/*
 * Carries online-status settings for an authenticated request. The token goes to AuthPostData's
 * constructor, and the five string fields stay null until their setters are called.
 */
package net.lanbelix.models.postdata;

public class OnlineSettingsData extends AuthPostData {
	
	private String mood;
	private String trend;
	private String radius;
	private String invisible;
	private String system_messages_language;
	
	
	public OnlineSettingsData(String token) {
		super(token);
	}
	
	public String getMood() {
		return mood;
	}
	
	public void setMood(String mood) {
		this.mood = mood;
	}
	
	public String getTrend() {
		return trend;
	}
	
	public void setTrend(String trend) {
		this.trend = trend;
	}
	
	public String getRadius() {
		return radius;
	}
	
	public void setRadius(String radius) {
		this.radius = radius;
	}
	
	public String getInvisible() {
		return invisible;
	}
	
	public void setInvisible(String invisible) {
		this.invisible = invisible;
	}
	
	public String getSystem_messages_language() {
		return system_messages_language;
	}
	
	/**
	 * Writes system_messages_language. Although the names differ, it is the counterpart of
	 * getSystem_messages_language.
	 */
	public void setMsgln(String system_messages_language) {
		this.system_messages_language = system_messages_language;
	}
}
