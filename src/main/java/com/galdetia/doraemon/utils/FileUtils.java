/*
 * writeToFile and readFromFile are the two halves of the cache. A write replaces the whole file
 * under the given name, and a read returns its full contents as UTF-8 text. Both log and swallow
 * failures, so a failed write throws nothing to the caller, and every read result must be checked
 * for null.
 */
package com.galdetia.doraemon.utils;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The JSON cache of API replies for offline display: one private app file per name. The name must
 * not contain "/" to be written. A file that is not there, or cannot be read, reads as null, which
 * Gson turns into a null object.
 */
public class FileUtils {
    private static final String TAG = FileUtils.class.getSimpleName();

    public static void writeToFile(Context context, String name, String data) {
        FileOutputStream out = null;
        try {
            // MODE_PRIVATE without append truncates any earlier file, so the newest reply replaces
            // the old one instead of adding to it.
            out = context.openFileOutput(name, Context.MODE_PRIVATE);
            // A null data throws NullPointerException here, and it is not caught.
            out.write(data.getBytes("UTF-8"));
        } catch (IOException e) {
            Log.e(TAG, "write " + name + " failed: " + e);
        } finally {
            // out stays null if openFileOutput failed, so close runs only on a stream that was
            // opened.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, "close " + name + " failed: " + e);
                }
            }
        }
    }

    public static String readFromFile(Context context, String name) {
        FileInputStream in = null;
        try {
            in = context.openFileInput(name);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads in 4 KB chunks until read returns -1 at end of stream, so a file of any size
            // is read whole.
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } catch (FileNotFoundException e) {
            // A missing file is normal for a cache that was never written, so it returns null
            // without logging.
            return null;
        } catch (IOException | IllegalArgumentException e) {
            Log.e(TAG, "read " + name + " failed: " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(TAG, "close " + name + " failed: " + e);
                }
            }
        }
    }
}
