/*
 * Pulls a launch link out of the clipboard. When the first item of a plain-text or HTML clip is
 * exactly #@wbmain...#@, the clipboard is emptied and the text between the markers is returned.
 * Absent, non-text or non-matching content returns an empty string, and a missing clipboard
 * service throws.
 */
package com.dortefen.activity.launch;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

import com.dortefen.commons.log.LOGGER;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * 启动时 根据剪切板内容智能跳转 工具类
 *
 * */

public class LaunchClipboard {

    public final static String TAG = "LaunchClipboard";

    /**
     * 根据剪切板：获取内容
     */
    public static CharSequence getClipboardWbMainContent(Context context) throws Exception {

        //1、context非空判断
        if (context == null) {
            LOGGER.d(TAG, "context is null, skip");
            return "";
        }

        ClipboardManager clipboardManagerService = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManagerService == null) {
            throw new Exception("can not get CLIPBOARD_SERVICE!!");
        }

        //2、剪切板是否为空判断
        if (!clipboardManagerService.hasPrimaryClip()) {
            LOGGER.d(TAG, "Clipboard no data！");
            return "";
        }

        //3、剪切板是文字类型判断
        if (!clipboardManagerService.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) &&
                !clipboardManagerService.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML)) {
            LOGGER.d(TAG, "plain text, skip");
            return "";
        }

        ClipData clipData = clipboardManagerService.getPrimaryClip();
        if (clipData == null) {
            return "";
        }

        //4、从剪切板获取内容
        CharSequence str = clipData.getItemAt(0).getText();
        LOGGER.d(TAG, "clip text:" + str);
        // The text comes from the first item only, and null text makes Pattern.matcher throw to
        // the caller. Without MULTILINE, ^ and $ anchor to the whole input and . does not cross
        // line breaks, so the full text must be one marked line.
        Pattern pattern = Pattern.compile("^#@wbmain.*#@$");
        Matcher matcher = pattern.matcher(str);
        if (matcher.find()) {
            str = matcher.group();
            LOGGER.d(TAG, "find clip text:" + str);
            if (str.length() > 10) {
                clearClipboard(clipboardManagerService);
                return str.subSequence("#@".length(), str.length() - "#@".length());
            }
        }
        return "";
    }

    /**
     * 根据剪切板：资源回收
     */
    @SuppressWarnings("deprecation")
    public static void clearClipboard(ClipboardManager clipboardManagerService) {
        // Below API 11 the older text setter is used; otherwise an empty plain-text clip replaces
        // the primary clip.
        if (Build.VERSION.SDK_INT < 11) {
            clipboardManagerService.setText("");
        } else {
            clipboardManagerService.setPrimaryClip(ClipData.newPlainText("label", ""));
        }
    }
}
