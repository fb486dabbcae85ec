/*
 * Runs a face registration flow in two steps: first an ID card photo, then a face photo, each
 * taken by a capture manager and checked by the server. queryState loads the server's capture
 * state into faceState, and updateView uses that state to choose which module to show. An ID card
 * capture result is sent for checking straight away. A face capture is first shown as a preview
 * and is sent only after the user confirms. Each capture click first checks the user agreement and
 * then the runtime permissions. Face capture needs faceState, so it relies on queryState having
 * succeeded.
 */
package com.talnetec.ixvaren.baidu.face.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixvaren.android.utils.IntentUtil;
import cn.ixvaren.android.utils.PromptOk;
import cn.ixvaren.android.utils.PromptOkCancel;
import cn.ixvaren.android.view.loadingview.impl.SimpleWithTextLoadingView;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;
import cn.ixvaren.java.utils.Base64;
import cn.ixvaren.java.utils.StringUtil;

import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.AppConfig;
import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.api.biz.FaceBiz;
import com.talnetec.ixvaren.api.biz.task.BizDataAsyncTask;
import com.talnetec.ixvaren.baidu.face.BDFManager;
import com.talnetec.ixvaren.baidu.face.base.model.BaiDuSdkInitCallback;
import com.talnetec.ixvaren.baidu.ocr.BDOCRManager;
import com.talnetec.ixvaren.local.AppLocalCache;
import com.talnetec.ixvaren.ui.BaseHeaderActivity;
import com.talnetec.ixvaren.ui.intercept.checker.DisclaimerChecker;
import com.talnetec.ixvaren.util.ui.WebActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 采集界面
 */
public class CollectActivity extends BaseHeaderActivity implements BaiDuSdkInitCallback, DisclaimerChecker.Callback {

    /**
     * Log tag used for the image size lines written in onActivityResult.
     */
    private static final String TAG = "FaceDev_baidu_collect";

    private TextView tvPromptMsg;
    private Button btnConfirmUseFaceImage;
    private View moduleIDCard, moduleFace;
    private ImageView ivIDCard, ivFace;
    private SimpleWithTextLoadingView loadingView;

    /**
     * The three task fields are kept so that onDestroy can cancel whichever tasks are still
     * running.
     */
    private BizDataAsyncTask<FaceBiz.FaceCaptureState> queryStateTask;

    /**
     * Stays null until queryState succeeds. Its ID card and face photo fields decide which module
     * updateView shows, and each is set to a non-empty marker once the server accepts that photo.
     */
    private FaceBiz.FaceCaptureState faceState;

    private BizDataAsyncTask<Void> verifyIdCardPhotoTask;
    private BizDataAsyncTask<String> verifyFacePhotoTask;

    private PromptOkCancel promptPermission;

    private BDFManager bdFManager;
    private BDOCRManager bdOcrManager;
    /**
     * Set only when a face capture returns RESULT_OK. If this is non-null while faceState has no
     * face photo, a face was captured but not yet submitted, and both the leave prompt and the
     * confirm button check for this.
     */
    private File faceImageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);

        setHeaderCenterTextStr("人脸注册");
        setHeaderRightBgRes(R.drawable.btn_question_on_header_right_selector);

        // init must run before queryState, because the task's onPreExecute calls loadingView,
        // which init assigns.
        init();

        // The result is ignored here, because every capture click checks permissions again.
        requestPermissions();
        queryState();
    }

    private void init() {
        bdFManager = BDFManager.getInstance();
        bdOcrManager = BDOCRManager.getInstance();

        tvPromptMsg = findViewById(R.id.tv_prompt_msg);
        moduleIDCard = findViewById(R.id.module_id_card);
        moduleFace = findViewById(R.id.module_face);
        ivIDCard = findViewById(R.id.iv_idcard);
        ivFace = findViewById(R.id.iv_face);
        loadingView = findViewById(R.id.loading_view);
        btnConfirmUseFaceImage = findViewById(R.id.btn_confirm_user_face_image);

        tvPromptMsg.setOnClickListener(this);
        ivIDCard.setOnClickListener(this);
        ivFace.setOnClickListener(this);
        btnConfirmUseFaceImage.setOnClickListener(this);
    }

    @Override
    protected void onClickHeaderLeft() {
        // The leave prompt appears only after a capture whose face photo the server has not yet
        // accepted; in every other case the screen closes at once.
        if (faceImageFile != null && faceState != null && faceState.getFacePhoto() == null) {
            // 拍照后，没有点击确认提交时，弹出离开提示
            new PromptOkCancel(this) {
                @Override
                protected void onOk() {
                    CollectActivity.this.finish();
                }
            }.show("提示", "尚未完成人脸注册\n(采集人脸照片后需要点击“确认提交”按钮，完成注册操作)", R.string.cancel_register, R.string.continue_register);
            return;
        }
        finish();
    }

    @Override
    protected void onClickHeaderRight() {
        Intent intent = new Intent(this, WebActivity.class);
        // The appended current time makes each opening request a different URL.
        intent.putExtra("url", AppConfig.FACE_REG_FAQ_URL + "?" + System.currentTimeMillis());
        startActivity(intent);
    }

    @Override
    public void onClick(final View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_prompt_msg:
                // 点击重试
                if (faceState == null)
                    queryState();
                break;

            case R.id.iv_idcard:
                // The agreement gate runs before the permission gate. If either returns false the
                // click ends, and the user must tap again after agreeing or granting.
                if (!checkUserAgreementReadState())
                    return;

                if (!requestPermissions())
                    return;
                // 启动采集身份证
                bdOcrManager.startCollect(this, this);
                break;

            case R.id.iv_face:
                if (!checkUserAgreementReadState())
                    return;

                if (!requestPermissions())
                    return;
                // 启动采集人脸
                bdFManager.startCollect(this, faceState.getFaceConfig(), this);
                break;

            case R.id.btn_confirm_user_face_image:
                // faceImageFile is set together with making this button visible, so a click before
                // any face capture does nothing.
                if (faceImageFile == null)
                    return;

                // 弹出再次确认框
                new PromptOkCancel(this) {
                    @Override
                    protected void onOk() {
                        // 已识别到人脸后，可以验证读取到的人脸图片了
                        verifyFacePhoto();
                    }
                }.show("提示", "确认使用这张人脸照片吗？\n(一旦提交成功将不可随意修改，您现在可以点击“放弃提交”重新采集)",
                        R.string.confirm_submit, R.string.cancel_submit);
                break;
        }
    }

    @Override
    public void onPreInit() {
        loadingView.show();
    }


    @Override
    public void onInitFailure(String message) {
        loadingView.hide();
        // An init failure only hides the loading view and passes the message to App.Logger.t;
        // nothing retries the init.
        App.Logger.t(this, message);
    }

    @Override
    public void onPostInit() {
        loadingView.hide();
    }

    @Override
    protected void onDestroy() {
        // Both managers are released, and the state query and the verify tasks are cancelled.
        bdOcrManager.release();
        bdFManager.release();
        if (queryStateTask != null)
            queryStateTask.cancel(true);
        if (verifyIdCardPhotoTask != null)
            verifyIdCardPhotoTask.cancel(true);
        if (verifyFacePhotoTask != null)
            verifyFacePhotoTask.cancel(true);
        super.onDestroy();
    }

    /**
     * Returns true on API levels below 23, when all three permissions are already held, or when
     * the check throws. Otherwise it asks for the missing ones with request code 99, shows a
     * prompt that can open the app settings page, and returns false.
     */
    public boolean requestPermissions() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ArrayList<String> permissionList = new ArrayList<>();
                if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.CAMERA);
                }
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }

                // For example, if the camera permission is granted but both storage permissions
                // are missing, only the two storage permissions are requested.
                if (permissionList.size() >= 1) {
                    int size = permissionList.size();
                    String[] permissions = new String[size];
                    for (int i = 0; i < size; i++) {
                        permissions[i] = permissionList.get(i);
                    }

                    requestPermissions(permissions, 99);

                    // The settings prompt is shown at the same time as the system request.
                    // onRequestPermissionsResult dismisses it after a grant.
                    promptPermission = new PromptOkCancel(this) {
                        @Override
                        protected void onOk() {
                            IntentUtil.openAppInfoView(CollectActivity.this);
                        }
                    };
                    promptPermission.show("提示", "请开启相机权限", R.string.goto_open_permission, R.string.cancel);
                    return false;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached after an exception, so callers go on as if everything were granted.
        return true;
    }


    private void queryState() {
        queryStateTask = new BizDataAsyncTask<FaceBiz.FaceCaptureState>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingView.show();
            }

            @Override
            protected FaceBiz.FaceCaptureState doExecute() throws ZYException, BizFailure {
                return FaceBiz.queryFaceCaptureState();
            }

            @Override
            protected void onPostExecute(Boolean succeeded) {
                super.onPostExecute(succeeded);
                loadingView.hide();

                // On failure the server's message, or a fallback text when mFailure is null, is
                // shown with a retry hint, and tapping it calls queryState again.
                if (!succeeded) {
                    String errMsg = mFailure != null ? mFailure.getMessage() : "操作失败";
                    tvPromptMsg.setVisibility(View.VISIBLE);
                    tvPromptMsg.setText(errMsg + "\n点击重试");
                }
            }

            @Override
            protected void onExecuteSucceeded(FaceBiz.FaceCaptureState faceState) {
                // Assigning the field before updateView matters, because updateView reads only the
                // field.
                CollectActivity.this.faceState = faceState;

                // 已获取到faceConfig，可以立即初始化百度人脸识别SDK了
                bdFManager.setFaceConfig(CollectActivity.this, faceState.getFaceConfig());

                updateView();
            }
        };
        queryStateTask.execute();
    }


    /**
     * Reads the image file from the OCR manager, encodes it as Base64 and sends it to
     * FaceBiz.verifyIDCard. A failure shows the server's message and leaves the state unchanged.
     */
    private void verifyIdCardPhoto() {
        verifyIdCardPhotoTask = new BizDataAsyncTask<Void>() {


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingView.show("身份证核验中...");
            }

            @Override
            protected void onPostExecute(Boolean succeeded) {
                super.onPostExecute(succeeded);
                loadingView.hide();
            }

            @Override
            protected Void doExecute() throws ZYException, BizFailure {
                FaceBiz.verifyIDCard(imageToBase64(bdOcrManager.getIdcardImageFile().getAbsolutePath()));
                return null;
            }

            @Override
            protected void onExecuteFailure(BizFailure failure) {
                super.onExecuteFailure(failure);
                new PromptOk(CollectActivity.this).show(R.string.prompt, failure.getMessage());
            }

            @Override
            protected void onExecuteSucceeded(Void result) {
                // The current time works only as a non-empty marker, so that updateView moves on
                // to the face module.
                faceState.setIdCardPhoto(System.currentTimeMillis() + "");
                updateView();
            }
        };
        verifyIdCardPhotoTask.execute();

    }


    private void verifyFacePhoto() {
        verifyFacePhotoTask = new BizDataAsyncTask<String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingView.show("采集照核验中...");
            }

            @Override
            protected void onPostExecute(Boolean succeeded) {
                super.onPostExecute(succeeded);
                loadingView.hide();
            }

            @Override
            protected String doExecute() throws ZYException, BizFailure {
                // faceImageFile is non-null here, because the confirm click that leads to this
                // task returns early when it is null.
                return FaceBiz.verifyFace(imageToBase64(faceImageFile.getAbsolutePath()));
            }

            @Override
            protected void onExecuteFailure(BizFailure failure) {
                super.onExecuteFailure(failure);
                new PromptOk(CollectActivity.this).show(R.string.prompt, failure.getMessage());
            }

            @Override
            protected void onExecuteSucceeded(String tip) {
                // After this, faceState has a face photo, so leaving no longer prompts, and
                // updateView shows the server's tip.
                faceState.setFacePhoto(System.currentTimeMillis() + "");
                faceState.setTip(tip);
                updateView();
            }
        };

        verifyFacePhotoTask.execute();
    }

    // 必须在UI线程中执行
    private void updateView() {
        // There are three display states. With no ID card photo, the ID card module shows. With an
        // ID card photo but no face photo, the face module shows. With both, only the message
        // shows, holding the tip or a default completion text.
        if (!StringUtil.isEmpty(faceState.getIdCardPhoto())) {
            if (!StringUtil.isEmpty(faceState.getFacePhoto())) {
                tvPromptMsg.setVisibility(View.VISIBLE);
                String tip = faceState.getTip();
                tvPromptMsg.setText(StringUtil.isEmpty(tip) ? "您已完成人脸注册" : tip);
                moduleFace.setVisibility(View.GONE);
                moduleIDCard.setVisibility(View.GONE);
            } else {
                tvPromptMsg.setVisibility(View.GONE);
                moduleFace.setVisibility(View.VISIBLE);
                moduleIDCard.setVisibility(View.GONE);
            }
        } else {
            tvPromptMsg.setVisibility(View.GONE);
            moduleFace.setVisibility(View.GONE);
            moduleIDCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 检查用户同意状态
     */
    private boolean checkUserAgreementReadState() {
        // The agreed flag is stored in AppLocalCache, so the disclaimer dialog appears only until
        // the user agrees once.
        boolean isUserAgreementRead = AppLocalCache.isFaceRegisterUserAgreementRead();
        if (!isUserAgreementRead) {
            new DisclaimerChecker(this).showDisclaimerDialog("人脸服务授权", false, AppConfig.FACE_REG_USER_AGREEMENT_URL + "?" + System.currentTimeMillis(), this);
            return false;
        }
        return true;
    }

    @Override
    public void onUserAgree() {
        // Only stores the flag; the capture does not start until the user taps again.
        AppLocalCache.setFaceRegisterUserAgreementRead();
    }

    @Override
    public void onUserDisagree() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 动态申请权限回调
        if (promptPermission != null && promptPermission.isShowing()) {
            // Only the first grant result is checked. For example, if the first permission in the
            // request is granted but a later one is denied, the prompt is still dismissed.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                promptPermission.dismiss();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        App.Logger.e("FUCK", "采集界面 onActivityResult resultCode = " + (resultCode == RESULT_OK));
        // A cancelled or failed capture returns here and leaves both the state and the preview
        // unchanged.
        if (resultCode != RESULT_OK)
            return;

        Bitmap bitmap;
        switch (requestCode) {
            case BDOCRManager.REQUEST_CODE_COLLECT_IDCARD:
                App.Logger.e(TAG, "身份证图片=" + bdOcrManager.getIdcardImageFile().length());
                // The ID card bitmap is decoded only to log its dimensions, and it is never shown.
                bitmap = BitmapFactory.decodeFile(bdOcrManager.getIdcardImageFile().getAbsolutePath());
                int width = bitmap.getWidth(), height = bitmap.getHeight();
                App.Logger.e(TAG, "身份证图片大小" + "width: " + width + " height: " + height);
                // 先提交身份证照核验
                verifyIdCardPhoto();
                break;

            case BDFManager.REQUEST_CODE_COLLECT_FACE:
                App.Logger.e(TAG, "人脸图片大小=" + bdFManager.getFaceImageFile().length());
                bitmap = BitmapFactory.decodeFile(bdFManager.getFaceImageFile().getAbsolutePath());
                width = bitmap.getWidth();
                height = bitmap.getHeight();
                App.Logger.e(TAG, "人脸图片大小" + "width: " + width + " height: " + height);
                ivFace.setImageBitmap(bitmap);
                // Storing the file here enables the confirm button and the leave prompt.
                faceImageFile = bdFManager.getFaceImageFile();
                btnConfirmUseFaceImage.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * 将图片转换成Base64编码的字符串
     */
    public String imageToBase64(String path) {
        byte[] data = null;
        try {
            InputStream is = new FileInputStream(path);
            int len = is.available();
            // 创建byte数组
            data = new byte[len];
            // 将文件中的字节读取到字节数组中
            is.read(data);
            // 关闭文件输入流
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 将字节数组Base64编码
        return Base64.encodeBytes(data);
    }

}
