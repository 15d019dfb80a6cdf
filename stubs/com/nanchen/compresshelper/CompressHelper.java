/* Stand-in for com.nanchen.compresshelper.CompressHelper (not served by any registry), written
 * from com.cn.qt.common.util.tool.CompressionPhotoTool's call:
 * new Builder(ctx).setFileName(name).setQuality(q).setCompressFormat(fmt)
 *     .setDestinationDirectoryPath(dir).build().compressToFile(file)
 * decodes the image (scaled down by powers of two while larger than maxWidth x maxHeight, then to
 * fit, turned upright by its EXIF orientation), writes it at the quality in the format into
 * dir/name + extension (.jpg / .png / .webp) and returns that File; null when the source cannot
 * be decoded or the copy cannot be written. Members are the ones that call uses; the library's
 * defaults that the app does not change (maxWidth 720, maxHeight 960, ARGB_8888) are constants. */
package com.nanchen.compresshelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CompressHelper {
    private static final float MAX_WIDTH = 720f;
    private static final float MAX_HEIGHT = 960f;
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    private final Context context;
    private final Bitmap.CompressFormat compressFormat;
    private final int quality;
    private final String destinationDirectoryPath;
    private final String fileName;

    private CompressHelper(Builder b) {
        this.context = b.context;
        this.compressFormat = b.compressFormat;
        this.quality = b.quality;
        this.destinationDirectoryPath = b.destinationDirectoryPath;
        this.fileName = b.fileName;
    }

    public File compressToFile(File file) {
        Bitmap bitmap = compressToBitmap(file);
        if (bitmap == null) {
            return null;
        }
        File dir = new File(destinationDirectoryPath != null ? destinationDirectoryPath
                : (context != null ? context.getCacheDir().getAbsolutePath() : ".") + File.separator + "CompressHelper");
        if (!dir.exists() && !dir.mkdirs() && !dir.isDirectory()) {
            bitmap.recycle();
            return null;
        }
        String base = fileName != null ? fileName : stripExtension(file.getName());
        File out = new File(dir, base + extension());
        OutputStream os = null;
        try {
            os = new FileOutputStream(out);
            if (!bitmap.compress(compressFormat, quality, os)) {
                out.delete();
                return null;
            }
            os.flush();
            return out;
        } catch (IOException e) {
            out.delete();
            return null;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
            bitmap.recycle();
        }
    }

    private Bitmap compressToBitmap(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        String path = file.getAbsolutePath();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= MAX_WIDTH || bounds.outHeight / (sample * 2) >= MAX_HEIGHT) {
            sample *= 2;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        opts.inPreferredConfig = BITMAP_CONFIG;
        Bitmap decoded = BitmapFactory.decodeFile(path, opts);
        if (decoded == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        float scale = Math.min(1f, Math.min(MAX_WIDTH / decoded.getWidth(), MAX_HEIGHT / decoded.getHeight()));
        if (scale < 1f) {
            matrix.postScale(scale, scale);
        }
        int degrees = exifDegrees(path);
        if (degrees != 0) {
            matrix.postRotate(degrees);
        }
        if (matrix.isIdentity()) {
            return decoded;
        }
        Bitmap result = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
        if (result != decoded) {
            decoded.recycle();
        }
        return result;
    }

    private String extension() {
        if (compressFormat == Bitmap.CompressFormat.PNG) return ".png";
        if (compressFormat == Bitmap.CompressFormat.JPEG) return ".jpg";
        return ".webp";
    }

    private static String stripExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    private static int exifDegrees(String path) {
        try {
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (o) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                default: return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    public static class Builder {
        private final Context context;
        private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
        private int quality = 80;
        private String destinationDirectoryPath;
        private String fileName;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCompressFormat(Bitmap.CompressFormat format) {
            this.compressFormat = format;
            return this;
        }

        public Builder setQuality(int quality) {
            this.quality = Math.max(0, Math.min(100, quality));
            return this;
        }

        public Builder setDestinationDirectoryPath(String path) {
            this.destinationDirectoryPath = path;
            return this;
        }

        public Builder setFileName(String name) {
            this.fileName = name;
            return this;
        }

        public CompressHelper build() {
            return new CompressHelper(this);
        }
    }
}
