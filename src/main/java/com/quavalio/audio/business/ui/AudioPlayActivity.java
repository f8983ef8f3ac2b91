/*
 * Hosts AudioPlayFragment in a window with no title bar, using a FrameLayout built in code as the
 * fragment's container.
 */
package com.quavalio.audio.business.ui;

import android.os.Bundle;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.quavalio.audio.R;

public class AudioPlayActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        FrameLayout contentIf = new FrameLayout(this);
        // The container needs this id so the fragment added below is placed inside it.
        contentIf.setId(R.id.container_id);
        getSupportFragmentManager().beginTransaction().add(R.id.container_id, new AudioPlayFragment()).commitAllowingStateLoss();
        setContentView(contentIf);
    }

}
