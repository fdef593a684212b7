/*
 * Builds the gallery and camera intents and turns their results back into a file path. The camera
 * intent asks for output to a timestamped JPEG in a fixed external-storage directory. getImagePath
 * later reads that same output URI back from the stored intent.
 */
package com.fennelin.androidsdk.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

/**
 * 处理打开文件chooser，拍照等关于图片的操作
 *
 */
public class ImageUtil {

    /**
     * tag
     */
    private static final String TAG = "ImageUtil";

    /**
     * 创建打开图片chooser的Intent
     */
    public static Intent createImageChooserIntent() {

        Intent intentPick = new Intent(Intent.ACTION_GET_CONTENT);
        intentPick.setType("image/*");

        // A null title leaves the chooser's default heading.
        return Intent.createChooser(intentPick, null);
    }

    /**
     * 创建拍照的Intent
     */
    public static Intent createCameraIntent() {
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // For example the output could be the image directory plus "/1700000000000.jpg", built
        // from the current time in milliseconds.
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, toFileUri(createImageFileName()));
        return intentCamera;
    }

    /**
     * 处理拍照或选择图片之后获取图片路径
     * 区分是采用的哪种方式获取的图片
     */
    public static String getImagePath(Context context, Intent intentCamera, Intent intentPick) {
        // The picked data wins when it resolves to an existing file; otherwise the camera output
        // path is tried.
        String imagePath = null;

        // 先判断是否是“从图库中选取图片”
        if(null != intentPick) {
            Uri uri = intentPick.getData();
            if(null != uri) {
                imagePath = UriUtil.getPath(context, uri);
            }

            // 如果相册选取图片不能获取路径，检查相机拍照
            if(isFileExists(imagePath)) {
                return imagePath;
            }
        }

        // 判断是否是“用摄像头拍摄图片”
        if(null != intentCamera) {
            // Reads back the output URI that createCameraIntent put in the intent.
            Uri uri = intentCamera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
            if(null != uri) {
                String scheme = uri.getScheme();
                // Only file-scheme URIs give a path here; any other scheme leaves the earlier
                // value.
                if(null != scheme && scheme.startsWith("file")) {
                    imagePath = uri.getPath();
                }
            }

            if(!TextUtils.isEmpty(imagePath)) {
                File file = new File(imagePath);
                if(file.exists()){
                    file.isFile();
                }
            }
        }

        // Returns the last path found, which may be null.
        return imagePath;
    }

    /**
     * 判断文件是否存在
     */
    private static boolean isFileExists(String path) {

        // True only for a non-empty path that exists on disk.
        boolean fileExists = true;

        if(TextUtils.isEmpty(path)) {
            fileExists = false;
        } else {
            File file = new File(path);
            if(!file.exists()) {
                fileExists = false;
            }
        }

        return fileExists;
    }

    /**
     * 将文件路径转换为文件uri
     */
    private static Uri toFileUri(String path) {
        return Uri.fromFile(new File(path));
    }

    /**
     * 获取图片目录
     */
    public static String getImageDir() {
        // Directory under the external storage root where camera images are written.
        return Environment.getExternalStorageDirectory().getPath() + "/WebViewUploadImage";
    }

    /**
     * 创建图片文件名称，使用当前时间戳
     */
    private static String createImageFileName() {
        return getImageDir() + "/" + System.currentTimeMillis() + ".jpg";
    }}
