/*
 * Loads remote images into ImageViews through one shared Picasso instance, backed by an OkHttp
 * disk cache whose network responses are rewritten to be cacheable for ten days. Each load cancels
 * any earlier request on the same view, shows a default drawable, and swaps visibility between the
 * image and an optional waiting view until LoaderCallback reports success or failure. Avatars are
 * requested through a server-side resize URL at 150x200 with scale type 1.
 */
package net.lanbelix.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Callback;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.IOException;

import net.lanbelix.R;
import net.lanbelix.http.URLS;

public class ImageUtils {

    public static final int defWidth = 150;
    public static final int defHeight = 200;
    public static final int centerCrop = 1;

    /**
     * 10 MiB (10,485,760 bytes) of disk cache.
     */
    private static final long DISK_CACHE_SIZE = 1024 * 1024 * 10;
    private static final String PICASSO_CACHE = "picasso-cache";

    private static Picasso instance;

    public static void downloadAvatar(Context ctx, ImageView photo, View waiting, String url) {
        downloadPhoto(ctx, photo, waiting, serverResizeUrl(url, ImageUtils.defWidth, ImageUtils.defHeight, ImageUtils.centerCrop), null, R.drawable.default_photo);
    }

    public static void downloadPhoto(Context ctx, ImageView photo, View waiting, String url) {
        ImageUtils.downloadPhoto(ctx, photo, waiting, url, null, R.color.half_transparent);
    }

    public static void downloadPhoto(Context ctx, ImageView photo, View waiting, String url, AssetsUtils.Size desiredSize, int defaultPhoto) {
        Picasso picasso = ImageUtils.getPicasso(ctx);
        // Cancelling first keeps a reused view from later receiving the image of an earlier
        // request.
        picasso.cancelRequest(photo);
        photo.setImageResource(defaultPhoto);
        if (url.isEmpty()) {
            // An empty URL leaves the default drawable visible and hides the waiting view.
            showPhoto(photo, waiting, true);
        } else {
            if (waiting != null)
                showPhoto(photo, waiting, false);
            RequestCreator creator = picasso.load(url.isEmpty() ? null : url);
            creator.error(defaultPhoto);
            creator.placeholder(defaultPhoto);
            if (desiredSize != null)
                creator.resize(desiredSize.width, desiredSize.height);
            // Error and placeholder use the same default, so a failed load shows the same image as
            // an empty URL.
            creator.into(photo, new LoaderCallback(photo, waiting));
        }
    }

    public static String serverResizeUrl(String originUrl, int defWidth, int defHeight, int scaleType) {
        return URLS.createResizeUrl(originUrl.replace("\\", ""), defWidth, defHeight, scaleType);
    }

    private static void showPhoto(ImageView photo, View waiting, boolean show) {
        // INVISIBLE keeps the photo's layout space while the waiting view is shown.
        photo.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        if (waiting != null) {
            waiting.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Built lazily on the first call and reused; only the first context is used to locate the
     * cache directory.
     */
    private static Picasso getPicasso(Context context) {
        if (instance != null) {
            return instance;
        }
        File cacheDir = new File(context.getCacheDir(), PICASSO_CACHE);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        OkHttpClient client = new OkHttpClient();
        client.setCache(new Cache(cacheDir, DISK_CACHE_SIZE));
        // Override server cache headers so images stay cached for ten days
        client.networkInterceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // As a network interceptor it rewrites only responses fetched from the server, so
                // stored entries carry the ten-day max-age (864,000 seconds).
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder()
                        .removeHeader("Pragma")
                        .removeHeader("Cache-Control")
                        .addHeader("Cache-Control", "public, max-age=" + 60 * 60 * 24 * 10)
                        .build();
            }
        });
        OkHttpDownloader downloader = new OkHttpDownloader(client);
        Picasso.Builder builder = new Picasso.Builder(context);
        builder.downloader(downloader);
        instance = builder.build();
        return instance;
    }

    /**
     * Keeps the two views so either outcome can show the photo and hide the waiting view.
     */
    private static class LoaderCallback implements Callback {

        private ImageView photo;
        private View waiting;

        private LoaderCallback(ImageView photo, View waiting) {
            this.photo = photo;
            this.waiting = waiting;
        }

        @Override
        public void onSuccess() {
            ImageUtils.showPhoto(photo, waiting, true);
        }

        @Override
        public void onError() {
            // On error Picasso has already set the error drawable, so showing the view reveals the
            // default image.
            ImageUtils.showPhoto(photo, waiting, true);
        }
    }

}
