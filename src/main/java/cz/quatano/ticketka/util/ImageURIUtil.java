/*
 * Writes a Bitmap as a PNG into the app's private files directory, found through App.instance, and
 * returns the absolute path for later loading.
 */
package cz.quatano.ticketka.util;

import android.graphics.Bitmap;

import cz.quatano.ticketka.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stores images in the app's files folder.
 */
public abstract class ImageURIUtil {

    /**
     * Writes the bitmap as PNG under fileName and returns its path, or null when it can't be
     * written.
     */
    public static String save(String fileName, Bitmap image) {
        if (image == null) {
            return null;
        }
        File file = new File(App.instance.getFilesDir(), fileName);
        // try-with-resources closes the stream on success and on IOException; a file of the same
        // name is overwritten.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 does not change the output.
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
