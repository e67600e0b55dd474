/*
 * Holds a username and an email for a password-restore request, with no token.
 */
package net.lanbelix.models.postdata;

public class PasswordRestoreData {
	
	public String username;
	public String email;
	
	public PasswordRestoreData(String username, String email) {
		this.username = username;
		this.email = email;
	}
}
