/*
 * A VotingItemFragment whose isPrivate hook returns false.
 */
package net.lanbelix.ui.fragment.voting;

public class PublicVotingFragment extends VotingItemFragment{

	@Override
	protected boolean isPrivate() {
		return false;
	}

}
