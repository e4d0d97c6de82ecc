/*
 * Two halves of one image pick. getPickImageIntent builds the request a caller launches for a
 * result, and getImageFromResult turns the returned result into a Bitmap, or null when there is
 * nothing usable.
 */
package br.com.dalrevo.b2news.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Picks an image from the device's gallery or files.
 */
public class ImagePicker {

    private static final String TAG = ImagePicker.class.getSimpleName();

    public static Intent getPickImageIntent(Context context) {
        // ACTION_GET_CONTENT with CATEGORY_OPENABLE asks only for items that can be opened as a
        // stream, which getImageFromResult then reads through the ContentResolver.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }

    /**
     * Returns null when the pick was cancelled or the image cannot be read.
     */
    public static Bitmap getImageFromResult(Context context, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return null;
        }
        Uri uri = data.getData();
        // try-with-resources closes the stream whether decoding succeeds or throws.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // openInputStream can return null, and decodeStream returns null for data it cannot
            // decode; both end as a null result.
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "Could not read " + uri, e);
            return null;
        }
    }
}
