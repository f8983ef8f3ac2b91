// Stand-in for the Baidu OCR SDK's camera screen, which Maven Central does not serve. It would photograph a page
// into the "outputFilePath" extra; there is no camera here, so it closes at once with RESULT_CANCELED, as the
// SDK's screen does when the user backs out.
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.os.Bundle;

public class CameraActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
