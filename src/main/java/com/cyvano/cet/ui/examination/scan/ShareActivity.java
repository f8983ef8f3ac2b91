package com.cyvano.cet.ui.examination.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyvano.cet.R;

/**
 * "Share" from the writing screen: hands the app's name to the system share sheet and closes.
 */
public class ShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name));
        startActivity(Intent.createChooser(send, null));
        finish();
    }
}
