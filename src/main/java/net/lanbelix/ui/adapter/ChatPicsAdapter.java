/*
 * Pager adapter over chat pictures that inflates one frame per item up front. Each time a page is
 * instantiated it reuses that same frame and starts the image download again. The number of pages
 * is fixed when the adapter is built.
 */
package net.lanbelix.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.lanbelix.R;
import net.lanbelix.models.responses.ChatPicItem;
import net.lanbelix.utils.ImageUtils;

public class ChatPicsAdapter extends PagerAdapter {
    private Context context;
    private List<ChatPicItem> items;
    private List<FrameLayout> views;

    public ChatPicsAdapter(Context context, List<ChatPicItem> items) {
        this.context = context;
        this.items = items;
        // The frame list is sized from items at construction, so positions beyond that count have
        // no frame.
        views = createViews(items.size());
    }

    private List<FrameLayout> createViews(int count) {
        List<FrameLayout> views = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            FrameLayout frame = (FrameLayout) View.inflate(context, R.layout.pics_viewer_item, null);
            views.add(frame);
        }
        return views;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FrameLayout frame = views.get(position);
        View waiting = frame.findViewById(R.id.waiting);
        ImageView image = (ImageView) frame.findViewById(R.id.photo);
        String url = items.get(position).getImageUrl();
        ImageUtils.downloadPhoto(context, image, waiting, url);
        container.addView(frame);
        return frame;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the stored frame for the position rather than the passed object; the two are the
        // same instance because instantiateItem returns that frame.
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An equality check is enough because the page key returned by instantiateItem is the
        // frame view itself.
        return view.equals(object);
    }


}
