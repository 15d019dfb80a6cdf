/*
 * Static helpers for external storage and files: a mounted check, root path, folder creation,
 * timestamped names, recursive delete, and small text reads and writes in the platform default
 * charset.
 */
package com.cn.qt.common.util.tool;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * fileTool
 */
public class FileTool {

    /**
     * True only for MEDIA_MOUNTED; a read-only mount state counts as unavailable.
     */
    public static boolean isAvailable() {
        boolean hasSDCard = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);

        if (hasSDCard) {
            return true;//有SD卡
        } else
            return false;
    }
    public static String getBaseSDCardRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Builds <external root>/projectName/dir and creates any missing folders; the File is returned
     * even when mkdirs fails.
     */
    public static File createFile(String projectName, String dir) {
        File file = new File(Environment.getExternalStorageDirectory()
                + File.separator + projectName + File.separator + dir);
        if (!file.exists() && !file.isDirectory()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * yyyyMMdd_HHmmss gives fifteen characters, date digits and time digits joined by an
     * underscore, at second resolution, so two calls in the same second return the same name.
     */
    private static String getFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        return dateFormat.format(date);
    }

    /**
     * Plain concatenation: dir needs its trailing separator and fileType its dot, e.g. "/a/" and
     * ".jpg" give /a/<stamp>.jpg.
     */
    public static String getFileName(String dir, String fileType) {
        return dir + getFileName() + fileType;
    }

    public static void delete(File file) {
        if (isFile(file)) {
            file.delete();
        } else if (isDirectory(file)) {
            // Children are deleted first because File.delete fails on a non-empty directory.
            File[] fileArray = file.listFiles();
            for (int i = 0; i < fileArray.length; i++) {
                delete(fileArray[i]);
            }
            file.delete();
        }
    }

    public static String readFile(String fileName) {
        FileInputStream in = null;
        String str = null;
        try {
            in = new FileInputStream(fileName);
            // One read of at most 1024 bytes, so only that first chunk is returned; an empty file
            // makes c -1, new String throws, the catch prints it and null is returned.
            byte[] b = new byte[1024];
            int c = in.read(b);
            str = new String(b, 0, c);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    public static void writeFile(String str, String fileName) {
        FileOutputStream out = null;
        try {
            // Opens without append, so an existing file is replaced; bytes use the platform
            // default charset.
            out = new FileOutputStream(fileName);
            byte[] b = str.getBytes();
            out.write(b);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public static boolean isFile(File file) {
        return (file.isFile() && file.exists());
    }

    public static boolean isDirectory(File file) {
        return (file.isDirectory() && file.exists());
    }
}
