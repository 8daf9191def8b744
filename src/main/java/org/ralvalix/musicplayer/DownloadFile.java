/*
 * Downloads one URL into a file in the app's data directory on a background thread and reports the
 * outcome on the UI thread. doInBackground returns null on success or the exception text on
 * failure. onPostExecute branches on that result and on the process name: "download_latest_data"
 * and "download_feed" unzip the file and, on success, store the current epoch seconds in a
 * preference, while any other name only reports. The param value "NoMessage" suppresses every
 * toast.
 */
package org.ralvalix.musicplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * The String result carries an error message, with null meaning success; no progress values are
 * published.
 */
public class DownloadFile extends AsyncTask<Void, Integer, String> {

    private Context mContext;
    private String sTargetFilename;
    private String sProcess;
    private String sUrl;
    private String sParam;

    private PowerManager.WakeLock mWakeLock;
    private SharedPreferences defaultPreferences;

    //Constructor to store all parameters given by calling activity
    public DownloadFile(Context context, String url, String filename, String process, String param) {
        mContext = context;
        sUrl = url;
        sTargetFilename = filename;
        sProcess = process;
        sParam = param;
    }

    @Override
    protected void onPreExecute() {

        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    @Override
    protected void onPostExecute(String result) {

        if (result == null) {

            switch (sProcess) {
                case "download_latest_data":

                    // unpackZip gets the data directory with a trailing separator plus the file
                    // name, and the timestamp is recorded only when it returns true.
                    if (Utils.unpackZip(mContext.getFilesDir() + File.separator +
                                    mContext.getString(R.string.device_data_dir) +File.separator,
                            sTargetFilename)) {
                        Log.e("countryCode", " DownloadFile: Latest data download success ");
                        // Milliseconds are divided down to whole seconds, so 1234567890123 is
                        // stored as "1234567890".
                        Utils.setPrefString(mContext.getApplicationContext(), "LATEST_DATA_DOWNLOADED",
                                (System.currentTimeMillis() / 1000) + "");
                    } else {
                        Log.e("countryCode", " DownloadFile: Latest data download failed ");
                    }
                    break;

                case "download_feed":
                    if (Utils.unpackZip(mContext.getFilesDir() + File.separator +
                                    mContext.getString(R.string.device_data_dir) +File.separator,
                            sTargetFilename)) {
                        // Any param other than "NoMessage", including an empty one, shows the
                        // toast.
                        if (!sParam.equals("NoMessage")) {
                            Toast.makeText(mContext, mContext.getString(R.string.download_success), Toast.LENGTH_LONG).show();
                        }
                        Utils.setPrefString(mContext.getApplicationContext(), "FEED_DOWNLOADED",
                                (System.currentTimeMillis() / 1000) + "");
                    } else {
                        if (!sParam.equals("NoMessage")) {
                            Toast.makeText(mContext, mContext.getString(R.string.download_error), Toast.LENGTH_LONG).show();
                        }
                        Log.e("countryCode", " DownloadFile: file download failed ");
                    }
                    break;

                // Other process names keep the downloaded file as it is, with no unpacking and no
                // timestamp.
                default:
                    if (!sParam.equals("NoMessage")) {
                        Toast.makeText(mContext, mContext.getString(R.string.download_success), Toast.LENGTH_LONG).show();
                    }
                    Log.d("countryCode", " DownloadFile: file download success: " + sTargetFilename);
            }
        } else {
            // A non-null result is the exception text from doInBackground.
            if (!sParam.equals("NoMessage")) {
                Toast.makeText(mContext, mContext.getString(R.string.download_error), Toast.LENGTH_LONG).show();
            }
            Log.e("countryCode", " DownloadFile: file download failed ");
        }
    }

    @Override
    protected String doInBackground(Void... arg0) {

        try {
            //Create url from given url string
            URL url = new URL(sUrl);
            //Get stream from GET request, and create data input stream to read it. Both, and the
            //output stream below, are closed when the copy ends or fails.
            try (InputStream is = url.openStream(); DataInputStream dis = new DataInputStream(is)) {
                Utils.getFileSize(url);

                //Check to see if data directory exists and create it if it doesn't
                File dataFolder = new File(mContext.getFilesDir() + File.separator + mContext.getString(R.string.device_data_dir));
                // mkdir creates only this last level, since the files directory above it already
                // exists.
                if (!dataFolder.exists()) {
                    dataFolder.mkdir();
                }

                //Create output stream with file path
                File targetFile = new File(dataFolder, sTargetFilename);
                // An older copy is removed first so the new download fully replaces it.
                if(targetFile.exists()){
                    targetFile.delete();
                }
                try (FileOutputStream fos = new FileOutputStream(targetFile)) {
                    byte[] buffer = new byte[1024];
                    int iRead = 0;
                    // read returns -1 at end of stream, so the loop copies chunks of up to 1024
                    // bytes, for example a 2500-byte body read as 1024, 1024 and 452.
                    while ((iRead = dis.read(buffer)) > 0) {
                        fos.write(buffer, 0, iRead);
                    }
                }
            }
        }
        catch(Exception e){
            // Any failure, from a malformed URL to a write error, becomes the result string, which
            // sends onPostExecute down the error path.
            return e.toString();
        }
        // Null tells onPostExecute that the copy finished.
        return null;
    }
}
