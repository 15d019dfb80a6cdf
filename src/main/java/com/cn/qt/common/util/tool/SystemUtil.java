/*
 * Static helpers that build Android intents for cropping, picking and capturing images, picking
 * contacts, dialing, SMS and MMS, app market pages, sharing, browsing, package install and removal
 * and opening files, plus a lookup of the current process name. The methods hold no state and do
 * not depend on each other, except that toCaixin falls back to toxCaixin and openFile asks
 * getFileType for a MIME type. Apart from the SmsManager sender and the process lookup, each one
 * fills an Intent and starts it at once. Most cast the given Context to Activity, so they need an
 * Activity context. The picker and camera helpers use startActivityForResult, so the caller's
 * onActivityResult gets the result under the request code passed in.
 */
package com.cn.qt.common.util.tool;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.provider.ContactsContract;
import android.telephony.SmsManager;

import java.io.File;
import java.util.List;

public class SystemUtil {
    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    public static void cutImage(Context context, Uri uri, int code) {
        // Defaults to a square 1:1 crop of 150 by 150 pixels with scale off and camera true, so
        // the bitmap comes back in the result data and the empty url is never read.
        cutImage(context, uri, "", code, 1, 1, 150, 150, false, true);
    }

    /**
     * context must be an Activity for the cast at the end, and the crop result is delivered to its
     * onActivityResult under code; if no installed app handles the crop action, starting it throws
     * ActivityNotFoundException.
     */
    public static void cutImage(Context context, Uri uri, String url, int code, int aspectX, int aspectY, int outX, int outY, boolean scale, boolean camera) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 开启裁剪：打开的Intent所显示的View可裁剪
        intent.putExtra("crop", true);
        // 裁剪宽高比
        intent.putExtra("scale", scale);
        // aspectX and aspectY form a ratio, so 1 and 1 give a square crop frame and 16 and 9 a
        // wide one.
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        // 裁剪输出大小
        intent.putExtra("outputX", outX);
        intent.putExtra("outputY", outY);

        // With camera true no output URI is set, so the result carries the bitmap; only the false
        // branch writes to url.
        if (camera) {
            intent.putExtra("return-data", true);
        } else {
            intent.putExtra("output", Uri.fromFile(new File(url)));
        }
        ((Activity) context).startActivityForResult(intent, code);
    }

    public static void localImage(Context context, int code) {
        // CATEGORY_OPENABLE limits the choice to images that can be opened as a stream; the picked
        // content Uri comes back in the result data under code.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        ((Activity) context).startActivityForResult(intent, code);
    }

    // 照相
    public static void camera(Context context, int code) {
        // With no EXTRA_OUTPUT the capture action returns only a small thumbnail bitmap in the
        // result data.
        Intent takephoto = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        ((Activity) context).startActivityForResult(takephoto, code);

    }

    public static void camera(Context context, String url, int code) {
        // code 请求码
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(url);
        // The target file is passed twice: as the plain path under imagePath and as a file Uri
        // under EXTRA_OUTPUT, which is the extra the capture action defines.
        intent.putExtra("imagePath", url);
        // 指定文件存储该图片，如果不指定，onActivityResult()接受data变量为null
        // 如有指定文件目录，请确保该目录已存在！
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        ((Activity) context).startActivityForResult(intent, code);
    }

    public static void toAddressBook(Context context, int code) {

        Intent intent = new Intent();
        // PICK on the contacts URI lets the user choose one contact, whose content Uri comes back
        // in the result data under code.
        intent.setAction("android.intent.action.PICK");
        intent.setData(ContactsContract.Contacts.CONTENT_URI);
        ((Activity) context).startActivityForResult(intent, code);
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and needs no call permission;
     * the user still has to press call.
     */
    public static void toCall(Context context, String phone) {
        // 选择功能
        Intent mobileIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        ((Activity) context).startActivity(mobileIntent);
    }

    /**
     * ACTION_CALL places the call at once, so the app must hold the CALL_PHONE permission; phone
     * is joined to tel: as plain text without encoding.
     */
    public static void toCallIntent(Context context, String phone) {
        // 直接拨打
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        ((Activity) context).startActivity(intent);
    }

    /**
     * 发送信息
     *
     * @param phoneNum
     * @param title
     * @param mesContent
     */
    public static void toMessage(Context context, String phoneNum, String title, String mesContent) {
        // Opens a messaging compose screen prefilled from the address, sms_body and subject extras
        // rather than from a URI; context must be an Activity.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("subject", title);
        intent.putExtra("address", phoneNum);
        intent.putExtra("sms_body", mesContent);
        intent.setType("vnd.android-dir/mms-sms");
        ((Activity) context).startActivity(intent);
    }

    /**
     * Sends straight through the default SmsManager with no user step, so the app needs SEND_SMS;
     * no sent or delivery intents are passed, so results are not reported back, and sms_content
     * must not be null because of the length check.
     */
    public static void toMessage(String phone, String sms_content) {

            SmsManager smsm = SmsManager.getDefault();
            // Texts over 70 characters, the size of one SMS in the UCS-2 encoding Chinese text
            // uses, are split by divideMessage and each part goes out as its own SMS in list
            // order; 70 characters or fewer go out as one message.
            if (sms_content.length() > 70) {
                List<String> contents = smsm.divideMessage(sms_content);
                for (String sms : contents) {
                    smsm.sendTextMessage(phone, null, sms, null, null);
                }
            } else {
                smsm.sendTextMessage(phone, null, sms_content, null, null);
            }

    }

    public static void toCaixin(Context context, String title, String content,
                                String phoneNum, String imgUrl) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        try {

            // First targets the stock MMS compose activity by explicit class; any exception from
            // starting it, such as ActivityNotFoundException when that package is absent, falls
            // through to toxCaixin with the same arguments.
            intent.setClassName("com.android.mms",
                    "com.android.mms.ui.ComposeMessageActivity");
            intent.putExtra("subject", title);
            intent.putExtra("sms_body", content);
            intent.putExtra("address", phoneNum);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + imgUrl));
            intent.setType("image/*");
            ((Activity) context).startActivity(intent);

        } catch (Exception e) {

            toxCaixin(context, title, content, phoneNum, imgUrl);

        }
    }

    public static void toxCaixin(Context context, String title, String content,
                                 String phoneNum, String imgUrl) {
        // Same extras as toCaixin but no target class, so the system picks the handler; there is
        // no catch here, so a missing handler throws to the caller.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra("subject", title);
        intent.putExtra("sms_body", content);
        intent.putExtra("address", phoneNum);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + imgUrl));
        intent.setType("image/*");
        ((Activity) context).startActivity(intent);
    }

    /**
     * 跳转到安卓应用市场....分享软件。。
     */
    public static void toAndroidShichang(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Builds a market details link for this app's own package name; with no app handling
        // market: links, startActivity throws ActivityNotFoundException.
        intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
        activity.startActivity(intent);

    }

    public static void toAndroidShichangSearch(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://search?q=pub:Your Publisher Name"));//填写你的APP公司名称
        activity.startActivity(intent);

    }

    /**
     * 分享方法实现
     */
    public static void share(Context context, String shareContent) {
        // Unlike most helpers here it calls startActivity on the plain Context, through a chooser
        // titled 分享, so the user picks the target each time; the text is placed under both
        // EXTRA_TEXT and sms_body, and the subject under both EXTRA_SUBJECT and subject.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
        intent.putExtra(Intent.EXTRA_TEXT, shareContent);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("sms_body", shareContent);
        intent.putExtra("subject", "分享");
        context.startActivity(Intent.createChooser(intent, "分享"));

    }

    /**
     * <p>
     * Title: intentToBrowser
     * </p>
     * <p>
     * Description:跳转外部浏览器
     * </p>
     *
     * @param url
     */
    public static void intentToBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        ((Activity) context).startActivity(intent);
    }

    // android 安装应用
    public static void install(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse(url), "application/vnd.android.package-archive");
        ((Activity) context).startActivity(intent);

    }

    // android卸载软件
    public static void uninstall(Context context, String packageName) {
        // The package: scheme plus the name makes ACTION_DELETE show the system uninstall prompt
        // for that app.
        Uri packageURI = Uri.parse("package:" + packageName);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        ((Activity) context).startActivity(uninstallIntent);
    }

    // 没安装应用，跳转到安卓应用市场到某个app

    public static void checkInstall(Context context, String packageName) {
        // Searches the market for the exact package through the pname: query form.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:" + packageName));
        ((Activity) context).startActivity(intent);
    }

    /**
     * 打开文件
     *
     * @param filePath
     */
    public static void openFile(Context context, String filePath) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 设置intent的Action属性
        intent.setAction(Intent.ACTION_VIEW);
        // 获取文件file的MIME类型
        String type = getFileType(filePath);
        // 设置intent的data和Type属性。
        intent.setDataAndType(/* uri */Uri.fromFile(new File(filePath)), type);
        // 跳转
        ((Activity) context).startActivity(intent);
    }

    private static String getFileType(String filePath) {
        String type = "*/*";
        if (filePath.contains(".doc")) {
            type = "application/msword";
        } else if (filePath.contains(".docx")) {
            type = "application/msword";
        } else if (filePath.contains(".ppt")) {
            type = "application/vnd.ms-powerpoint";
        } else if (filePath.contains(".xls")) {
            type = "application/vnd.ms-excel";
        } else if (filePath.contains(".xlsx")) {
            type = "application/vnd.ms-excel";
        } else if (filePath.contains(".txt")) {
            type = "text/plain";
        } else if (filePath.contains(".pdf")) {
            type = "application/pdf";
        } else if (filePath.contains(".apk")) {
            type = "application/vnd.android.package-archive";
        } else if (filePath.contains(".chm")) {
            type = "application/x-chm";
        } else if (filePath.contains(".vcf")) {
            type = "text/x-vcard";
        } else if (filePath.contains(".swf")) {
            type = "flash/*";
        } else if (filePath.contains(".wps")) {
            type = "application/msword";
        } else if (filePath.contains(".mp3")) {
            type = "audio/*";
        } else if (filePath.contains(".mp4")) {
            type = "video/mp4";
        }
        return type;
    }

    /**
     * 获取当前进程的名称
     *
     * @param context
     * @return 进程名称
     */
    public static String getCurProcessName(Context context) {
        // Compares this process's pid with each running app process and returns that entry's name;
        // if no entry has the pid, it returns null.
        int pid = Process.myPid();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

}
