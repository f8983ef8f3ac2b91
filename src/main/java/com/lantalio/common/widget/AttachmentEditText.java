/*
 * Stacks a scrollable attachment list under a keyboard panel and fills the list with attachment
 * views. Rows are kept in viewContainer in three bands: audio rows of up to two items, then image
 * and video rows of up to three, then one entry per document. The three counters record how many
 * rows each band has, so a new row is inserted at the end of its band. Tapping an audio icon shows
 * the path stored on it.
 */
package com.lantalio.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantalio.common.util.R;

public class AttachmentEditText extends FrameLayout implements View.OnClickListener {

    /**
     * inflate with attachToRoot true returns this widget itself, so lookups through it search the
     * whole view.
     */
    private View scrollView;

    private LinearLayout viewContainer;

    private EditText editText;

    private View keyBoard;

    /**
     * These count rows, not items. The bands start at child index 1, so audio rows occupy
     * 1..audioLayoutCount and each later band is offset by the counts before it.
     */
    private int audioLayoutCount = 0;
    private int imgLayoutCount = 0;
    private int fileLayoutCount = 0;
    public AttachmentEditText(Context context) {
        super(context);
        init();
    }

    public AttachmentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AttachmentEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        scrollView = LayoutInflater.from(getContext()).inflate(R.layout.common_widget_attachment_edit_text_scollview, this, true);
        viewContainer = (LinearLayout) scrollView.findViewById(R.id.viewContainer);
        // Added as the FrameLayout's last child, so it is drawn over the scroll content.
        keyBoard = LayoutInflater.from(getContext()).inflate(R.layout.common_widget_attachment_edit_text_keyboard, this, false);
        addView(keyBoard);
    }

    public void setKeyBoardVisibility(int visibility){
        keyBoard.setVisibility(visibility);
    }
    public void addHeadView(View view){

    }
    public void addFootView(View view){

    }
    public void addAudio(String ... paths){
        for (String path : paths) {
            LinearLayout childLayout = null;
            Log.e("audioLayoutCount",audioLayoutCount + "");
            // The band's last row is reused until it holds two items; three paths give rows of 2
            // and 1, ending with audioLayoutCount at 2.
            if(audioLayoutCount != 0)childLayout = (LinearLayout)viewContainer.getChildAt(audioLayoutCount);
            if(childLayout == null || childLayout.getChildCount() == 2){
                childLayout = new LinearLayout(getContext());
                childLayout.setOrientation(LinearLayout.HORIZONTAL);
                // Inserting at index 1 or more needs viewContainer to already hold a child from
                // its layout; every later image and document row shifts down by one.
                viewContainer.addView(childLayout,++audioLayoutCount);
            }
            View audioView = LayoutInflater.from(getContext()).inflate(R.layout.common_widget_attachment_edit_text_audio, childLayout, false);
            childLayout.addView(audioView);
            View ivAnim = audioView.findViewById(R.id.iv_audio_anim);
            TextView tvDuration = (TextView) audioView.findViewById(R.id.tv_audio_duration);
            audioView.findViewById(R.id.iv_delete_audio).setOnClickListener(this);
            // The path is kept as the tag so onClick can read it back.
            ivAnim.setTag(path);
            tvDuration.setText(path);
            ivAnim.setOnClickListener(this);
        }
    }
    public void addImgAndVideo(String ... paths){
        for (String path : paths) {
            LinearLayout childLayout = null;
            // Same scheme as audio, with three views per row, offset past the audio band.
            if(imgLayoutCount != 0)childLayout = (LinearLayout)viewContainer.getChildAt(imgLayoutCount + audioLayoutCount);
            if(childLayout == null || childLayout.getChildCount() == 3){
                childLayout = new LinearLayout(getContext());
                childLayout.setOrientation(LinearLayout.HORIZONTAL);
                viewContainer.addView(childLayout,++imgLayoutCount + audioLayoutCount);
            }
            View view = LayoutInflater.from(getContext()).inflate(R.layout.common_widget_aet_delimg, childLayout, false);
            childLayout.addView(view);
        }
    }
    public void addDoc(String ... paths){
        for (String path : paths) {
          View view = LayoutInflater.from(getContext()).inflate(R.layout.common_widget_aet_deldoc, viewContainer, false);
            // Documents share no rows; each one is inserted alone after all the audio and image
            // rows.
            viewContainer.addView(view,++fileLayoutCount + imgLayoutCount + audioLayoutCount);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap on the audio icon toasts its stored path; a missing tag does nothing.
        if(v.getId() == R.id.iv_audio_anim){
            String tag = (String)v.getTag();
            if(tag == null)return;
            Toast.makeText(getContext(),tag,Toast.LENGTH_SHORT).show();
        }else if(v.getId() == R.id.iv_delete_audio){

        }
    }
}
