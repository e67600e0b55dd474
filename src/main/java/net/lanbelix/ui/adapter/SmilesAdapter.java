/*
 * Lists the smiley images from the app's assets smiles folder, using the names from
 * AssetsUtils.getSmiles and the simple_smile_item row layout. Instances are made only through
 * createSmilesAdapter.
 */
package net.lanbelix.ui.adapter;

import android.content.Context;

import net.lanbelix.R;
import net.lanbelix.utils.AssetsUtils;

public class SmilesAdapter extends AssetsResAdapter {

    private SmilesAdapter(Context context, String resDir, String[] resName, AssetsUtils.Size resSize) {
        super(context, resDir, resName, resSize);
    }

    public static SmilesAdapter createSmilesAdapter(Context context) {
        final String resDir = "file:///android_asset/smiles";
        final String[] resName = AssetsUtils.getSmiles(context);

        return new SmilesAdapter(context, resDir, resName, null);
    }

    @Override
    protected int getItemView() {
        return R.layout.simple_smile_item;
    }
}
