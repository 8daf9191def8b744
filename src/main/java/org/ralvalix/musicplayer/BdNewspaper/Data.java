/*
 * Builds the newspaper list for one category from JSON. A downloaded file in the app's data folder
 * is preferred, and the bundled raw resource is the fallback. The top-level object maps each
 * category to an array of items. Each item becomes a map with title, url, imageLocation and a full
 * image URL, the shape the Adapter reads.
 */
package org.ralvalix.musicplayer.BdNewspaper;

import android.content.Context;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.ralvalix.musicplayer.R;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class Data {
    public static ArrayList<LinkedHashMap<String, String>> getItems(Context ctx, String category) {
        ArrayList<LinkedHashMap<String, String>> data = new ArrayList<>();
        JSONParser parser = new JSONParser();
        JSONArray items = new JSONArray();
        try {
            // Creating the folder here is a side effect; the newspaper file itself is only read.
            File dataFolder = new File(ctx.getFilesDir() + File.separator + ctx.getString(R.string.device_data_dir));
            if (!dataFolder.exists()) {
                dataFolder.mkdir();
            }
            File bdNewspaperData = new File(dataFolder, ctx.getString(R.string.newspaper_filename));
            // The downloaded copy wins whenever it exists, so the bundled resource is read only
            // when that file is absent.
            if (bdNewspaperData.exists()) {
                try (FileReader reader = new FileReader(bdNewspaperData)) {
                    // A category missing from the JSON yields null here. The loop below then
                    // throws, and the catch returns an empty list.
                    items = (JSONArray) ((JSONObject) parser.parse(reader)).get(category);
                }
            } else {
                try (InputStream raw = ctx.getResources().openRawResource(R.raw.bd_newspaper)) {
                    items = (JSONArray) ((JSONObject) parser.parse(inputStreamToString(raw))).get(category);
                }
            }

            for (Object o : items) {
                JSONObject item = (JSONObject) o;
                LinkedHashMap<String, String> innerHash = new LinkedHashMap<>();
                innerHash.put("title", (String) item.get("title"));
                innerHash.put("url", (String) item.get("url"));
                innerHash.put("imageLocation", "remote");
                // The image value is appended to the data_endpoint string, so endpoint "E/" and
                // image "a.png" give "E/a.png".
                innerHash.put("imageFilename", ctx.getString(R.string.data_endpoint) + (String) item.get("image"));
                data.add(innerHash);
            }

        } catch (Exception e) {
        }
        // Any parse, cast or I/O failure is swallowed, so the list may be empty or hold only the
        // items converted before the failure.
        return data;
    }

    // convert InputStream to String
    public static String inputStreamToString(InputStream is) {
        // Sizes the buffer from available(), reads once, and decodes with the platform default
        // charset; an IOException returns null.
        String str = null;
        try {
            byte[] buffer = new byte[is.available()];
            is.read(buffer, 0, buffer.length);
            str = new String(buffer);
        } catch (IOException e) {
            return null;
        }
        return str;
    }
}
