// Stand-in for the Baidu OCR SDK's CameraActivity (com.baidu.ocr.ui.camera): the ID card camera screen.
// A device stand-in: a plain screen without camera.
package com.baidu.ocr.ui.camera;

import android.app.Activity;

public class CameraActivity extends Activity {
}
