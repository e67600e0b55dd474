/*
 * Adds message text and an Images attachment to the user and group target of PostIdData, so one
 * message carries the token, target ids, text and images together.
 */
package net.lanbelix.models.postdata;

public class PostMsgData extends PostIdData {
	
	private String text;
	private Images attached_images;
	
	public PostMsgData(String token) {
		super(token);
	}
	
	public String getText() {
		return text;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	public Images getAttached_images() {
		return attached_images;
	}
	
	public void setAttachedImages(Images attached_images) {
		this.attached_images = attached_images;
	}
}
