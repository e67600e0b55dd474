/*
 * Plays notification sounds bundled as app assets. A push intent's "type" extra is mapped to the
 * user's chosen sound id from the stored additional settings, and the id is mapped to an asset
 * path "sounds/<name>.mp3". One static MediaPlayer is shared by all calls: each playback releases
 * the previous player and builds a new one before loading the asset. The id NO_SOUND skips
 * playback entirely, and playback failures are logged rather than thrown.
 */
package net.lanbelix.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import net.lanbelix.models.postdata.DataAdditionalOptions;

public class SoundsUtil {
    /**
     * Sound id meaning "play nothing"; playSound(int, Context) returns before touching the player,
     * and getSoundById maps it to "no".
     */
    private final static int NO_SOUND = 99;
    /**
     * Shared by all callers; it stays null until the first playback, and stopPlay replaces it on
     * every later one.
     */
    static MediaPlayer mediaPlayer;

    public static void playSound(Context context, Intent intent) {
        String type = intent.getStringExtra("type");
        L.d("Type:" + type);
        playSound(context, type);
    }

    public static void playSound(Context context, String type) {
        int sound = getSoundByType(type, context);
        L.d("Sound:" + sound);
        playSound(sound, context);
    }

    public static void playSound(int soundID, Context context) {
        // Only NO_SOUND is skipped here; ids without a table entry still play, falling back to the
        // "default" asset.
        if (soundID != NO_SOUND) {
            String sound = getSoundById(soundID);
            L.d(sound);
            try {
                // This must come before setDataSource, because stopPlay is what creates the fresh
                // player; a released player cannot be given a new source.
                stopPlay();
                AssetFileDescriptor afd = context.getAssets().openFd(sound);
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // The player is handed the file descriptor with its offset and length during
                // setDataSource, so the asset descriptor is closed straight after that call.
                afd.close();
                // prepare() is synchronous, so the calling thread waits until the asset has been
                // loaded.
                mediaPlayer.prepare();
                mediaPlayer.setVolume(1f, 1f);
                mediaPlayer.start();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        L.v("finished");
                    }
                });
            } catch (Exception e) {
                // Any failure, such as a missing asset file, is only logged; the caller sees no
                // error, and no sound plays.
                L.e(e);
            }
        }
    }

    /**
     * Stops playback if it is running, releases the current player, then always creates a new one,
     * which is also how the very first call initializes the field.
     */
    private static void stopPlay() {
        if (mediaPlayer != null) {
            if (isMediaPlayerPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
    }

    private static boolean isMediaPlayerPlaying() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            return true;
        } else {
            return false;
        }
    }

    // Looks up the user's configured sound id for a push type; unknown types give 0.
    public static int getSoundByType(String string, Context context) {
        int sound = 0;
        if (string == null) {
            return sound;
        }
        // Settings are read only for a non-null type; a null type returns 0 before this point.
        DataAdditionalOptions settings = PrefUtils.getAdditionalSettings(context);
        // Starts as "0" so that a type matching no case yields the default sound id.
        String zero = "0";
        switch (string) {
            case "friend_online":
                zero = settings.friend_online_sound;
                break;
            case "footprint_given":
                zero = settings.new_footprints_sound;
                break;
            case "followed":
                zero = settings.saved_you_sound;
                break;
            case "new_message":
                zero = settings.new_messages_sound;
                break;
            case "new_visitor":
                zero = settings.profile_visited_sound;
                break;
            case "guestbook_entry":
                zero = settings.guestbook_entry_sound;
                break;
        }
        // A type can match a case whose stored setting is null; this treats that setting as 0.
        if (zero == null) {
            zero = "0";
        }
        // A stored value that is not numeric makes parseInt throw NumberFormatException, which
        // nothing in playSound(Context, String) catches.
        return Integer.parseInt(zero);
    }

    /**
     * Maps a sound id to its asset path; for example, 7 gives "sounds/Message.mp3". Ids without a
     * case, such as 26 to 29 or negative ids, keep "default". Ids 16 and 31 both map to Chicken.
     */
    private static String getSoundById(int sound_id) {
        String sound = "default";
        switch (sound_id) {
            case 0:
                sound = "default";
                break;
            case 1:
                sound = "Glockenspiel";
                break;
            case 2:
                sound = "DingDong";
                break;
            case 3:
                sound = "Telefon";
                break;
            case 4:
                sound = "Fanfare";
                break;
            case 5:
                sound = "Posteingang";
                break;
            case 6:
                sound = "Applaus";
                break;
            case 7:
                sound = "Message";
                break;
            case 8:
                sound = "Trompeten";
                break;
            case 9:
                sound = "Karamba";
                break;
            case 10:
                sound = "Taram";
                break;
            case 11:
                sound = "Scream";
                break;
            case 12:
                sound = "Pfeifen";
                break;
            case 13:
                sound = "Jooooohh";
                break;
            case 14:
                sound = "Loudyeah";
                break;
            case 15:
                sound = "Hupe";
                break;
            case 16:
                sound = "Chicken";
                break;
            case 17:
                sound = "Dang";
                break;
            case 18:
                sound = "Scream2";
                break;
            case 19:
                sound = "Space1";
                break;
            case 20:
                sound = "Space2";
                break;
            case 21:
                sound = "Space3";
                break;
            case 22:
                sound = "Space4";
                break;
            case 23:
                sound = "Yippee";
                break;
            case 24:
                sound = "Sirene";
                break;
            case 25:
                sound = "SmallWah";
                break;
            case 30:
                sound = "TickTak";
                break;
            case 31:
                sound = "Chicken";
                break;
            case 32:
                sound = "KuckKuck";
                break;
            case 33:
                sound = "DimDam";
                break;
            case 34:
                sound = "DoorRing";
                break;
            case 35:
                sound = "Thawaa";
                break;
            case 36:
                sound = "LaserBubbles";
                break;
            case 37:
                sound = "Ha";
                break;
            case 38:
                sound = "LaserShot";
                break;
            case 39:
                sound = "OhNo";
                break;
            case 40:
                sound = "Lion";
                break;
            case 41:
                sound = "HeavyScream";
                break;
            case 42:
                sound = "Gewitter";
                break;
            case 43:
                sound = "Blitzeinschlag";
                break;
            case 44:
                sound = "HeftigerBitz";
                break;
            case 45:
                sound = "DiesDas";
                break;
            case NO_SOUND:
                sound = "no";
                break;
        }
        // Every result, including "no" for NO_SOUND, is resolved relative to the "sounds" asset
        // folder.
        return "sounds/" + sound + ".mp3";

    }
}
