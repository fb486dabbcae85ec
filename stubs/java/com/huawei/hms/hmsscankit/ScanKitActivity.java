// Stand-in for the HMS scan kit's camera scan screen (com.huawei.hms.hmsscankit). A device stand-in: a
// plain screen without camera; leaving it returns no result.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class ScanKitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv = new TextView(this);
        tv.setGravity(Gravity.CENTER);
        tv.setText("扫码（无相机）");
        setContentView(tv);
    }
}
