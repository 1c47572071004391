/*
 * Keeps app settings in one private SharedPreferences file named "app": favorite flags keyed by
 * image id, a live-wallpaper flag, a device id with its MD5 hex digest, and an app version string.
 * Each setter opens a new editor on the shared editor field and commits synchronously, so the
 * values are written before the call returns. Getters read straight from the preferences and fall
 * back to false or null. The static md5 helper can also be called without an instance.
 */
package com.fenvavia.livingcolors.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PrefManager {
    private static final String TAG = PrefManager.class.getSimpleName();
    // Shared preferences file name
    private static final String PREF_NAME = "app";

    private static final String KEY_DEVICE_ID = "device_id";
    /**
     * Public, so other code can look up the stored hash by this key directly.
     */
    public static final String KEY_DEVICE_HASH = "deviceIDmd5";
    private static final String KEY_APP_VERSION = "app_version";
    private static final String KEY_NO_OF_COLUMNS = "no_of_columns";
    private static final String KEY_GOOGLE_USERNAME = "google_username";
    private static final String KEY_SET_AS_WALLPAPER = "set_as_wallpaper";

    private static final String KEY_ALBUMS = "albums";
    private static final String KEY_GALLERY_NAME = "gallery_name";
    private static final String KEY_LAST_WALLPAPER = "last_wallpaper";
    private static final String KEY_USE_LIVE_WALLPAPER = "use_live__wallpaper";
    public static final int MAX_NO_OF_GRID_COLUNS = 5;

    // Shared Preferences
    SharedPreferences pref;
    // Editor for Shared preferences
    SharedPreferences.Editor editor;
    // Context
    Context _context;
    // Shared pref mode
    int PRIVATE_MODE = 0;

    public PrefManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
    }

    // ------------------------------------------------------------------------
    // method for favorite images
    // ------------------------------------------------------------------------
    public void setFavoriteImage(String imgID, boolean isFavorite) {
        editor = pref.edit();
        editor.putBoolean(imgID, isFavorite);
        editor.commit();
    }

    public boolean getFavoriteImage(String imgID) {
        // Returns false for any image id that has never been set.
        return pref.getBoolean(imgID, false);
    }

    // ------------------------------------------------------------------------
    // method for use live wallpaper
    // ------------------------------------------------------------------------
    public void setUseLiveWallpaper(boolean isLive) {
        editor = pref.edit();
        editor.putBoolean(KEY_USE_LIVE_WALLPAPER, isLive);
        editor.commit();
    }

    public boolean getUseLiveWallpaper() {
        // Defaults to false until setUseLiveWallpaper has been called.
        return pref.getBoolean(KEY_USE_LIVE_WALLPAPER, false);
    }

    // ------------------------------------------------------------------------
    // method for unique device id
    // ------------------------------------------------------------------------
    public void setDeviceID(String deviceID) {
        editor = pref.edit();

        Log.d(TAG, "deviceID: " + deviceID);
        editor.putString(KEY_DEVICE_ID, deviceID);
        // The hash is written in the same commit as the id, so getDeviceHash and getDeviceID
        // change together. A null deviceID makes md5 throw NullPointerException before anything is
        // committed.
        editor.putString(KEY_DEVICE_HASH, md5(deviceID));

        editor.commit();
    }

    public String getDeviceID() {
        // Stays null until setDeviceID has been called.
        return pref.getString(KEY_DEVICE_ID, null);
    }

    public String getDeviceHash() {
        return pref.getString(KEY_DEVICE_HASH, null);
    }

    // ------------------------------------------------------------------------
    // method for app version
    // ------------------------------------------------------------------------
    public void setAppVersion(String version) {
        editor = pref.edit();

        Log.d(TAG, "App Version: " + version);
        editor.putString(KEY_APP_VERSION, version);

        editor.commit();
    }

    public String getAppVersion() {
        // Stays null until setAppVersion has been called.
        return pref.getString(KEY_APP_VERSION, null);
    }

    /**
     * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
     * characters. If MD5 is unavailable, it logs the error and returns an empty string.
     */
    public static final String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns a signed byte such as -1 into 255, giving "ff" rather
                // than "ffffffff". A byte of 10 gives "a", which the loop below pads to "0a" so
                // that each byte takes exactly two characters.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            Log.d(TAG, e.toString());
        }
        return "";
    }
}
