/*
 * Runs the liveness detection screen from the face SDK and writes the chosen face image to a file
 * path given by the caller. When detection completes, it sorts the cropped images by the number in
 * the third underscore-separated field of each key, highest first, and takes the top image. A
 * background thread decodes that image's Base64 text, saves it as a JPEG at quality 100, sets
 * RESULT_OK and finishes. When detection times out, a dialog that cannot be cancelled offers
 * either to start collecting again, which resumes detection, or to return, which closes the
 * screen.
 */
package com.talnetec.ixvaren.baidu.face.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.baidu.idl.face.platform.utils.Base64Utils;
import com.talnetec.ixvaren.baidu.face.widget.TimeoutDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 采集人脸界面
 */
public class FaceLivenessExpActivity extends FaceLivenessActivity implements TimeoutDialog.OnTimeoutDialogClickListener {

    /**
     * The caller must put the output path under this key. onCreate builds outputFile from it, and
     * the background writer saves the JPEG there.
     */
    public final static String KEY_OUTPUT_FILE_PATH = "key_output_file_path";


    private File outputFile;         // 最优图片存放到手机中的地址
    /**
     * Holds the Base64 text of the top-ranked cropped image. getBestImage sets it before starting
     * the thread that decodes it.
     */
    private String bestImageBase64Str;
    private TimeoutDialog mTimeoutDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        outputFile = new File(getIntent().getStringExtra(KEY_OUTPUT_FILE_PATH));
    }

    /**
     * 活体识别动作完成回调接口
     *
     * @param status      活体动作完成或超时
     * @param message     回调
     * @param base64ImageMap base64图片集合(原图)
     * @param base64ImageCropMap base64图片集合(抠图)
     * @param order       动作顺序
     */
    @Override
    public void onLivenessCompletion(FaceStatusNewEnum status, String message,
                                     HashMap<String, ImageInfo> base64ImageMap,
                                     HashMap<String, ImageInfo> base64ImageCropMap,
                                     int order) {
        super.onLivenessCompletion(status, message, base64ImageMap, base64ImageCropMap, order);
        // The completion handling runs only when the status is OK and the base class's
        // mIsCompletion flag is set. Other statuses, apart from the timeout below, are left to the
        // base class.
        if (status == FaceStatusNewEnum.OK && mIsCompletion) {
            getBestImage(base64ImageMap, base64ImageCropMap);
        } else if (status == FaceStatusNewEnum.DetectRemindCodeTimeout) {
            // The background view is shown behind the timeout dialog, and onRecollect hides it
            // again.
            if (mViewBg != null) {
                mViewBg.setVisibility(View.VISIBLE);
            }
            showMessageDialog();
        }
    }

    private void getBestImage(final HashMap<String, ImageInfo> base64ImageMap, HashMap<String, ImageInfo> base64ImageCropMap) {
        if (base64ImageMap != null && base64ImageMap.size() > 0) {
            final List<Map.Entry<String, ImageInfo>> infoIds =
                    new ArrayList<Map.Entry<String, ImageInfo>>(base64ImageMap.entrySet());
            // 对最优图片的结果进行排序
            Collections.sort(infoIds, new Comparator<Map.Entry<String, ImageInfo>>() {
                // 降序排序
                public int compare(Map.Entry<String, ImageInfo> o1,
                                   Map.Entry<String, ImageInfo> o2) {
                    // Each key must have at least three parts separated by underscores. The third
                    // part is parsed as a float. For example, with the keys x_y_0.9 and x_y_0.7,
                    // the comparison of 0.7 with 0.9 gives a negative result, so 0.9 sorts first.
                    String value1 = o1.getKey().split("_")[2];
                    String value2 = o2.getKey().split("_")[2];
                    return Float.valueOf(value2).compareTo(Float.valueOf(value1));
                }
            });
        }
        if (base64ImageCropMap != null && base64ImageCropMap.size() > 0) {
            final List<Map.Entry<String, ImageInfo>> infoIds =
                    new ArrayList<Map.Entry<String, ImageInfo>>(base64ImageCropMap.entrySet());
            // 对最优图片的结果进行排序
            Collections.sort(infoIds, new Comparator<Map.Entry<String, ImageInfo>>() {
                // 降序排序
                public int compare(Map.Entry<String, ImageInfo> o1,
                                   Map.Entry<String, ImageInfo> o2) {
                    String value1 = o1.getKey().split("_")[2];
                    String value2 = o2.getKey().split("_")[2];
                    return Float.valueOf(value2).compareTo(Float.valueOf(value1));
                }
            });
            // After the descending sort, index 0 is the entry with the highest score.
            bestImageBase64Str = infoIds.get(0).getValue().getBase64();
        }

        // Decoding and the JPEG write run off the UI thread. The result intent has no data, so the
        // caller reads the file from the path it passed; RESULT_OK only once the file is written.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If an exception is thrown before setResult, the screen still finishes, but
                    // without RESULT_OK, so the caller takes it as a failed capture.
                    Bitmap bitmap = base64ToBitmap(bestImageBase64Str);
                    FileOutputStream outputStream = new FileOutputStream(outputFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    bitmap.recycle();
                    outputStream.close();
                    setResult(RESULT_OK, new Intent());
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                }
                finish();
            }
        }).start();
    }

    private int calculateSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        int sampleSize = 1;
        int width = options.outWidth;
        int height = options.outHeight;
        if (width > maxWidth || height > maxHeight) {
            int halfWidth = width / 2;
            int halfHeight = height / 2;
            while ((halfWidth / sampleSize) > maxWidth || (halfHeight / sampleSize) > maxHeight) {
                sampleSize *= 2;
            }
        }
        return sampleSize;
    }

    private void showMessageDialog() {
        // The dialog is not cancelable and ignores touches outside it, so only the collect-again
        // and return callbacks can close it.
        mTimeoutDialog = new TimeoutDialog(this);
        mTimeoutDialog.setDialogListener(this);
        mTimeoutDialog.setCanceledOnTouchOutside(false);
        mTimeoutDialog.setCancelable(false);
        mTimeoutDialog.show();
        // Calling onPause directly pauses detection while the dialog is up. onRecollect calls
        // onResume to restart it.
        onPause();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onRecollect() {
        if (mTimeoutDialog != null) {
            mTimeoutDialog.dismiss();
        }
        // 继续活体识别
        if (mViewBg != null) {
            mViewBg.setVisibility(View.GONE);
        }
        // onResume restarts liveness detection after the pause that showMessageDialog made.
        onResume();
    }

    @Override
    public void onReturn() {
        if (mTimeoutDialog != null) {
            mTimeoutDialog.dismiss();
        }
        finish();
    }

    /**
     * base64转为bitmap
     */
    private Bitmap base64ToBitmap(String base64Data) {
        // The text is decoded with the NO_WRAP flag and then decoded as a bitmap from the whole
        // byte array.
        byte[] bytes = Base64Utils.decode(base64Data, Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

}
