/*
 * Hosts a PublicVotingFragment as a child in the voting page container and keeps the child's
 * arguments across stops. onStop stores each child's arguments bundle in this fragment's own
 * arguments under a fixed key, and onResume merges any stored bundle back into the child. A
 * second, 18+ child slot exists, but nothing in this class creates it, so its branches run only if
 * publicPornoVotes is set. getArguments() must be non-null for both lifecycle methods.
 */
package net.lanbelix.ui.fragment.voting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.lanbelix.R;
import net.lanbelix.ui.fragment.SideMenuBarFragment;
import net.lanbelix.utils.PrefUtils;

/**
 * <pre>
 * Voting Page Fragment.
 * </pre> 
 *
 */
public class VotingFragment extends SideMenuBarFragment {
	
	private static final boolean IS_PORNO_VOTE_ALLOWED = false;
	private static final String PUBLIC_VOTES_KEY = "public_votes_key";
    private static final String PUBLIC_PORNO_VOTES_KEY = "public_porno_votes_key";
	
	private Fragment publicVotes;
	private Fragment publicPornoVotes;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.voting_fragment, null);
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		
		// A new child is created on every view creation; its state comes back only through the
		// bundles restored in onResume.
		publicVotes = new PublicVotingFragment();
		ft.replace(R.id.public_photo_vote_container, publicVotes);
		if (PrefUtils.getTurboStatus(host).isTurbo()) {
		}
		ft.commit();
		return root;
	}

    @Override
    public void onResume() {
        super.onResume();
        Bundle args = getArguments();
        // putAll overwrites any keys the child already has with the stored values.
        Bundle saved = args.getBundle(PUBLIC_VOTES_KEY); 
        if (saved != null) {
            publicVotes.getArguments().putAll(saved);
        }
        saved = args.getBundle(PUBLIC_PORNO_VOTES_KEY);
        if (saved != null) {
            if (publicPornoVotes != null)
                publicPornoVotes.getArguments().putAll(saved);
        }
    }
    
    @Override
    public void onStop() {
        super.onStop();
        Bundle args = getArguments();
        // Stored on every stop, so that the child recreated in onCreateView can take the values
        // back in onResume.
        args.putBundle(PUBLIC_VOTES_KEY, publicVotes.getArguments());
        if (publicPornoVotes != null) {
            args = getArguments();
            args.putBundle(PUBLIC_PORNO_VOTES_KEY, publicPornoVotes.getArguments());
        }
    }

	@Override
	protected int getTitle() {
		return R.string.voting_caps;
	}
}
