// Stand-in for com.theartofdev.edmodo.cropper.CropImage (Android Image Cropper), which is not served here: only the members the app calls.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * start() opens the system image picker (ACTION_GET_CONTENT image/*) for result through the
 * fragment, under CROP_IMAGE_ACTIVITY_REQUEST_CODE. getActivityResult() then crops the picked
 * image, centered, to the asked aspect ratio, writes it as PNG to the cache dir and gives its Uri.
 */
public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    /** The request in progress: the picker's result intent does not carry it back. */
    private static Context pendingContext;
    private static int pendingRatioX;
    private static int pendingRatioY;

    private CropImage() {
    }

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    /**
     * Crops the image picked in the result intent. Returns a result with neither Uri nor error when
     * nothing was picked, and a result with the error when the image cannot be read or written.
     */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null || data.getData() == null || pendingContext == null) {
            return new ActivityResult(null, null);
        }
        try {
            Bitmap source;
            try (InputStream in = pendingContext.getContentResolver().openInputStream(data.getData())) {
                source = in == null ? null : BitmapFactory.decodeStream(in);
            }
            if (source == null) {
                throw new IOException("Not an image: " + data.getData());
            }
            Bitmap cropped = crop(source, pendingRatioX, pendingRatioY);
            File file = new File(pendingContext.getCacheDir(), "cropped_" + System.currentTimeMillis() + ".png");
            try (OutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return new ActivityResult(Uri.fromFile(file), null);
        } catch (IOException | RuntimeException e) {
            return new ActivityResult(null, e);
        }
    }

    /** Largest centered region with the ratio x:y; the whole image when no ratio was asked. */
    static Bitmap crop(Bitmap source, int ratioX, int ratioY) {
        int width = source.getWidth();
        int height = source.getHeight();
        if (ratioX <= 0 || ratioY <= 0) {
            return source;
        }
        int cropWidth = width;
        int cropHeight = (int) ((long) width * ratioY / ratioX);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = (int) ((long) height * ratioX / ratioY);
        }
        cropWidth = Math.max(1, cropWidth);
        cropHeight = Math.max(1, cropHeight);
        return Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
    }

    public static final class ActivityBuilder {

        private int aspectRatioX;
        private int aspectRatioY;
        private boolean fixAspectRatio;

        ActivityBuilder() {
        }

        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            this.aspectRatioX = aspectRatioX;
            this.aspectRatioY = aspectRatioY;
            this.fixAspectRatio = true;
            return this;
        }

        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            this.fixAspectRatio = fixAspectRatio;
            return this;
        }

        public void start(Context context, Fragment fragment) {
            pendingContext = context.getApplicationContext();
            pendingRatioX = fixAspectRatio ? aspectRatioX : 0;
            pendingRatioY = fixAspectRatio ? aspectRatioY : 0;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            fragment.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {

        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
