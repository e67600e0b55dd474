/*
 * Authenticated payload that targets a user or a group by id. The token goes to AuthPostData, and
 * each id stays null unless its setter is called.
 */
package net.lanbelix.models.postdata;

public class PostIdData extends AuthPostData {
	
	
	private String user_id;
	private String group_id;
	
	public PostIdData(String token) {
		super(token);
	}
	
	public String  getUser_id() {
		return user_id;
	}
	
	public void setUserId(String user_id) {
		this.user_id = user_id;
	}
	
	public String getGroup_id() {
		return group_id;
	}
	
	public void setGroupId(String group_id) {
		this.group_id = group_id;
	}
}
