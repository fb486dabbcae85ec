/*
 * Starts the HMS scan kit as soon as the screen is created and routes the decoded text according
 * to how the screen was opened. When started with an action id, the raw value is posted on the
 * EventBus and the screen closes. Otherwise PreHandlerManager gets the first chance, and
 * HandlerManager only sees codes that no pre-handler claimed. A scan that returns no OK result, or
 * no data, closes the screen, and pre-handlers may call restartScan to scan again.
 */
package com.talnetec.ixvaren.ui.scan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.view.View;

import cn.ixvaren.java.utils.StringUtil;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.ui.BaseActivity;
import com.talnetec.ixvaren.ui.scan.event.HandleScanResultEvent;
import com.talnetec.ixvaren.ui.scan.handler.HandlerManager;
import com.talnetec.ixvaren.ui.scan.pre_handler.PreHandlerManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 扫一扫。
 */
public class ZXingScanActivity extends BaseActivity {

    private static final int REQUEST_CODE_SCAN = 1;

    private HandlerManager handlerManager;

    private PreHandlerManager preHandlerManager;

    private String actionId;

    /**
     * Created with the activity, beeps on every scan that returns a code, and is released in
     * onDestroy.
     */
    private ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 100);

    public static void start(Context context) {
        start(context, null);
    }

    public static void start(Context context, String actionId) {
        Intent intent = new Intent(context, ZXingScanActivity.class);
        // A null or empty id is left out, so onCreate reads null and the normal handler routing
        // runs.
        if (!StringUtil.isEmpty(actionId)) {
            intent.putExtra("action_id", actionId);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zxing_scan);
        actionId = getIntent().getStringExtra("action_id");
        handlerManager = new HandlerManager();
        preHandlerManager = new PreHandlerManager();

        // The kit's result comes back through onActivityResult tagged with REQUEST_CODE_SCAN.
        ScanUtil.startScan(this, REQUEST_CODE_SCAN, new HmsScanAnalyzerOptions.Creator().create());

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        toneGenerator.release();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_back) {
            finish();
            return;
        }
    }

    public void restartScan() {
        // Same options and request code as onCreate, so a repeat scan goes through the same result
        // path.
        ScanUtil.startScan(this, REQUEST_CODE_SCAN, new HmsScanAnalyzerOptions.Creator().create());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the kit gives a non-OK result, which closes this screen rather than leaving
        // it empty.
        if (resultCode != Activity.RESULT_OK || data == null) {
            finish();
            return;
        }
        if (requestCode == REQUEST_CODE_SCAN) {
            //获取到的扫码结果对象
            HmsScan hmsScan = data.getParcelableExtra(ScanUtil.RESULT);
            if (hmsScan != null) {
                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
                // A caller-supplied action id takes precedence and skips both managers.
                if (actionId != null) {
                    EventBus.getDefault().post(new HandleScanResultEvent(actionId, hmsScan.originalValue));
                    finish();
                    return;
                }
                // When a pre-handler returns true it owns the screen from here; it finishes it or
                // restarts the scan itself.
                if (preHandlerManager.preHandleQRCode(this, hmsScan.originalValue))
                    // 预处理操作已成功处理
                    return;
                handlerManager.handleQRCode(this, hmsScan.originalValue);
            }
        }
    }
}
