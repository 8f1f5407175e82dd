package com.vallenor.library.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.Log;
import android.util.Size;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmap reading, scaling and saving, and simple shape drawables.
 */
public class ImageUtils {

    private static final String TAG = ImageUtils.class.getSimpleName();
    private static final int JPEG_QUALITY = 90;

    private ImageUtils() {
    }

    /**
     * Size of the image in the file, read from its header without decoding the pixels; 0 x 0
     * when the file is not an image. The EXIF orientation is not applied.
     */
    public static Size getBitmapSize(File file) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        return new Size(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }

    /**
     * The image scaled down to fit within maxWidth x maxHeight, keeping its proportions (1024 x
     * 300 with 512 x 512 gives 512 x 150), and turned upright as its EXIF orientation says.
     * Smaller images keep their size. Null when the file cannot be decoded.
     */
    public static Bitmap getScaleBitmapFromFile(File file, int maxWidth, int maxHeight) {
        final BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }

        final int rotation = getExifRotation(file);
        // Compare against the upright size.
        final int srcWidth = (rotation == 90 || rotation == 270) ? bounds.outHeight : bounds.outWidth;
        final int srcHeight = (rotation == 90 || rotation == 270) ? bounds.outWidth : bounds.outHeight;

        // Decode at the largest power-of-two reduction that is still at least the target size.
        int sampleSize = 1;
        while (srcWidth / (sampleSize * 2) >= maxWidth && srcHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return null;
        }

        final Matrix matrix = new Matrix();
        if (rotation != 0) {
            matrix.postRotate(rotation);
        }
        final int decodedWidth = (rotation == 90 || rotation == 270) ? bitmap.getHeight() : bitmap.getWidth();
        final int decodedHeight = (rotation == 90 || rotation == 270) ? bitmap.getWidth() : bitmap.getHeight();
        final float scale = Math.min(1f, Math.min((float) maxWidth / decodedWidth, (float) maxHeight / decodedHeight));
        if (scale < 1f) {
            matrix.postScale(scale, scale);
        }
        if (!matrix.isIdentity()) {
            final Bitmap transformed = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (transformed != bitmap) {
                bitmap.recycle();
            }
            bitmap = transformed;
        }
        return bitmap;
    }

    private static int getExifRotation(File file) {
        try {
            final ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            Log.w(TAG, "getExifRotation() cannot read " + file, e);
            return 0;
        }
    }

    /**
     * Writes the bitmap to the file as a JPEG, replacing what the file held.
     */
    public static void saveAsJPG(Bitmap bitmap, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                throw new IOException("Unable to encode the image as JPEG");
            }
            out.flush();
        }
    }

    /**
     * A filled circle (an ellipse when width and height differ) of the given size in pixels.
     */
    public static Drawable drawCircle(Context context, int width, int height, int color) {
        final ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.setIntrinsicWidth(width);
        circle.setIntrinsicHeight(height);
        circle.getPaint().setColor(color);
        circle.getPaint().setAntiAlias(true);
        return circle;
    }
}
