/*
 * A VotingItemFragment whose isPrivate hook returns true.
 */
package net.lanbelix.ui.fragment.voting;

public class PrivateVotingFragment extends VotingItemFragment{

	@Override
	protected boolean isPrivate() {
		return true;
	}
	

}
