/*
 * Builds the channel list as string maps. It reads JSON from a channel file in the app's device
 * data directory when that file exists, and otherwise from the bundled raw resource. Both sources
 * must hold an array under "bd_channel_v4", and each element becomes one ordered map.
 * inputStreamToString supplies the raw resource text to the parser.
 */
package org.ralvalix.musicplayer.BdTv;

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

public class Channel {
    public static ArrayList<LinkedHashMap<String, String>> getItems(Context context) {
        ArrayList<LinkedHashMap<String, String>> list = new ArrayList<>();
        JSONParser parser   = new JSONParser();
        JSONArray  channels = new JSONArray();
        try{
            // The data directory is created if absent, but only the channel file inside it is read
            // here.
            File f = new File(context.getFilesDir() + File.separator + context.getString(R.string.device_data_dir));
            if (!f.exists()) {
                f.mkdir();
            }
            f = new File(f, context.getString(R.string.channel_filename));
            JSONObject jsonObject;
            if (f.exists()) {
                try (FileReader reader = new FileReader(f)) {
                    jsonObject = (JSONObject) parser.parse(reader);
                }
                channels  =  (JSONArray) jsonObject.get("bd_channel_v4");
            } else {
                // No downloaded channel list yet; fall back to the bundled one
                try (InputStream raw = context.getResources().openRawResource(R.raw.bd_channel)) {
                    jsonObject = (JSONObject) parser.parse(inputStreamToString(raw));
                }
                channels =  (JSONArray) jsonObject.get("bd_channel_v4");
            }
            // Each array element yields one map, kept in array order; a missing key stores null,
            // since casting null to String succeeds.
            for(Object obj : channels){
                JSONObject channel = (JSONObject)obj;
                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                map.put("title", (String)channel.get("title"));
                map.put("type", (String)channel.get("type"));
                map.put("url", (String)channel.get("url"));
                // Every entry is tagged remote, and its image value is appended to the
                // data_endpoint string to form the image address.
                map.put("imageLocation", "remote");
                map.put("imageFilename", context.getString(R.string.data_endpoint) + (String)channel.get("image"));
                list.add(map);
            }
        }catch(Exception e) {
        }
        // If any exception occurs, the list holds whatever entries were added before it, possibly
        // none.
        return list;
    }

    /**
     * Sizes the buffer from available(), fills it with one read call, and decodes it with the
     * platform default charset; returns null on IOException.
     */
    public static String inputStreamToString(InputStream inputStream) {
        try {
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer, 0, size);
            return new String(buffer);
        } catch (IOException e) {
            return null;
        }
    }
}
