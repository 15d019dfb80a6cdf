package com.cn.ralronor.yzxds.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩
 */
public class ImageUtils {

    private static final int JPEG_QUALITY = 80;

    /**
     * Writes a downscaled JPEG copy of the image file src to outDir/outName and returns its path.
     * <p>
     * The image is decoded at the largest power-of-two reduction that still covers reqWidth x
     * reqHeight, then turned upright by its EXIF orientation (the copy carries no EXIF). When src
     * cannot be decoded or the copy cannot be written, src itself is returned, so the caller
     * uploads the original instead.
     */
    public static String decodeSampledBitmapFromResource(String src, String outDir, String outName,
                                                         int reqWidth, int reqHeight) {
        if (StringUtils.isEmpty(src)) {
            return src;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds-only pass reads the size without allocating pixels. A file that is not a
        // decodable image leaves the sizes at -1 and returns src.
        BitmapFactory.decodeFile(src, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return src;
        }
        // Example: a 4000 x 3000 image with 800 x 600 requested decodes with sample size 4, so at
        // 1000 x 750.
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        if (bitmap == null) {
            return src;
        }
        // Rotation happens after the sampled decode, so the sample size is worked out on the
        // stored, unrotated sides.
        bitmap = rotate(bitmap, readRotation(src));

        File dir = new File(outDir);
        if (!dir.exists()) {
            // The result of mkdirs is not checked. A directory that cannot be made surfaces as the
            // FileOutputStream exception below, which returns src.
            dir.mkdirs();
        }
        File out = new File(dir, outName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, fos)) {
                // Returning from the try still runs the finally, so the stream is closed and the
                // bitmap recycled.
                return src;
            }
            fos.flush();
            return out.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return src;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                    // Nothing left to do with the stream.
                }
            }
            // The bitmap is recycled on every path after decoding; the caller gets only the path.
            bitmap.recycle();
        }
    }

    /**
     * Largest power of two that keeps both sides at or above the requested size; 1 when the
     * image is already smaller.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // A zero or negative requested size means no reduction: the image is decoded at full size.
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // Both halved sides must still reach the request. 4000 x 3000 against 800 x 600: 1
            // gives 2000 x 1500 and 2 gives 1000 x 750, both pass; 4 gives 500 x 375 and stops, so
            // 4.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    private static int readRotation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    // Mirrored and transposed orientations also count as upright here.
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable EXIF block counts as upright, so the image is written unrotated.
            return 0;
        }
    }

    private static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap may hand back the very same bitmap; recycling it then would destroy the
        // result.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
