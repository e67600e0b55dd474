/*
 * Authenticated payload naming one partner by id. The token goes to AuthPostData, and partner_id
 * stays null until setPartnerId is called.
 */
package net.lanbelix.models.postdata;

public class PartnerData extends AuthPostData {
	
	
	private String partner_id;
	
	public PartnerData(String token) {
		super(token);
	}
	
	public String  getPartner_id() {
		return partner_id;
	}
	
	public void setPartnerId(String partner_id) {
		this.partner_id = partner_id;
	}
}
