/*
 * Builds a grid adapter of emotion images from app assets. The static factory picks either the
 * ignored or the regular emotion set, choosing both the asset folder and the matching name list.
 */
package net.lanbelix.ui.adapter;

import android.content.Context;

import net.lanbelix.R;
import net.lanbelix.utils.AssetsUtils;

public class EmotionsAdapter extends AssetsResAdapter {

    /**
     * Private, so instances come only from `createEmotionsAdapter`.
     */
    private EmotionsAdapter(Context c, String resDir, String[] names, AssetsUtils.Size size) {
        super(c, resDir, names, size);
    }

    public static EmotionsAdapter createEmotionsAdapter(Context context, boolean ignored) {
        String resDir = ignored ? "file:///android_asset/ignored_emotions" : "file:///android_asset/emotions";
        String[] resName = ignored ? AssetsUtils.getIgnoredEmotions(context) : AssetsUtils.getEmotions(context);
        // A null size is passed through to `AssetsResAdapter` unchanged.
        return new EmotionsAdapter(context, resDir, resName, null);
    }

    @Override
    protected int getItemView() {
        return R.layout.simple_smile_item;
    }
}
