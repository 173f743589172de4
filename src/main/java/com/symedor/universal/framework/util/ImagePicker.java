/*
 * Builds the Intents that send the user to a camera, gallery or crop activity and starts each one
 * for a result. Every path points EXTRA_OUTPUT at the same temp file, so a camera shot can be
 * handed to startCrop and the cropped image overwrites it. getFilePath then tells whether that
 * file really holds an image.
 */
package com.symedor.universal.framework.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.symedor.util.project.session.ProjectConstants;

import java.io.File;

/**
 * 选取图片（拍照或相册）并裁剪，如修改头像
 * <p>
 * Camera, gallery and crop all write to one temp file ({@link #getTempFile()}); the caller reads
 * the result from there in onActivityResult, not from the returned Intent.
 */
public class ImagePicker {

    /** 临时图片文件名，位于应用外部存储根目录下 */
    private static final String TEMP_FILE_NAME = "image_picker_temp.jpg";

    private ImagePicker() {
    }

    /**
     * 临时图片文件，所在目录不存在时创建
     */
    public static File getTempFile() {
        // The parent folder is created here so the camera or crop activity has somewhere to write.
        // A failed mkdirs is not reported.
        File file = new File(ProjectConstants.rootPath, TEMP_FILE_NAME);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return file;
    }

    /**
     * @return 文件的绝对路径；文件不存在或为空时返回""
     */
    public static String getFilePath(File file) {
        // A missing file, a directory or a zero-byte file all count as no image, so callers can
        // test the result for "" instead of checking the file themselves.
        if (file == null || !file.isFile() || file.length() == 0) {
            return "";
        }
        return file.getAbsolutePath();
    }

    /**
     * 拍照，照片存入临时文件
     */
    public static void startCamera(Activity activity, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full photo to the temp file, so the caller reads it from there.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTempFile()));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 从相册选取并裁剪，裁剪结果存入临时文件
     */
    public static void startGallery(Activity activity, int aspectX, int aspectY, int outputX, int outputY,
                                    int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Crop extras on a GET_CONTENT request ask the picker to crop the chosen image and write
        // it to the temp file in one step.
        putCropExtras(intent, aspectX, aspectY, outputX, outputY);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 裁剪图片，结果写回临时文件
     *
     * @param file        要裁剪的图片
     * @param activity    接收结果的Activity
     * @param aspectX     裁剪框宽高比的宽
     * @param aspectY     裁剪框宽高比的高
     * @param outputX     输出宽度（px）
     * @param outputY     输出高度（px）
     * @param requestCode 请求码
     */
    public static void startCrop(File file, Activity activity, int aspectX, int aspectY, int outputX, int outputY,
                                 int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(file), "image/*");
        putCropExtras(intent, aspectX, aspectY, outputX, outputY);
        activity.startActivityForResult(intent, requestCode);
    }

    private static void putCropExtras(Intent intent, int aspectX, int aspectY, int outputX, int outputY) {
        // aspectX and aspectY fix the frame's ratio, e.g. 1 and 1 for a square avatar. outputX and
        // outputY set the result's pixel size, e.g. 300 by 300. "scale" lets a smaller crop be
        // enlarged to that size.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        // The image goes to the temp file; returning it as data would exceed the Binder limit.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTempFile()));
        intent.putExtra("outputFormat", "JPEG");
    }
}
