/*
 * Holds the process-wide application object, which other screens reach through the static instance
 * set in onCreate, and the state they share: the default shared preferences, a lazily built Volley
 * request queue, a lazily built video cache proxy, the API base URL, and in-memory lists and the
 * selected video. onCreate computes the signing-certificate hash first, then opens the
 * preferences, then starts ads and push notifications, so getHashKey and every preference getter
 * or setter work only after it has run. Session values such as the user ID and access token are
 * stored as preference strings, where an empty string means unset.
 */
package com.jaltenor.ht.tik;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.danikula.videocache.HttpProxyCacheServer;
import com.onesignal.OneSignal;

import app.feed.AdInitializer;
import app.feed.model.Banner;
import app.feed.model.Category;
import app.feed.model.Language;
import app.feed.model.VideoItem;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class App extends MultiDexApplication {

    /**
     * Assigned in onCreate and read by activities as App.instance; it is null until the
     * application object has been created.
     */
    public static App instance;
    public SharedPreferences preferences;

    /**
     * Null until the first getBaseUrl call fills it. A value assigned here earlier is kept
     * instead.
     */
    public String baseUrl = null;
    public RequestQueue requestQueue;

    /**
     * Built on the first getProxyServer call and reused after that.
     */
    public HttpProxyCacheServer proxyServer;

    public VideoItem selectedVideo;
    /**
     * Starts as an empty list, while categoryList and languageList start null until code assigns
     * them.
     */
    public ArrayList<Banner> bannerList = new ArrayList<>();
    public ArrayList<Category> categoryList;
    public ArrayList<Language> languageList;

    public int screenWidth;

    /**
     * Cache for getDeviceID; null means the ID has not been computed yet.
     */
    public String deviceId;

    public <T> void addToRequestQueue(Request<T> req) {
        // Every request added here gets the same tag, VolleyLog.TAG, so cancelling by that tag
        // drops all of them at once. getRequestQueue creates the queue on first use.
        req.setTag(VolleyLog.TAG);
        getRequestQueue().add(req);
    }

    public void setUsername(String username) {
        // Like the other setters here, commit writes the preference synchronously on the calling
        // thread before returning.
        preferences.edit().putString("username", username).commit();
    }

    public void setFacebook(String facebook) {
        preferences.edit().putString("facebook", facebook).commit();
    }

    public String getFcm() {
        // Returns an empty string when no token has been stored.
        return preferences.getString("fcm", "");
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public String hashKey;
    public String getHashKey() {
        // Throws on the null field if called before onCreate. trim removes the trailing newline
        // that Base64 flag 0 (DEFAULT) appends to the hash.
        return hashKey.trim();
    }

    public String getLanguages() {
        // Returns an empty string when unset; the category screen sends it as is in its language
        // parameter.
        return preferences.getString("languages", "");
    }

    public void setName(String name) {
        preferences.edit().putString("name", name).commit();
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Uses the application context, so the queue holds no reference to an activity.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public String getBaseUrl() {
        if (baseUrl == null) {
            // Base url for your api.
            baseUrl = "https://api.backend.example/android/";



        }
        return baseUrl;
    }

    // Spelt with "ID": Context already declares int getUserId() and int getDeviceId().
    public String getUserID() {
        return preferences.getString("user_id", "");
    }

    public boolean isLoggedIn() {
        // Needs both a non-empty access token and a non-empty user ID. clearSession empties both,
        // which makes this false.
        return !getAccessToken().isEmpty() && !getUserID().isEmpty();
    }



    public void clearSession() {
        // Only the user ID and access token are emptied; the username, profile fields and fcm
        // values stay stored.
        preferences.edit().putString("user_id","").commit();
        preferences.edit().putString("accessToken","").commit();
    }

    public final HttpProxyCacheServer buildProxyServer() {
        HttpProxyCacheServer.Builder builder = new HttpProxyCacheServer.Builder(this);
        // Caps the proxy's disk cache at 20 files. Each call builds a new server, so callers use
        // getProxyServer to share one.
        builder.maxCacheFilesCount(20);
        return builder.build();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so code started by the initializers below can already reach
        // App.instance.
        instance = this;

        String hash = "";
        try {
            // Signature hash: each signing certificate is SHA-1 hashed and Base64 encoded.
            // When there are several, only the last one is kept. Any failure leaves hash as "".
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // "SHA" is the standard Java alias for SHA-1.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Each pass overwrites hash, so with several signing certificates the result comes
                // from the last one.
                hash = new String(Base64.encode(md.digest(), 0));
                Log.e("hash key", hash);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("name not found", e1.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }


        // Assigned after the try block, so hashKey holds an empty string when any step above
        // threw.
        hashKey = hash;



        // Preferences open only after the hash is computed. No preference accessor may run before
        // this line, and AdInitializer and OneSignal start after it.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        AdInitializer.init(this);

        OneSignal.Builder builder = OneSignal.startInit(this);
        // Incoming pushes are shown as system notifications even while the app is in the
        // foreground.
        builder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
        // The device is unsubscribed from pushes while the user has notifications disabled.
        builder.unsubscribeWhenNotificationsAreDisabled(true);
        builder.init();

    }

    public String getUsername(){
        return preferences.getString("username","");
    }

    /**
     * Builds a device ID from build properties, the Android ID and the Wi-Fi MAC address,
     * hashed with SHA-256 as an upper-case hex string.
     */
    public String getDeviceID() {
        // Computed once per process; later calls return the cached string.
        if (deviceId == null) {

            // The prefix "35" is followed by one digit per build field, namely its length modulo
            // 10. For example, a BRAND of length 7 adds "7" and a MODEL of length 12 adds "2",
            // which gives 15 characters in all.
            String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
                    + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10)
                    + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10)
                    + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10)
                    + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10)
                    + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10)
                    + (Build.USER.length() % 10); // 13 digits


            String m_szAndroidID = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            android.net.wifi.WifiManager wm = (android.net.wifi.WifiManager) getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);

            String m_szWLANMAC = wm.getConnectionInfo().getMacAddress();

            // String concatenation turns a null Android ID or MAC address into the text "null", so
            // hashing still goes ahead.
            String m_szLongID = m_szDevIDShort + m_szAndroidID + m_szWLANMAC;
            System.out.println("m_szLongID " + m_szLongID);
            // compute SHA-256
            MessageDigest m = null;
            try {
                m = MessageDigest.getInstance("SHA-256");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            // getBytes uses the default charset while the length passed is the character count;
            // the two agree only for single-byte characters.
            m.update(m_szLongID.getBytes(), 0, m_szLongID.length());

            // get digest bytes
            byte p_md5Data[] = m.digest();

            // create a hex string
            String m_szUniqueID = new String();
            for (int i = 0; i < p_md5Data.length; i++) {
                // Masking with 0xFF maps the signed byte into 0..255, e.g. byte -1 becomes 255 and
                // then "ff". Values up to 0xF get a leading zero, so each byte gives two digits
                // and the 32-byte digest gives 64 hex characters.
                int b = (0xFF & p_md5Data[i]);
                // if it is a single digit, make sure it have 0 in front
                if (b <= 0xF)
                    m_szUniqueID += "0";
                // add number to string
                m_szUniqueID += Integer.toHexString(b);
            }
            // hex string to uppercase
            m_szUniqueID = m_szUniqueID.toUpperCase();
            Log.i("DeviceID", m_szUniqueID);

            Log.d("DeviceIdCheck", "DeviceId that generated MPreferenceActivity:" + m_szUniqueID);

            // Cached, so the build values, Android ID and MAC address are read only once per
            // process.
            deviceId = m_szUniqueID;
        }

        return deviceId;
    }

    public void setFcm(String fcm) {
        preferences.edit().putString("fcm", fcm).commit();
    }

    public void setTiktok(String tiktok) {
        preferences.edit().putString("tiktok", tiktok).commit();
    }

    public void setInstagram(String instagram) {
        preferences.edit().putString("instagram", instagram).commit();
    }

    public void setLanguages(String languages) {
        preferences.edit().putString("languages", languages).commit();
    }

    /**
     * Lazily builds the video caching proxy (at most 20 cached files) and keeps it for later calls.
     */
    public HttpProxyCacheServer getProxyServer() {
        // Reads the field once into a local, and builds and stores a server only while the field
        // is still null.
        HttpProxyCacheServer proxyServer = this.proxyServer;
        if (proxyServer == null) {
            proxyServer = buildProxyServer();
            this.proxyServer = proxyServer;
        }
        return proxyServer;
    }
    public void setYoutube(String youtube) {
        preferences.edit().putString("youtube", youtube).commit();
    }

    public void setBio(String bio) {
        preferences.edit().putString("bio", bio).commit();
    }

    /**
     * Stored as an int, unlike the string profile fields.
     */
    public void setTrusted(int trusted) {
        preferences.edit().putInt("trusted", trusted).commit();
    }
    public void setPhoto(String photo) {
        preferences.edit().putString("photo", photo).commit();
    }
    public String getAccessToken() {
        return preferences.getString("accessToken", "");
    }

    public String getEncodedAppID() {
        // Percent-encodes the package name for use inside a URL.
        return Uri.encode(getPackageName());
    }

    public void setFcmUpdated(boolean fcm_updated){
        preferences.edit().putBoolean("fcm_updated",fcm_updated).commit();
    }
}
