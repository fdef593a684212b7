/*
 * Opens the installed APK as a zip file and returns its trimmed comment, or "" when there is no
 * comment or the file cannot be read.
 */
package com.sybevio.app.sdk.framework;

import android.content.Context;

import java.util.zip.ZipFile;

/**
 * 读取打包时写入安装包注释中的市场信息（"c1^c2"）；没有时为空串
 */
public class PackerNg {

    public static String getMarket(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            String comment = apk.getComment();
            return comment == null ? "" : comment.trim();
        } catch (Exception e) {
            return "";
        }
    }
}
