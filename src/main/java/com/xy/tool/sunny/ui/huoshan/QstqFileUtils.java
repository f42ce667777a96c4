package com.xy.tool.sunny.ui.huoshan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/** File helpers of the photo screens: read a picture, decode it, save a bitmap as a JPEG. */
public class QstqFileUtils {

    public static File getFileByPath(String path) {
        return path == null ? null : new File(path);
    }

    /**
     * A null, missing or unreadable path gives an empty array instead of an exception.
     */
    public static byte[] readFileByBytes(String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (IOException | RuntimeException e) {
            return new byte[0];
        }
    }

    /** Null when the bytes are no picture. */
    public static Bitmap bytes2Bitmap(byte[] bytes) {
        // The whole array is decoded at full size, with no sampling.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** Writes the bitmap as a JPEG into the app's pictures folder and returns the file's path. */
    public static String saveBitmap(Bitmap bitmap, Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Without external storage the file goes to internal files. The millisecond timestamp
        // names each save, as IMG_<millis>.jpg.
        File file = new File(dir != null ? dir : context.getFilesDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality is 95 of 100. The stream is closed before the path is returned.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            // A write failure reaches the caller as an unchecked exception.
            throw new IllegalStateException("Can't save " + file, e);
        }
        return file.getAbsolutePath();
    }
}
