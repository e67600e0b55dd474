/*
 * Carries the terms text of a response in the public terms field.
 */
package net.lanbelix.models.responses;

public class TermsOfUse extends Response
{
	public String terms;
}
