/*
 * Reads bundled assets (a font, footprint, smile and card images, and the file lists of their
 * folders) and turns smile and card codes in editable text into inline images. Each folder listing
 * and the font are loaded once on first request and kept in static fields for the life of the
 * process. setImagesInText first rewrites emoticon shorthand into colon keys, then `showImage`
 * finds each key and spans the decoded, smile-sized or card bitmap over it. Image loads return
 * null when the asset cannot be opened.
 */
package net.lanbelix.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.style.ImageSpan;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.lanbelix.R;

public class AssetsUtils {

    /**
     * URL forms of the asset folders, for consumers that take a URL rather than an AssetManager
     * path; the private names below are the relative paths that AssetManager itself uses.
     */
    public static final String CARDS_DIR_PATH = "file:///android_asset/cards";
    public static final String SMILES_DIR_PATH = "file:///android_asset/smiles";
    public static final String EMOTIONS_DIR_PATH = "file:///android_asset/emotions";
    public static final String IGNORE_EMOTIONS_DIR_PATH = "file:///android_asset/ignored_emotions";
    public static final String FOOTPRINT_DIR_NAME = "footprints";

    private static final String ASSETS_DIR_PATH = "file:///android_asset/";
    private static final String FONT_PATH = "fonts/Roboto-Regular.ttf";
    private static final String CARDS_DIR_NAME = "cards";
    private static final String SMILES_DIR_NAME = "smiles";
    private static final String EMOTIONS_DIR_NAME = "emotions";
    private static final String IGNORE_EMOTIONS_DIR_NAME = "ignored_emotions";

    private static Typeface font;
    private static String[] smiles;
    private static String[] cards;
    private static String[] emotions;
    private static String[] ignoredEmotions;
    private static String[] footprints;

    /**
     * Built on the first call and then shared; later calls ignore their context.
     */
    public static Typeface getFontInstance(Context context) {
        if (font == null)
            font = Typeface.createFromAsset(context.getAssets(), FONT_PATH);
        return font;
    }

    /**
     * A name given without ".png" gets it appended, so "left" and "left.png" both open
     * "footprints/left.png"; returns null if the asset cannot be opened or decoded.
     */
    public static Bitmap createFootprint(Context context, String footprintName) {
        String footPath = FOOTPRINT_DIR_NAME + '/' + footprintName;
        if (!footPath.endsWith(".png")) {
            footPath = footPath + ".png";
        }
        AssetManager assets = context.getAssets();
        Bitmap bitmap = null;
        InputStream ims = null;
        try {
            ims = assets.open(footPath);
            bitmap = BitmapFactory.decodeStream(ims);
        } catch (IOException e) {
            L.e(e);
        } finally {
            closeStream(ims);
        }
        return bitmap;
    }

    /**
     * Accepts null so callers can close in finally even when open failed; a failing close is only
     * logged.
     */
    private static void closeStream(InputStream ims) {
        if (ims != null) {
            try {
                ims.close();
            } catch (IOException e) {
                L.e(e);
            }
        }
    }

    /**
     * Like the other cached getters, a failed listing stores an empty array, not null, so the read
     * is never retried.
     */
    public static String[] getFootprints(Context context) {
        if (footprints == null) {
            footprints = getAssetsRes(context, FOOTPRINT_DIR_NAME);
        }
        return footprints;
    }

    public static String[] getCards(Context context) {
        if (cards == null) {
            cards = getAssetsRes(context, CARDS_DIR_NAME);
        }
        return cards;
    }

    public static String[] getSmiles(Context context) {
        if (smiles == null) {
            smiles = getAssetsRes(context, SMILES_DIR_NAME);
        }
        return smiles;
    }

    public static String[] getEmotions(Context context) {
        if (emotions == null) {
            emotions = getAssetsRes(context, EMOTIONS_DIR_NAME);
        }
        return emotions;
    }

    public static String[] getIgnoredEmotions(Context context) {
        if (ignoredEmotions == null) {
            ignoredEmotions = getAssetsRes(context, IGNORE_EMOTIONS_DIR_NAME);
        }
        return ignoredEmotions;
    }

    /**
     * On an IOException it logs, shows a long toast and returns an empty array, so callers can
     * loop without a null check.
     */
    public static String[] getAssetsRes(Context context, String dirName) {
        String[] names = null;
        AssetManager assets = context.getAssets();
        try {
            names = assets.list(dirName);
        } catch (IOException e) {
            L.e(e);
            AppUtils.showLongToast(context, R.string.smiles_read_error);
            names = new String[0];
        }
        return names;
    }

    public static Editable setImagesInText(Context context, Editable text) {
        String[] smiles = getSmiles(context);
        // ".png" is stripped first so typed file names become bare keys; then each emoticon maps
        // to a colon key, e.g. "hi :)" becomes "hi :smile:", which the smile pass below can match.
        String input = text.toString().replace(".png", "").replace(":]", ":bigsmile:").replace(":)", ":smile:").replace(":(", ":frown:").replace(";)", ":zwinker:").replace(":p", ":tongue:").replace(":D", ":happy:").replace("|)", ":ooooh:").replace("8)", ":tongue2:").replace(":O", ":openmouth:");
        // Clearing and reinserting puts the rewritten string back into the same Editable the
        // caller holds.
        text.clear();
        text.insert(0, input);
        for (String smile : smiles) {
            text = showImage(context, text, smile, true);
        }
        String[] cards = getCards(context);
        for (String card : cards) {
            // The return value can be ignored because showImage adds spans to the Editable it was
            // given.
            showImage(context, text, card, false);
        }
        return text;
    }

    private static Editable showImage(Context context, Editable text, String imageKey, boolean isSmile) {
        // "smile.png" gives key ":smile:" and image name "smile".
        String key = ':' + imageKey.replace(".png", "") + ':';
        String imageName = key.trim().replaceAll(":", "");
        String input = text.toString();
        int begin = input.indexOf(key);
        if (begin != -1) {
            // One bitmap is decoded per key and shared by every span for that key.
            Bitmap bitmap = isSmile ? createSmile(context, imageName) : createCard(context, imageName);
            while (begin != -1) {
                int end = begin + key.length();
                ImageSpan imageSpan = new ImageSpan(context, bitmap, 0);
                text.setSpan(imageSpan, begin, end, 34);
                // The search runs on the snapshot string, which spans do not change, and restarts
                // one character past the last match so every occurrence gets its own span.
                begin = input.indexOf(key, begin + 1);
            }
        }
        return text;
    }

    public static Bitmap createCard(Context context, String cardName) {
        return createImage(context, CARDS_DIR_NAME, cardName, false);
    }

    /**
     * Decodes the smile and scales it to a square of the smile_size dimension, ignoring its
     * original aspect ratio.
     */
    public static Bitmap createSmile(Context context, String imageName) {
        Resources resources = context.getResources();
        int smileHeight = resources.getDimensionPixelSize(R.dimen.smile_size);
        int smileWidth = resources.getDimensionPixelSize(R.dimen.smile_size);
        Bitmap bitmap = createImage(context, SMILES_DIR_NAME, imageName, true);
        return Bitmap.createScaledBitmap(bitmap, smileWidth, smileHeight, false);
    }

    private static Bitmap createImage(Context context, String imageDirName, String imageName, boolean isSmile) {
        AssetManager assets = context.getAssets();
        Bitmap bitmap = null;
        String fileName = getImageName(imageName, isSmile);
        InputStream ims = null;
        try {
            ims = assets.open(imageDirName + '/' + fileName);
            bitmap = BitmapFactory.decodeStream(ims);
        } catch (IOException e) {
            L.e(e);
        } finally {
            closeStream(ims);
        }
        return bitmap;
    }

    private static String getImageName(String imageName, boolean isSmile) {
        // Smiles are forced to ".png" and cards to ".jpg": "wink" becomes "wink.png", "ace"
        // becomes "ace.jpg", and a name already carrying the extension is not doubled.
        return isSmile ? (imageName.replace(".png", "") + ".png") : (imageName.replace(".jpg", "") + ".jpg");
    }

    public static List<String> getSmilesList(Context context) {
        String[] smiles = getSmiles(context);
        List<String> list = new ArrayList<String>();
        for (String smile : smiles) {
            // "smile.png" becomes ":smile:", matching the key showImage searches for.
            list.add(":" + smile.replace(".png", ":"));
        }
        return list;
    }

    public static List<String> getCardsList(Context context) {
        String[] cards = getCards(context);
        List<String> list = new ArrayList<String>();
        for (String str : cards) {
            // Wraps the listed file name as it stands, so "ace.jpg" becomes ":ace.jpg:".
            list.add(String.format(Locale.US, ":%s:", str));
        }
        return list;
    }


    /**
     * Target size passed to ImageUtils.downloadPhoto for client-side resizing.
     */
    public static class Size {
        public int width;
        public int height;
    }
}
