/*
 * Shows chat pictures in a swipeable pager, starting at a chosen picture. Both the list and the
 * starting index come from the fragment arguments, and they are read again on every resume. The
 * fragment supplies no action bar view.
 */
package net.lanbelix.ui.fragment.chat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.lanbelix.R;
import net.lanbelix.models.responses.ChatPicItem;
import net.lanbelix.ui.adapter.ChatPicsAdapter;
import net.lanbelix.ui.fragment.MainFragment;

public class PicsViewerFragment extends MainFragment {

  public static final String CHAT_PICS_KEY = "chat_pics";
  public static final String SELECTED_PIC_KEY = "selected_pic_key";
  private ViewPager pics;

  public PicsViewerFragment() {}

  @Override
  @Nullable
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_pics_viewer, null);

    pics = (ViewPager) root.findViewById(R.id.pics);

    return root;
  }

  @Override
  protected View createActionBar() {
    return null;
  }

  @SuppressWarnings("unchecked")
  @Override
  public void onResume() {
    super.onResume();

    Bundle args = getArguments();
    // Arguments must hold a serializable list under CHAT_PICS_KEY; a missing SELECTED_PIC_KEY
    // makes Bundle.getInt return 0, the first picture.
    List<ChatPicItem> items = (List<ChatPicItem>) args.getSerializable(CHAT_PICS_KEY);
    int selected = args.getInt(SELECTED_PIC_KEY);
    // A new adapter is set on each resume, so the pager always reflects the current arguments.
    pics.setAdapter(new ChatPicsAdapter(host, items));
    pics.setCurrentItem(selected);
  }
}
