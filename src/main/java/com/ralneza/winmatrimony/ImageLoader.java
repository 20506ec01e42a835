/*
 * Copies the bytes at a URL into a file under the public Download directory on a background
 * thread, then reports success or failure in a toast posted to the activity's UI thread.
 */
package com.ralneza.winmatrimony;

import android.app.Activity;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Saves a profile's horoscope image to the device's Download folder.
 */
public class ImageLoader {

    public static void imageDownload(final Activity activity, final String url, final String name, final String matrimonyId) {
        // Android does not allow network access on the main thread, hence the new thread. The
        // result toast is posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                // For example, name "Anu" and ID "WM12" give Horoscope_Anu_WM12.jpg. A second
                // download for the same profile overwrites that file.
                final File file = new File(folder, "Horoscope_" + name + "_" + matrimonyId + ".jpg");
                String message;
                try (InputStream in = new URL(url).openStream()) {
                    // The folder is created only after the URL has opened, so a failed connection
                    // creates nothing.
                    folder.mkdirs();
                    try (OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        // read returns -1 at the end of the stream, which ends the loop. Each pass
                        // writes only the n bytes actually read.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    message = "Horoscope saved to " + file.getPath();
                } catch (Exception e) {
                    message = "Download failed";
                }
                final String result = message;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }
}
