/*
 * Static helpers shared across the app. They pick and apply themes from the THEME key in the
 * default SharedPreferences, build the fixed main-menu lists, and do row and position arithmetic
 * for lists that mix ad rows with content. Others pick an ad network from a JSON file, wrap
 * preference reads and writes, check a remote size with a HEAD request, and extract zips. setTheme
 * also completes first-run setup by storing the default main menu item and ONBOARDING_FINISHED.
 * The styling helpers only change the views they are given, so the caller decides when they run.
 */
package org.ralvalix.musicplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import jp.wasabeef.blurry.Blurry;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class Utils {

    /**
     * The preference-reading methods reassign this from the context before each use, so no earlier
     * value is relied on.
     */
    static SharedPreferences defaultPreferences;

    /**
     * Context.setTheme affects only views inflated afterwards, so this must run before the layout
     * is inflated.
     */
    public static void setTheme(Context context, String theme) {

        // Checking if onboarding is finished or not
        if (!getPrefBool(context, "ONBOARDING_FINISHED", false)) {
            setPrefString(context, "MAIN_MENU_ITEM_SELECTED", context.getString(R.string.default_main_menu_item_selected));
            setPrefBool(context, "ONBOARDING_FINISHED", true);
        }

        // A blank argument such as "  " means the saved THEME preference is used, or default_theme
        // when none is saved.
        if (theme.isEmpty() || theme.trim().isEmpty()) {
            defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            theme = defaultPreferences.getString("THEME", context.getString(R.string.default_theme));
        }

        // Only BLACK gets its own style; DARK and every other name, such as LIGHT or CUSTOM, fall
        // back to Theme_3MX.
        switch (theme) {
            case "DARK":
                context.setTheme(R.style.Theme_3MX);
                break;
            case "BLACK":
                context.setTheme(R.style.Theme_3MX_BLACK);
                break;
            default:
                context.setTheme(R.style.Theme_3MX);
        }

    }

    public static void setMainMenuContainerStyle(Context context, ImageView mainMenuContainerBackground) {
        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String theme = defaultPreferences.getString("THEME", context.getString(R.string.default_theme));
        // Only DARK paints a solid colour; any other theme leaves the view unchanged.
        switch (theme) {
            case "DARK":
                mainMenuContainerBackground.setBackgroundColor(Color.parseColor("#070b0e"));
                break;
            default:
        }
    }

    public static void setTabContainerStyle(Context context, ImageView tabContainerBackground) {
        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String theme = defaultPreferences.getString("THEME", context.getString(R.string.default_theme));
        // Every theme takes the same path: the view is made 20% opaque and gets a blurred copy of
        // tab_background, with radius 30 and sampling 20.
        switch (theme) {
            case "DARK":
            default:
                tabContainerBackground.setAlpha(0.2f);
                Bitmap tabBackground = BitmapFactory.decodeResource(context.getResources(), R.drawable.tab_background);
                Blurry.with(context).radius(30).sampling(20).from(tabBackground).into(tabContainerBackground);
        }
    }

    public static void setSearchBoxStyle(Context context, ImageView searchBoxBackground) {
        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String theme = defaultPreferences.getString("THEME", context.getString(R.string.default_theme));
        // Same treatment as the tab container, drawn from the same tab_background drawable.
        switch (theme) {
            case "DARK":
            default:
                searchBoxBackground.setAlpha(0.2f);
                Bitmap tabBackground = BitmapFactory.decodeResource(context.getResources(), R.drawable.tab_background);
                Blurry.with(context).radius(30).sampling(20).from(tabBackground).into(searchBoxBackground);
        }
    }

    public static void setMusicControlBoxStyle(Context context, ImageView musicControlBoxBackground) {
        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String theme = defaultPreferences.getString("THEME", context.getString(R.string.default_theme));
        // DARK gets a solid colour; any other theme gets the blurred black background at 20%
        // opacity.
        switch (theme) {
            case "DARK":
                musicControlBoxBackground.setBackgroundColor(Color.parseColor("#070b0e"));
                break;
            default:
                musicControlBoxBackground.setAlpha(0.2f);
                Bitmap blackBackground = BitmapFactory.decodeResource(context.getResources(), R.drawable.background_black);
                Blurry.with(context).radius(30).sampling(20).from(blackBackground).into(musicControlBoxBackground);
        }
    }

    public static void setBackground(Context context, ImageView backgroundImage, ImageView overlay) {
        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String theme = defaultPreferences.getString("THEME", context.getString(R.string.default_theme));
        // CUSTOM decodes the image file path saved under BACKGROUND_IMAGE, and DARK and LIGHT use
        // flat colours. BLACK and WHITE leave the view untouched, and any other name shows the dog
        // drawable.
        switch (theme) {
            case "CUSTOM":
                backgroundImage.setImageBitmap(
                        BitmapFactory.decodeFile(
                                defaultPreferences.getString("BACKGROUND_IMAGE", ""))
                );
                break;
            case "DARK":
                backgroundImage.setBackgroundColor(Color.parseColor("#0c1216"));
                break;
            case "LIGHT":
                backgroundImage.setBackgroundColor(Color.parseColor("#f9fafb"));
                break;
            case "BLACK":
            case "WHITE":
                break;
            default:
                backgroundImage.setBackgroundResource(R.drawable.dog);
        }

        // THEME is read again to decide the overlay: every theme except DARK and LIGHT dims the
        // background with black at 70% opacity, so CUSTOM, BLACK and WHITE get it too.
        theme = defaultPreferences.getString("THEME", context.getString(R.string.default_theme));
        switch (theme) {
            case "DARK":
            case "LIGHT":
                break;
            default:
                overlay.setAlpha(0.7f);
                overlay.setBackgroundColor(Color.BLACK);
        }
    }

    /**
     * Each returned entry is a fresh map with title and uid, an empty image and type, and index
     * and indexByUser as strings counting up from "0".
     */
    public static ArrayList<LinkedHashMap<String, String>> getMainMenu(Context context, String mainMenuItemSelected) {
        ArrayList<LinkedHashMap<String, String>> data = new ArrayList<>();
        LinkedHashMap<String, String> item = new LinkedHashMap<>();

        // The default label comes first, but Java still matches the named cases. Any unmatched id,
        // e.g. "main_menu_music", gives the three-entry music, video and FM radio list.
        switch (mainMenuItemSelected) {
            default:
                item.put("title", context.getString(R.string.main_menu_music));
                item.put("uid", "main_menu_music");
                item.put("image", "");
                item.put("type", "");
                item.put("index", "0");
                item.put("indexByUser", "0");
                data.add(item);

                // A new map is needed for each entry; otherwise the list would hold one map
                // several times, and every row would show the last values written.
                item = new LinkedHashMap<>();
                item.put("title", context.getString(R.string.main_menu_video));
                item.put("uid", "main_menu_video");
                item.put("image", "");
                item.put("type", "");
                item.put("index", "1");
                item.put("indexByUser", "1");
                data.add(item);

                item = new LinkedHashMap<>();
                item.put("title", context.getString(R.string.main_menu_fm_radio));
                item.put("uid", "main_menu_fm_radio");
                item.put("image", "");
                item.put("type", "");
                item.put("index", "2");
                item.put("indexByUser", "2");
                data.add(item);
                break;
            case "main_menu_bd_cricket":
                item.put("title", context.getString(R.string.main_menu_bd_cricket));
                item.put("uid", "main_menu_bd_cricket");
                item.put("image", "");
                item.put("type", "");
                item.put("index", "0");
                item.put("indexByUser", "0");
                data.add(item);
                break;
            case "main_menu_bd_newspaper":
                item.put("title", context.getString(R.string.main_menu_bd_newspaper));
                item.put("uid", "main_menu_bd_newspaper");
                item.put("image", "");
                item.put("type", "");
                item.put("index", "0");
                item.put("indexByUser", "0");
                data.add(item);
                break;
            // The TV selection lists two entries: TV at index 0 and newspaper at index 1.
            case "main_menu_bd_tv":
                item.put("title", context.getString(R.string.main_menu_bd_tv));
                item.put("uid", "main_menu_bd_tv");
                item.put("image", "");
                item.put("type", "");
                item.put("index", "0");
                item.put("indexByUser", "0");
                data.add(item);

                item = new LinkedHashMap<>();
                item.put("title", context.getString(R.string.main_menu_bd_newspaper));
                item.put("uid", "main_menu_bd_newspaper");
                item.put("image", "");
                item.put("type", "");
                item.put("index", "1");
                item.put("indexByUser", "1");
                data.add(item);
                break;
            // The label ends in 1 but the stored uid does not, so only the exact string
            // "main_menu_us_ib1" selects this entry.
            case "main_menu_us_ib1":
                item.put("title", context.getString(R.string.main_menu_us_ib));
                item.put("uid", "main_menu_us_ib");
                item.put("image", "");
                item.put("type", "");
                item.put("index", "0");
                item.put("indexByUser", "0");
                data.add(item);
                break;
        }
        return data;
    }

    public static int getThemeAttrColorValue(Context context, int attributeId) {
        TypedValue typedValue = new TypedValue();
        // resolveRefs true follows attribute references to the final value; for a colour
        // attribute, data is the packed ARGB int.
        context.getTheme().resolveAttribute(attributeId, typedValue, true);
        return typedValue.data;
    }

    // Position helpers for lists that interleave ad slots with regular items
    public static class AdsRegularIntervalSix {
        // Total number of rows: the items plus the ad slots between them
        public static int getItemCount(int numOfItems) {
            int totalItem = 0;
            int totalAd = 0;
            // Zero or a negative count is returned unchanged.
            if (numOfItems < 1) {
                return numOfItems;
            }
            else if (numOfItems == 1 || numOfItems == 2 || numOfItems == 3 || numOfItems == 4 || numOfItems == 5) {
                // One to five items get a single ad row, e.g. 4 items give 5 rows.
                totalItem = numOfItems + 1;
            }
            else if (numOfItems == 6) {
                // Six items get two ad rows, at positions 0 and 7, so 8 rows in all.
                totalItem = numOfItems + 2;
            }
            else {
                // Adds one ad for every full six items beyond the first six. With 13 items, i runs
                // 1 to 7 and only 6 qualifies, so totalAd is 1 and the result is 13 + 2 + 1 = 16.
                for (int i = 1; i <= numOfItems - 6; i++) {
                    if ((i % 6) == 0) {
                        totalAd++;
                    }
                }
                totalItem = numOfItems + 2 + totalAd;

                return totalItem;
            }
            return totalItem;
        }

        // Constants.AD for an ad slot (positions 0, 7, 14, 21, ...), else Constants.CONTENT
        public static int getItemViewType(int position) {
            // Positions 0 and 7 are ads and 1 to 6 are content; above 7, every seventh position,
            // e.g. 14 or 21, is an ad.
            if (position == 0 || position == 7) {
                return Constants.AD;
            } else if (position < 7) {
                return Constants.CONTENT;
            }

            return (position - 7) % 7 == 0 ? Constants.AD : Constants.CONTENT;
        }

        /**
         * Maps a row position to an index into the content items. Ad positions return 0, the same
         * as the first item, so the result is a content index only where getItemViewType reports
         * CONTENT.
         */
        public static int getPosition(int position) {
            switch (position) {
                case 0:
                    return 0;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    // The first six content rows sit one after the leading ad, e.g. position 3 is
                    // item 2.
                    return position - 1;
                case 7:
                    return 0;
            }
            if ((position - 7) % 7 == 0) {
                return 0;
            }
            // j counts the ad rows past position 7 up to this one. Subtracting j and the two ads
            // at 0 and 7 gives the item, e.g. position 15: j is 1, so 15 - 3 = 12.
            int j = 0;
            for (int i = 1; i <= position - 7; i++) {
                if ((i % 7) == 0) {
                    j++;
                }
            }

            return position - (2 + j);


        }
    }

    /**
     * randomNumber is a random 1 to 6. Its text is looked up under
     * ad_network_key, then adUnitType, in the ad network file. "facebook" is returned when the
     * file is absent or any level is missing or of another type, because every exception is
     * swallowed. Creates the data folder as a side effect.
     */
    public static String getAdNetwork(Context context, String adUnitType) {
        int randomNumber = new Random().nextInt(6) + 1;
        // Loading countries ad network
        String adNetwork = "facebook";
        File dataFolder = new File(context.getFilesDir() + File.separator + context.getString(R.string.device_data_dir));
        if (!dataFolder.exists()) {
            dataFolder.mkdir();
        }
        File adNetworkFile = new File(dataFolder, context.getString(R.string.filename_ad_network));
        if (adNetworkFile.exists()) {
            try (FileReader reader = new FileReader(adNetworkFile)) {
                JSONParser parser = new JSONParser();
                JSONObject adNetworkJson = (JSONObject) parser.parse(reader);
                adNetworkJson = (JSONObject) adNetworkJson.get(context.getString(R.string.ad_network_key));
                adNetworkJson = (JSONObject) adNetworkJson.get(adUnitType);
                // JSON keys are strings, so the number becomes one, e.g. 3 becomes "3"; toString
                // also returns a numeric value as text.
                adNetwork = adNetworkJson.get("" + randomNumber).toString();
            } catch (Exception ignored) {
            }
        }
        // Logs the pick on every call, whether or not the file supplied it.
        Log.d("countryCode", "randomNumber: " + randomNumber + ", adUnitType: " + adUnitType + ", networkName: " + adNetwork);
        return adNetwork;
    }

    public static void setPrefBool(Context context, String preferenceKey, Boolean prefState) {
        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor preferencesEditor = defaultPreferences.edit();
        preferencesEditor.putBoolean(preferenceKey, prefState);
        // commit writes synchronously, and its boolean success result is ignored.
        preferencesEditor.commit();
    }

    public static boolean getPrefBool(Context context, String preferenceKey, Boolean defValue) {
        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return defaultPreferences.getBoolean(preferenceKey, defValue);
    }

    public static void setPrefString(Context context, String preferenceKey, String prefValue) {
        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor preferencesEditor = defaultPreferences.edit();
        preferencesEditor.putString(preferenceKey, prefValue);
        preferencesEditor.commit();
    }

    /**
     * Returns the Content-Length in bytes, or -1 when the server sends none or the length exceeds
     * the int range; for HTTP only headers are requested.
     */
    public static int getFileSize(URL url) {

        URLConnection conn = null;
        try {
            conn = url.openConnection();
            if (conn instanceof HttpURLConnection) {
                ((HttpURLConnection) conn).setRequestMethod("HEAD");
            }
            // Opening the input stream sends the request, which makes the headers available to
            // getContentLength.
            conn.getInputStream();
            return conn.getContentLength();
        } catch (IOException e) {
            // I/O failures, such as an unreachable host, surface as an unchecked RuntimeException
            // rather than a -1.
            throw new RuntimeException(e);
        } finally {
            // The connection is released on both success and failure.
            if (conn instanceof HttpURLConnection) {
                ((HttpURLConnection) conn).disconnect();
            }
        }
    }

    /**
     * Unpacks zipName, found in path, into path. path ends with a separator. Returns false on any
     * failure, a file that is not a zip included.
     */
    public static boolean unpackZip(String path, String zipName) {
        boolean result = true;
        try (ZipFile zipFile = new ZipFile(path + zipName)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            byte[] buffer = new byte[1024];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Entry names are resolved under path, so nested folders in the archive are
                // rebuilt there.
                File target = new File(path, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parent folders are created here too, because an archive may list a file without
                // a separate entry for its folder.
                target.getParentFile().mkdirs();
                try (InputStream in = zipFile.getInputStream(entry);
                     FileOutputStream out = new FileOutputStream(target)) {
                    int count;
                    // Copies in chunks of up to 1024 bytes until read reports the end; an existing
                    // file at the target is overwritten.
                    while ((count = in.read(buffer)) > 0) {
                        out.write(buffer, 0, count);
                    }
                }
            }
        } catch (IOException e) {
            // Extraction stops at the first failure, and files written before it stay on disk.
            result = false;
        }
        return result;
    }
}
