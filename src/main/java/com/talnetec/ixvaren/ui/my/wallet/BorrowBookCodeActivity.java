/*
 * Shows a time-stamped QR code built from the current user's code for borrowing books, in a small
 * and an enlarged size, and renews it every two minutes. init binds views, sizes them from the
 * screen dimensions and starts the first genPayCodeImages run. That method keeps one task at a
 * time in genPayCodeImagesTask and renders both bitmaps off the UI thread. On success it shows
 * them and posts handler message 1 two minutes later, which starts the next run; later runs also
 * flash an already-refreshed prompt through messages 2 and 3.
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

public class BorrowBookCodeActivity extends BaseActivity {


    private LinearLayout llBarCodeBig;
    private LinearLayout llQrCodeBig;
    private ImageView ivBarCodeBig;
    private ImageView ivQrCodeBig;
    private ImageView ivBarCode;
    private ImageView ivQrCode;
    private TextView tvPrompt;
    private ImageView ivRefresh;
    private ImageView ivAlreadyRefresh;


    private int barWidthBig;
    private int barHeightBig;
    private int barWidthSmall;
    private int barHeightSmall;
    private int qrSizeBig;
    private int qrSizeSmall;
    private int textHeightBig;
    private int textHeightSmall;
    private int textSizeBig;
    private int textSizeSmall;

    private File codeImageDir;

    /**
     * Bitmaps of the current code; each is recycled before its replacement is made, so the views
     * must let go of them first.
     */
    private Bitmap qrSmallBitmap;
    private Bitmap qrBigBitmap;

    /**
     * Non-null while a generation run is pending; genPayCodeImages uses it to refuse overlapping
     * runs, and onPostExecute clears it.
     */
    private BizDataAsyncTask<Void> genPayCodeImagesTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_code);

        tint(getResources().getColor(R.color.paycode_bg_color));

        TextView tvTitle = findViewById(R.id.header_center);
        tvTitle.setText(R.string.quick_action_borrow_book);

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

        codeImageDir = StorageUtil.getChildDirOfHiddenCache("borrow_book_code_qr");

        initSize();
        genPayCodeImages(true);
    }

    /**
     * Status bar tinting is applied only on KitKat and later; on older versions the call does
     * nothing.
     */
    private void tint(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setTintColor(color);
        }
    }

    private void initSize() {
        int screenWidth = App.getScreenWidth();
        int screenHeight = App.getScreenHeight();

        // 计算条形码宽度
        barWidthSmall = screenWidth
                - getResources().getDimensionPixelSize(R.dimen.double_common_margin)
                * 2 - DensityUtil.dip2px(this, 65) * 2;

        barHeightSmall = DensityUtil.dip2px(this, 80);
        textHeightSmall = DensityUtil.dip2px(this, 40);
        textSizeSmall = 15;

        // The small QR code takes half the screen width less 40dp; with a 1080px screen and 40dp
        // at 120px, it is 540 - 120 = 420px.
        qrSizeSmall = screenWidth / 2 - DensityUtil.dip2px(this, 40);

        // The enlarged barcode runs along the screen height. Its length is the height less 150dp
        // at each end, and its thickness is the width less the text band and 100dp at each side.
        barWidthBig = screenHeight - DensityUtil.dip2px(this, 150) * 2;
        textHeightBig = DensityUtil.dip2px(this, 40);
        textSizeBig = 18;
        barHeightBig = screenWidth - textHeightBig - DensityUtil.dip2px(this, 100) * 2;

        // With the same numbers and 70dp at 210px, the enlarged QR code is 1080 - 420 = 660px
        // square.
        qrSizeBig = screenWidth - DensityUtil.dip2px(this, 70) * 2;

        ivBarCode.setLayoutParams(new LinearLayout.LayoutParams(barWidthSmall, barHeightSmall + textHeightSmall));

        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(qrSizeSmall, qrSizeSmall);
        llp.setMargins(0, DensityUtil.dip2px(this, 20), 0, DensityUtil.dip2px(this, 6));
        ivQrCode.setLayoutParams(llp);

        ivQrCodeBig.setLayoutParams(new LinearLayout.LayoutParams(qrSizeBig, qrSizeBig));

        // Width and height are swapped here: the view is barHeightBig + textHeightBig wide and
        // barWidthBig tall, matching the sideways barcode.
        llp = new LinearLayout.LayoutParams(barHeightBig + textHeightBig, barWidthBig);
        llp.setMargins(DensityUtil.dip2px(this, 8), 0, 0, 0);
        ivBarCodeBig.setLayoutParams(llp);
    }

    private void genPayCodeImages(final boolean firstInvoke) {
        // A call while a run is pending is ignored, for example a tap on the prompt during an
        // automatic refresh.
        if (genPayCodeImagesTask != null)
            return;

        genPayCodeImagesTask = new BizDataAsyncTask<Void>(true, getSimpleLoadingView()) {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // Removing the pending refresh keeps a manual run from leaving a second timer
                // behind; the next success schedules a new one.
                handler.removeMessages(1);
                // The views let go of the old code first, so they never draw a recycled bitmap.
                ivQrCode.setImageBitmap(null);
                ivQrCodeBig.setImageBitmap(null);
                if (qrSmallBitmap != null)
                    qrSmallBitmap.recycle();

                if (qrBigBitmap != null)
                    qrBigBitmap.recycle();
            }

            @Override
            protected Void doExecute() throws ZYException, BizFailure {
                String stuNumber = App.getCurrentUser().getCode();
                try {
                    //加入时间戳
                    String code = PayUtil.encode("Z:E:L," + System.currentTimeMillis() / 1000 + "," + stuNumber);
                    // The payload joins a fixed prefix, the time in whole seconds and the user's
                    // code with commas before PayUtil.encode; at 5,500 ms the middle field is 5.
                    // Both sizes are drawn from the same encoded string.
                    Bitmap qrSmall = PayCodeImageUtil.createQRImage(code, qrSizeSmall);
                    if (qrSmallBitmap != null)
                        qrSmallBitmap.recycle();
                    // Each field is replaced only after its new bitmap was created. These fields
                    // are written here off the UI thread and read in onExecuteSucceeded.
                    qrSmallBitmap = qrSmall;

                    Bitmap qrBig = PayCodeImageUtil.createQRImage(code, qrSizeBig);
                    if (qrBigBitmap != null)
                        qrBigBitmap.recycle();
                    qrBigBitmap = qrBig;

                    return null;
                } catch (Exception e) {
                    // Any failure while encoding or drawing is wrapped in ZYException, the checked
                    // type doExecute may throw.
                    throw new ZYException(e);
                }
            }

            @Override
            protected void onPostExecute(Boolean isSuccess) {
                super.onPostExecute(isSuccess);
                // On failure, the user can retry with the same firstInvoke flag or leave the
                // screen.
                if (!isSuccess) {
                    new PromptOkCancel(BorrowBookCodeActivity.this) {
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
                // This runs right after the prompt is shown and before the user can answer it, so
                // the retry in onOk is not blocked by the guard in genPayCodeImages.
                genPayCodeImagesTask = null;
            }

            @Override
            protected void onExecuteSucceeded(Void t) {
                ivQrCode.setImageBitmap(qrSmallBitmap);
                ivQrCodeBig.setImageBitmap(qrBigBitmap);

                // 1000 * 60 * 2 = 120,000 ms, so the next code is made two minutes after this one
                // appears.
                handler.sendEmptyMessageDelayed(1, 1000 * 60 * 2);
                // Only later runs show the already-refreshed state now (message 2) and restore the
                // normal prompt 2,000 ms later (message 3).
                if (!firstInvoke) {
                    handler.sendEmptyMessage(2);
                    handler.sendEmptyMessageDelayed(3, 2000);
                }
            }
        };
        genPayCodeImagesTask.execute();
    }

    private void deleteCodeImage(String path) {
        if (path == null)
            return;

        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }
    }

    /**
     * Built with the no-argument constructor while the activity is constructed, so it handles
     * messages on the main thread and may touch views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    genPayCodeImages(false);
                    break;

                case 2:
                    tvPrompt.setText(R.string.already_refresh);
                    // The prompt ignores taps while the refreshed state shows; message 3 makes it
                    // clickable again.
                    tvPrompt.setClickable(false);
                    tvPrompt.setTextColor(getResources().getColor(R.color.paycode_bg_color));
                    ivRefresh.setVisibility(View.GONE);
                    ivAlreadyRefresh.setVisibility(View.VISIBLE);
                    break;

                case 3:
                    tvPrompt.setClickable(true);
                    tvPrompt.setText(R.string.auto_refresh_per_minute);
                    tvPrompt.setTextColor(getResources().getColor(R.color.text_gray));
                    ivRefresh.setVisibility(View.VISIBLE);
                    ivAlreadyRefresh.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Writes the bitmap as JPEG at quality 100 to the path in name. A path that cannot be opened
     * or a recycled bitmap is logged rather than thrown.
     */
    private void saveBitmap(Bitmap bitmap, String name) {
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(name));
        } catch (FileNotFoundException e) {
            App.Logger.e("SAVE_IMAGE_TO_LOCAL_CACHE_THROW_EXCEPTION", "将图片存放到本地缓存中出现异常", e);
        } catch (IllegalStateException e) {
            App.Logger.e("SAVE_IMAGE_TO_LOCAL_CACHE_THROW_EXCEPTION", "将图片存放到本地缓存中出现异常", e);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Tapping the small QR code opens the enlarged overlay, and tapping an overlay hides it
        // and restores the page's status bar color. Tapping the prompt asks for a new code at
        // once.
        switch (v.getId()) {
            case R.id.ll_barcode_big:
                llBarCodeBig.setVisibility(View.GONE);
                tint(getResources().getColor(R.color.paycode_bg_color));
                break;

            case R.id.ll_qrcode_big:
                llQrCodeBig.setVisibility(View.GONE);
                tint(getResources().getColor(R.color.paycode_bg_color));

                break;

            case R.id.tv_prompt:
                genPayCodeImages(false);
                break;
            case R.id.iv_qrcode:
                llQrCodeBig.setVisibility(View.VISIBLE);
                break;

            case R.id.header_left:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try { // 设置当前activity的屏幕亮度
            Window window = getWindow();
            WindowManager.LayoutParams layoutParams = window
                    .getAttributes();
            // A window brightness of 1F raises this window to full brightness while it is in
            // front; any failure is ignored.
            layoutParams.screenBrightness = 1F;
            window.setAttributes(layoutParams);
        } catch (Exception localException) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The pending refresh is dropped so the handler does not start a run for a destroyed
        // screen, and a running task is cancelled with interruption.
        handler.removeMessages(1);

        if (genPayCodeImagesTask != null) {
            genPayCodeImagesTask.cancel(true);
        }
    }
}
