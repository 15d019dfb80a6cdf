package com.cn.ralronor.yzxds.utils;

import android.webkit.WebView;

import com.cn.ralronor.yzxds.url.CloubApi;

/**
 * 富文本（HTML）显示
 */
public class WebViewUtil {

    /**
     * Shows an HTML fragment from the server in the WebView, as UTF-8. Images are fitted to the
     * screen width (never wider, aspect kept), long words wrap, and relative paths such as
     * "upload/a.jpg" resolve against the image server (CloubApi.SERVLET_URL_IMAGE). Null shows an
     * empty page.
     */
    public static void loadHtml(WebView webView, String html) {
        if (webView == null) {
            return;
        }
        String page = "<!DOCTYPE html><html><head>"
                + "<meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">"
                + "<style>"
                + "body{word-wrap:break-word;}"
                + "img{max-width:100% !important;height:auto !important;}"
                + "</style></head><body>"
                + (html == null ? "" : html)
                + "</body></html>";
        // The base URL makes relative src and href values in the fragment resolve against the
        // image server. With plain loadData there is no base, so "upload/a.jpg" would not load.
        webView.loadDataWithBaseURL(CloubApi.SERVLET_URL_IMAGE, page, "text/html", "UTF-8", null);
    }
}
