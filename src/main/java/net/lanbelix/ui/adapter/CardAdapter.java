/*
 * Lists the card images found in the app's cards asset folder. The private constructor leaves the
 * static factory as the only way to create one.
 */
package net.lanbelix.ui.adapter;

import android.content.Context;

import net.lanbelix.utils.AssetsUtils;

public class CardAdapter extends AssetsResAdapter {
    public static AssetsResAdapter createCardsAdapter(final Context context) {
        return new CardAdapter(context, AssetsUtils.getCards(context));
    }

    private CardAdapter(final Context context, final String[] cards) {
        super(context, "file:///android_asset/cards", cards);
    }
}
