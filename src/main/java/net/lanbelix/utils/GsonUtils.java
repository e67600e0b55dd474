package net.lanbelix.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * One Gson for server JSON and stored preferences. Dates are read and written in the server format
 * of AppUtils.SERVER_DATE_FORMAT.
 */
public class GsonUtils {

    private static Gson gson;

    public static synchronized Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .setDateFormat(AppUtils.SERVER_DATE_FORMAT)
                    .create();
        }
        return gson;
    }
}
