/*
 * Shows a time-stamped QR code for the current user at two sizes, an inline one and a full-screen
 * one, and rebuilds it every two minutes or when the prompt text is tapped. onCreate tints the
 * status bar and calls init, which binds the views, sizes them from the screen dimensions and
 * starts the first generation. genPayCodeImages runs at most one BizDataAsyncTask at a time.
 * onPreExecute clears the views and recycles the old bitmaps, doExecute encodes fresh content and
 * draws both bitmaps, and on success they are shown and a delayed handler message schedules the
 * next round. The handler also switches the prompt between an "already refreshed" state and its
 * normal clickable state, and onDestroy drops the pending round and cancels a running task.
 */
package com.talnetec.ixvaren.ui.my.wallet;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixvaren.android.utils.DensityUtil;
import cn.ixvaren.android.utils.PromptOkCancel;
import cn.ixvaren.android.utils.StorageUtil;
import cn.ixvaren.android.utils.SystemBarTintManager;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.api.biz.task.BizDataAsyncTask;
import com.talnetec.ixvaren.ui.BaseActivity;
import com.talnetec.ixvaren.util.PayCodeImageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * 门禁二维码页面
 */

public class GatingCodeActivity extends BaseActivity {
    /**
     * The two bitmaps of the current code, shown by ivQrCode and ivQrCodeBig; each generation
     * recycles them before replacing them.
     */
    private Bitmap qrSmallBitmap;//小的二维码
    private Bitmap qrBigBitmap;//大的二维码
    /**
     * Edge lengths in pixels, set by initSize and read by doExecute as the size passed to
     * createQRImage, so initSize must run before the first generation.
     */
    private int qrSizeSmall;//小的二维码的大小
    private int qrSizeBig;//大的二维码的大小

    private File codeImageDir;

    /**
     * Non-null while a generation is running; genPayCodeImages returns at once while it is set, so
     * taps and timer messages that arrive meanwhile are dropped, not queued.
     */
    private BizDataAsyncTask<Void> genPayCodeImagesTask;

    private ImageView ivBarCode;//条形码
    private ImageView ivQrCode;//二维码
    private ImageView ivBarCodeBig;//全屏条形码
    private ImageView ivQrCodeBig;//全屏二维码

    private LinearLayout llBarCodeBig;//条形码控件
    private LinearLayout llQrCodeBig;//二维码控件

    private TextView tvPrompt;
    private ImageView ivRefresh;
    private ImageView ivAlreadyRefresh;

    private int textHeightSmall;
    private int textHeightBig;
    private int barWidthSmall;
    private int barHeightSmall;
    private int barWidthBig;
    private int barHeightBig;

    private int textSizeSmall;
    private int textSizeBig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_code);
        // The status bar takes the page background colour; closing either full-screen overlay
        // applies the same tint again.
        tint(getResources().getColor(R.color.paycode_bg_color));
        ((TextView) findViewById(R.id.header_center)).setText(R.string.quick_action_gating_code);
        init();
    }

    private void init() {
        llBarCodeBig = findViewById(R.id.ll_barcode_big);
        llQrCodeBig = findViewById(R.id.ll_qrcode_big);

        ivBarCodeBig = findViewById(R.id.iv_barcode_big);
        ivQrCodeBig = findViewById(R.id.iv_qrcode_big);
        ivBarCode = findViewById(R.id.iv_barcode);
        ivQrCode = findViewById(R.id.iv_qrcode);
        tvPrompt = findViewById(R.id.tv_prompt);
        ivRefresh = findViewById(R.id.iv_refresh);
        ivAlreadyRefresh = findViewById(R.id.iv_already_refresh);

        llBarCodeBig.setOnClickListener(this);
        llQrCodeBig.setOnClickListener(this);
        ivBarCode.setOnClickListener(this);
        ivQrCode.setOnClickListener(this);
        tvPrompt.setOnClickListener(this);
        findViewById(R.id.header_left).setOnClickListener(this);


        codeImageDir = StorageUtil.getChildDirOfHiddenCache("gating_code_qr");

        // Sizes first, because doExecute reads qrSizeSmall and qrSizeBig; firstInvoke=true keeps
        // the "already refreshed" prompt from showing on the first load.
        initSize();

        genPayCodeImages(true);
    }

    private void tint(int color) {
        // The tint manager is used only from KitKat (API 19) up; on older systems the status bar
        // keeps its default colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setTintColor(color);
        }
    }

    /**
     * 初始化控件大小
     */
    private void initSize() {
        // Both values are in pixels and feed every size below.
        int screenWidth = App.getScreenWidth();
        int screenHeight = App.getScreenHeight();

        //小的二维码及其条形码大小设置
        {
            //二维码大小计算为手机的屏宽的4/5
            barWidthSmall = screenWidth - getResources().getDimensionPixelSize(R.dimen.double_common_margin) * 2 - DensityUtil.dip2px(this, 65) * 2;
            barHeightSmall = DensityUtil.dip2px(this, 80);
            textHeightSmall = DensityUtil.dip2px(this, 40);
            textSizeSmall = 15;
            // With a 1080-pixel-wide screen, qrSizeSmall = 1080 * 4 / 5 = 864; integer division
            // rounds down, so 1079 pixels gives 4316 / 5 = 863.
            qrSizeSmall = screenWidth * 4 / 5;
        }

        //大的二维码及其条形码大小设置
        {
            barWidthBig = screenHeight - DensityUtil.dip2px(this, 150) * 2;
            textHeightBig = DensityUtil.dip2px(this, 40);
            textSizeBig = 18;
            barHeightBig = screenWidth - textHeightBig - DensityUtil.dip2px(this, 100) * 2;
            // If dip2px(this, 70) returns 210 on a 1080-pixel-wide screen, qrSizeBig = 1080 - 420
            // = 660, leaving equal space on both sides.
            qrSizeBig = screenWidth - DensityUtil.dip2px(this, 70) * 2;
        }


        // The small barcode view's height holds the bars plus a text strip, barHeightSmall +
        // textHeightSmall.
        ivBarCode.setLayoutParams(new LinearLayout.LayoutParams(barWidthSmall, barHeightSmall + textHeightSmall));

        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(qrSizeSmall, qrSizeSmall);
        llp.setMargins(0, DensityUtil.dip2px(this, 20), 0, DensityUtil.dip2px(this, 6));
        ivQrCode.setLayoutParams(llp);

        ivQrCodeBig.setLayoutParams(new LinearLayout.LayoutParams(qrSizeBig, qrSizeBig));

        // The width is built from barHeightBig + textHeightBig and the height from barWidthBig,
        // which comes from the screen height, so the full-screen barcode runs lengthwise along the
        // screen's height.
        LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(barHeightBig + textHeightBig, barWidthBig);
        llp2.setMargins(DensityUtil.dip2px(this, 8), 0, 0, 0);

        ivBarCodeBig.setLayoutParams(llp2);
    }

    private void genPayCodeImages(final boolean firstInvoke) {
        if (genPayCodeImagesTask != null)
            return;
        genPayCodeImagesTask = new BizDataAsyncTask<Void>(true, getSimpleLoadingView()) {
            protected void onPreExecute() {
                super.onPreExecute();
                // Removing the pending timer message means a tapped refresh restarts the
                // two-minute wait, so no timed round fires shortly after.
                handler.removeMessages(HANDLER_GEN_PAY_CODE_IMAGES);

                // The views let go of the old code first, so they never draw a recycled bitmap.
                ivQrCode.setImageBitmap(null);
                ivQrCodeBig.setImageBitmap(null);
                if (qrSmallBitmap != null)
                    qrSmallBitmap.recycle();
                if (qrBigBitmap != null)
                    qrBigBitmap.recycle();
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // On failure the user picks: OK retries with the same firstInvoke, cancel closes
                // the page. The retry comes from a later tap, after the guard below is cleared, so
                // it is not rejected.
                if (!result) {
                    new PromptOkCancel(GatingCodeActivity.this) {
                        @Override
                        protected void onOk() {
                            genPayCodeImages(firstInvoke);
                        }

                        @Override
                        protected void onCancel() {
                            finish();
                        }
                    }.show(R.string.prompt, R.string.prompt_get_pay_code_failure);
                }
                // Cleared on success and failure alike, so the next tap or timer message can start
                // a new round.
                genPayCodeImagesTask = null;
            }

            @Override
            protected void onExecuteSucceeded(Void data) {
                ivQrCode.setImageBitmap(qrSmallBitmap);
                ivQrCodeBig.setImageBitmap(qrBigBitmap);

                // 2分钟后再次生成二维码
                handler.sendEmptyMessageDelayed(HANDLER_GEN_PAY_CODE_IMAGES, 2 * 60 * 1000);
                // Only later rounds, from the timer or the tapped prompt, show "already refreshed"
                // and hand the prompt back 2000 ms later through HANDLER_ALWAYS_REFRESH.
                if (!firstInvoke) {//不是第一次进入
                    handler.sendEmptyMessage(HANDLER_ALREADY_REFRESH);//显示已刷新
                    handler.sendEmptyMessageDelayed(HANDLER_ALWAYS_REFRESH, 2000);//2秒后恢复可刷新
                }
            }

            @Override
            protected Void doExecute() throws ZYException, BizFailure {
                String userCode = App.getCurrentUser().getCode();

                try {
                    // The content joins a fixed prefix, the time in whole seconds and the user
                    // code with commas; 1234567 ms gives 1234, so each new round yields different
                    // content once a second has passed.
                    String content = "Z:E:A," + System.currentTimeMillis() / 1000 + "," + userCode;
                    String encrypted = PayUtil.encode(content);


                    // Both sizes are drawn from the same encrypted string, so the inline and
                    // full-screen codes always carry identical content.
                    Bitmap qrSmall = PayCodeImageUtil.createQRImage(encrypted, qrSizeSmall);
                    if (qrSmallBitmap != null)
                        qrSmallBitmap.recycle();
                    qrSmallBitmap = qrSmall;

                    Bitmap qrBig = PayCodeImageUtil.createQRImage(encrypted, qrSizeBig);
                    if (qrBigBitmap != null)
                        qrBigBitmap.recycle();
                    qrBigBitmap = qrBig;

                } catch (Exception e) {
                    // Any exception from encoding or drawing leaves as ZYException, the checked
                    // type doExecute declares, and the failure prompt in onPostExecute follows.
                    throw new ZYException(e);
                }

                return null;
            }
        };
        genPayCodeImagesTask.execute();
    }

    private static final int HANDLER_GEN_PAY_CODE_IMAGES = 1;
    private static final int HANDLER_ALREADY_REFRESH = 2;
    private static final int HANDLER_ALWAYS_REFRESH = 3;
    /**
     * Receives the three message codes above. The timer code starts a round, and the other two
     * toggle the refresh prompt.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_GEN_PAY_CODE_IMAGES:
                    // A timed round passes false, so the "already refreshed" indicator shows as it
                    // does for a tap.
                    genPayCodeImages(false);
                    break;
                case HANDLER_ALREADY_REFRESH:
                    tvPrompt.setText(R.string.already_refresh);
                    // The prompt stops taking clicks while it reads "already refreshed", so it
                    // cannot start another round during that 2-second window.
                    tvPrompt.setClickable(false);
                    tvPrompt.setTextColor(getResources().getColor(R.color.paycode_bg_color));
                    ivRefresh.setVisibility(View.GONE);
                    ivAlreadyRefresh.setVisibility(View.VISIBLE);
                    break;
                case HANDLER_ALWAYS_REFRESH:
                    // Restores the prompt to its clickable state, with gray text and the refresh
                    // icon in place of the refreshed icon.
                    tvPrompt.setClickable(true);
                    tvPrompt.setText(R.string.auto_refresh_per_minute);
                    tvPrompt.setTextColor(getResources().getColor(R.color.text_gray));
                    ivRefresh.setVisibility(View.VISIBLE);
                    ivAlreadyRefresh.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 删除指定路径下的二维码图片
     */
    private void deleteCodeImage(String codeImagePath) {
        if (codeImagePath != null) {
            File f = new File(codeImagePath);
            if (f.exists())
                f.delete();
        }
    }

    private void saveBitmap(Bitmap bitmap, String path) {
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(path));
        } catch (FileNotFoundException e) {
            App.Logger.e("SAVE_IMAGE_TO_LOCAL_CACHE_THROW_EXCEPTION", "将图片存放到本地缓存中出现异常", e);
        } catch (IllegalStateException e) {
            App.Logger.e("SAVE_IMAGE_TO_LOCAL_CACHE_THROW_EXCEPTION", "将图片存放到本地缓存中出现异常", e);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.header_left:
                finish();
                break;
            case R.id.ll_barcode_big:
                // Tapping a full-screen overlay closes it and tints the status bar again.
                llBarCodeBig.setVisibility(View.GONE);
                tint(getResources().getColor(R.color.paycode_bg_color));
                break;
            case R.id.ll_qrcode_big:
                llQrCodeBig.setVisibility(View.GONE);
                tint(getResources().getColor(R.color.paycode_bg_color));
                break;
            case R.id.tv_prompt:
                // Tapping the prompt is the manual refresh; the guard in genPayCodeImages ignores
                // it while a round is running.
                genPayCodeImages(false);
                break;
            case R.id.iv_qrcode:
                // Opens the full-screen QR overlay, which closes when tapped.
                llQrCodeBig.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // screenBrightness 1.0f sets this window to full brightness; any exception is ignored
            // and the brightness stays as it was.
            lp.screenBrightness = 1.0f;
            window.setAttributes(lp);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending timed round so the handler cannot start a task after destroy, and
        // cancels a running task with interruption allowed.
        handler.removeMessages(HANDLER_GEN_PAY_CODE_IMAGES);
        if (genPayCodeImagesTask != null)
            genPayCodeImagesTask.cancel(true);
    }
}
