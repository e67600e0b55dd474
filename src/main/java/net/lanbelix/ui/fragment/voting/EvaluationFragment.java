/*
 * Shows a user list that the parent download fragment loads under download type 115 and draws with
 * a TopAdapter. The bar has a back button, and both back and logo taps go to the host. The
 * hardcore flag is read from the fragment arguments before the parent builds its view. After that,
 * the list's scroll listener is removed.
 */
package net.lanbelix.ui.fragment.voting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.lanbelix.R;
import net.lanbelix.models.responses.UserInfo;
import net.lanbelix.ui.adapter.GetPhotoAdapter;
import net.lanbelix.ui.adapter.TopAdapter;
import net.lanbelix.ui.fragment.DownloadUsersFragment;

public class EvaluationFragment extends DownloadUsersFragment {

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
	    // Any Type argument other than PUBLIC sets hardcore mode, and so does a missing one,
	    // because PUBLIC.equals(null) is false.
	    isHardcore = !MyVoteFragment.Type.PUBLIC.equals(getArguments().getSerializable(MyVoteFragment.Type.class.getSimpleName()));
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // This runs after the parent has built the list, so the list holds no scroll listener
        // afterwards.
        usersList.setOnScrollListener(null);
        return rootView;
    }
	
	
    @Override
	protected GetPhotoAdapter<UserInfo> createAdapter(UserInfo[] list) {
		return new TopAdapter(host, true, this, list);
	}
		
    @Override
	protected int getDownloadType() {
		return 115;
	}
    
    @Override
    protected View createActionBar() {
    	 View actionBar = super.createActionBar();
    	 View back = actionBar.findViewById(R.id.back_btn);
         back.setOnClickListener(host);
         actionBar.findViewById(R.id.logo_image).setOnClickListener(host);
         return actionBar;
    }
    
    @Override
    protected int getActionBar() {
        return R.layout.action_bar_back_btn;
    }
    
    @Override
    protected int getTitle() {
    	return R.string.title_evaluation;
    }
    
}
