/*
 * Keeps a single OCR helper that prepares the OCR SDK and then opens a camera screen to capture
 * the front of an ID card into a new file. Setup runs in two stages: initAccessToken fetches the
 * token, and on success initQualityModel prepares the camera's native quality model. When
 * startCollect triggered the setup, a successful second stage opens the camera. Progress and
 * failures are posted through a Handler to the callback stored by startCollect. The isInitSuccess
 * flag lets later captures skip setup until release resets it.
 */
package com.talnetec.ixvaren.baidu.ocr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.ixvaren.java.utils.StringUtil;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.baidu.ocr.ui.camera.CameraNativeHelper;
import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.baidu.face.base.model.BaiDuSdkInitCallback;

import java.io.File;

public class BDOCRManager {
	private static final String TAG = "TekkamanBlade_Baidu_Ocr";
	//初始化开始
	public static final int MSG_WHAT_PRE_INIT = 0x01;
	//初始化结束
	public static final int MSG_WHAT_POST_INIT = 0x02;
	//初始化发生错误
	public static final int MSG_WHAT_INIT_FAILURE = 0x03;

    /**
     * The caller's onActivityResult must match this request code to pick up the capture stored in
     * getIdcardImageFile.
     */
    public static final int REQUEST_CODE_COLLECT_IDCARD = 10235;
	
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static BDOCRManager instance;
	/**
	 * Set by startCollect and cleared by release; when it is null, the handler drops status
	 * messages.
	 */
	private BaiDuSdkInitCallback callback;
	/**
	 * Becomes true only when the native quality model finishes, which is after the token stage.
	 */
	private boolean isInitSuccess;
    /**
     * Replaced on each camera launch, so it always points at the most recent capture path.
     */
    private File idcardImageFile;
	
	private BDOCRManager() {
		
	}
	
	public static BDOCRManager getInstance() {
		if (instance == null) {
			instance = new BDOCRManager();
		}
		return instance;
	}

	/**
	 * Warm-up with needStartCollect false sends no start or end messages and opens no camera. A
	 * token failure is still posted to whatever callback is set.
	 */
	public void init(Context context) {
		this.initAccessToken(context, false);
	}

	private void initQualityModel(final Context context, final boolean needStartCollect) {
		CameraNativeHelper.init(context, OCR.getInstance(context).getLicense(),
				new CameraNativeHelper.CameraNativeInitCallback() {
					@Override
					public void onError(int errorCode, Throwable e) {
						App.Logger.e(TAG, "initQualityModel onError");
						// Native-model failures reach the callback only for setup started by
						// startCollect. Warm-up failures at this stage are only logged.
						if (needStartCollect) {
							sendMessage(MSG_WHAT_INIT_FAILURE, e.getMessage());
						}
					}

					@Override
					public void onSuccess() {
						App.Logger.e(TAG, "initQualityModel onSuccess");
						isInitSuccess = true;
						if (needStartCollect) {
							sendMessage(MSG_WHAT_POST_INIT, null);
							// The end-of-setup message is queued before the camera launches.
							gotoIDCardCollect(context);
						}
					}
				});
	}

	private void initAccessToken(final Context context, final boolean needStartCollect) {
		if (needStartCollect) {
			sendMessage(MSG_WHAT_PRE_INIT, null);
		}
		OCR.getInstance(context).initAccessToken(new OnResultListener<AccessToken>() {
			@Override
			public void onResult(AccessToken accessToken) {
				App.Logger.e(TAG, "initAccessToken onSuccess");
				initQualityModel(context, needStartCollect);
			}

			@Override
			public void onError(OCRError error) {
                error.printStackTrace();
				App.Logger.e(TAG, "initAccessToken failure");
				// Token failures are posted in every mode, unlike the native-model stage.
				sendMessage(MSG_WHAT_INIT_FAILURE, error.getMessage());
			}
		}, context.getApplicationContext());
	}

	public void startCollect(Context context, BaiDuSdkInitCallback callback) {
		// The callback is stored before setup starts, so the start message posted during setup
		// reaches the new callback.
		this.callback = callback;
		if (isInitSuccess) {
			gotoIDCardCollect(context);
		} else {
			initAccessToken(context, true);
		}
	}

    /**
     * 采集身份证
     */
	private void gotoIDCardCollect(Context context) {
		// A millisecond timestamp in the name gives each capture its own file under the app's
		// files directory, for example idcard<millis>.jpg.
		idcardImageFile = new File(context.getFilesDir(), "idcard" + System.currentTimeMillis() + ".jpg");
		
		Intent intent = new Intent(context, CameraActivity.class);
	    intent.putExtra("outputFilePath", idcardImageFile.getAbsolutePath());
	    intent.putExtra("nativeEnable", true);
	    intent.putExtra("nativeEnableManual", true);
	    intent.putExtra("contentType", "IDCardFront");
	    // A non-Activity context opens no camera, but the file field has still been replaced.
	    if (context instanceof Activity) {
	    	((Activity) context).startActivityForResult(intent, REQUEST_CODE_COLLECT_IDCARD);
	    }
	}

    public File getIdcardImageFile() {
        return this.idcardImageFile;
    }
	
	/**
	 * After release, the next startCollect repeats both setup stages and its start and end
	 * messages.
	 */
	public void release() {
		this.isInitSuccess = false;
		this.callback = null;
        CameraNativeHelper.release();
	}
	
	/**
	 * Created with the singleton, so messages run on the looper of the thread that first called
	 * getInstance.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_WHAT_PRE_INIT:
				if (callback != null) {
					callback.onPreInit();
				}
				break;
				
			case MSG_WHAT_POST_INIT:
				if (callback != null) {
					callback.onPostInit();
				}
				break;	
				
			case MSG_WHAT_INIT_FAILURE:
				if (callback != null) {
					callback.onInitFailure((String) msg.obj);
				}
				break;
			}
			return true;
		}
	});
	
	private void sendMessage(int what, String message) {
		// An empty or null text is sent as an empty message, so onInitFailure then receives null.
		if (StringUtil.isEmpty(message)) {
			handler.sendEmptyMessage(what);
		} else {
			Message msg = handler.obtainMessage();
			msg.what = what;
			msg.obj = message;
			handler.sendMessage(msg);
		}
	}
}
