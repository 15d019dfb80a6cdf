/*
 * Compresses one image file to a JPEG copy in the app's folder on external storage.
 */
package com.cn.qt.common.util.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.nanchen.compresshelper.CompressHelper;

import java.io.File;

public class CompressionPhotoTool {

    /**
     * Returns null unless fileName is an existing regular file; otherwise returns CompressHelper's
     * result for that file.
     */
    public static File Compression(Context context, String fileName) {
        // 原文件
        File file = new File(fileName);
        if (!file.isFile())
            return null;

        // Output lands in the external root under Android/data/<package name>/images, whatever the
        // source file's folder.
        return new CompressHelper.Builder(context)
                .setFileName("QA_" + System.currentTimeMillis()) // 压缩后的文件名
                .setQuality(80) // 压缩质量80
                .setCompressFormat(Bitmap.CompressFormat.JPEG) // 压缩为jpg格式
                .setDestinationDirectoryPath(Environment.getExternalStorageDirectory().getAbsolutePath()
                        + File.separator + "Android/data/" + context.getPackageName() + "/images")
                .build().compressToFile(new File(fileName));
    }
}
