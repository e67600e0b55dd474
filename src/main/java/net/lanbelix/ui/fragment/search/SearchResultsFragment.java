package net.lanbelix.ui.fragment.search;

import net.lanbelix.R;
import net.lanbelix.ui.fragment.DownloadUsersFragment;

/**
 * A user list that uses the search result download type and its own title.
 */
public class SearchResultsFragment extends DownloadUsersFragment {


	@Override
	protected int getTitle() {
		return R.string.search_results;
	}

	@Override
	protected int getDownloadType() {
		// download type of the search result list
		return 119;
	}

}
