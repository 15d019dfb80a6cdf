/*
 * Starts the camera, gallery and system crop screens for a result, and maps an image Uri back to a
 * file path. The three starters each build an Intent and hand it to start. start launches the
 * Intent with the caller's request code and shows a toast with the given text when no app can take
 * it, so the answer arrives in the activity's onActivityResult. getPath tries document Uris by
 * provider authority first, then content Uris, then file Uris. The content cases read the
 * MediaStore DATA column through getDataColumn.
 */
package com.cn.ralronor.yzxds.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.widget.Toast;

/**
 * 拍照、相册、裁剪
 */
public class PhotoUtils {

    /**
     * Opens the camera, which writes the photo to outUri (a FileProvider Uri on Android 7+); the
     * result comes back under requestCode.
     */
    public static void takePicture(Activity activity, Uri outUri, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera saves the photo to outUri, so the caller reads the
        // image from there.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android 7 the camera gets access to a content Uri only through these grants on
            // the Intent.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        start(activity, intent, requestCode, "没有可用的相机");
    }

    /**
     * Opens the gallery; the picked image's Uri is the result Intent's data.
     */
    public static void openPic(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        start(activity, intent, requestCode, "没有可用的相册");
    }

    /**
     * Opens the system crop screen on src and has it write a width x height JPEG with the given
     * aspect ratio to dst; the result comes back under requestCode.
     */
    public static void cropImageUri(Activity activity, Uri src, Uri dst, int aspectX, int aspectY,
                                    int width, int height, int requestCode) {
        // The crop screen is found by this action string alone; when no app answers it, start
        // shows the toast instead.
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setDataAndType(src, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, dst);
        // return-data false together with EXTRA_OUTPUT has the cropped image written to dst, not
        // returned inside the result Intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        start(activity, intent, requestCode, "没有可用的裁剪程序");
    }

    /**
     * ActivityNotFoundException is caught so that a missing camera, gallery or crop app gives a
     * short toast, not a crash.
     */
    private static void start(Activity activity, Intent intent, int requestCode, String missing) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, missing, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * File system path of an image Uri: a file Uri, a MediaStore/downloads content Uri or a
     * documents Uri from the KitKat picker. Null when the Uri has no file behind it.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // Document Uris are recognised only from KitKat on, where the provider authority decides
        // how the document id is read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && DocumentsContract.isDocumentUri(context, uri)) {
            String authority = uri.getAuthority();
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.externalstorage.documents".equals(authority)) {
                // "primary:DCIM/x.jpg"
                String[] split = docId.split(":");
                // "primary:DCIM/x.jpg" becomes the external storage directory plus "/DCIM/x.jpg";
                // an id on any other volume gives null.
                if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // An id like "raw:/sdcard/Download/a.pdf" already holds the path, which is
                // returned without the four-character "raw:" prefix.
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                try {
                    // A numeric id is appended to the public downloads Uri and looked up there; a
                    // non-numeric id ends in the null below.
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // "image:123"
                String[] split = docId.split(":");
                // An id without a "type:number" shape has nothing to look up.
                if (split.length < 2) {
                    return null;
                }
                Uri contentUri;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    return null;
                }
                // "image:123" is queried as the row whose _ID is 123 in the external images table.
                return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?",
                        new String[]{split[1]});
            }
            // Document Uris from any other provider are not mapped to a path.
            return null;
        }
        // A plain content Uri is queried directly for its DATA column.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection,
                    selectionArgs, null);
            // Only the first row is read; an empty or null cursor falls through to null.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                // getColumnIndex returns -1 when the provider leaves the DATA column out, which
                // gives null here.
                return index < 0 ? null : cursor.getString(index);
            }
        } catch (RuntimeException e) {
            // The provider may refuse the column (e.g. a FileProvider Uri); no path then.
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor on every path, including the return from
            // inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
