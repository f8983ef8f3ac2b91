/*
 * Plays one fixed course video in an IjkPlayerVideoView and passes a map of player options with
 * the path. One of those options is a LineUrlConvert. Through it the player turns each line source
 * string into an address, using VideoUrlUtil.decodeVideoUrl. Before the layout is set, the EnHelp
 * singleton is called with a fixed string and the value 1.
 */
package com.cyvano.cet.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.common.encodelib.EnHelp;
import com.cyvano.cet.R;

import java.util.HashMap;

import tv.danmaku.ijk.media.example.custom.dataprovider.LineUrlConvert;
import tv.danmaku.ijk.media.example.widget.IjkPlayerVideoView;

public class VideoActivity extends AppCompatActivity {
    private IjkPlayerVideoView mGraduatePlayView;
    /**
     * Kept as a field so it already exists when onCreate puts it in the option map. Whatever
     * decodeVideoUrl returns goes back to the player unchanged.
     */
    private LineUrlConvert mConvertProvider = new LineUrlConvert() {
        @Override
        public String convert(String lineSrc) {
            return VideoUrlUtil.decodeVideoUrl(lineSrc);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EnHelp.INSTANCE.rd("fIQBbBTWVhbYb3ZUaKejN55dto81nTq2eDwgL5QDp4KHdMFG06hS68XYhIKorQ29C6IzQpp1H9O3Lz8DgTFIC2pjfK9Mg+kRp55A1tQ0dFIzqU5QMQjLXt0zGp6GcYlGB4wZBkn7/Vj/M10+QZS0DvWMBQ7u2jRiIyPd/o13oD8w2Y47EMIa6xTFe8ie4EPzaZhS4rLXVcVjze7FlLsAk4OFTz54ElexCj3lDlDcOdQIpnmXlpMxB6fLopvmUhyqMmDzNN1MVmBWrt9CtRX7YPDu72LlgAj95hzmGbvePrQvw2xmhTK3qLFnMuxqUIz+egZrjU9kGG8JgVHAIKN6rQ==", 1);
        setContentView(R.layout.activity_video);
        // The view with this id must be an IjkPlayerVideoView, or the cast throws
        // ClassCastException.
        mGraduatePlayView = (IjkPlayerVideoView) findViewById(R.id.graduate_video_view);
        "769618,769618,769618".split(",");
        String videoUrl = "http://video.example/media/course/202002/dd59f2d37e5b4a4c9b12fbb991e6f20b_512.mp4";
        // Values mix String, Boolean and the converter object, hence Object as the value type; the
        // keys are fixed strings the player looks up.
        HashMap<String, Object> map = new HashMap<>();
        map.put("Line_Convert", mConvertProvider);
        map.put("Client_Type", "android-zhidao");
        map.put("Uuid", "");
        map.put("Str_UserId", "");
        map.put("Sharpness_Type", "1");
        map.put("App_Version", "1.0.1");
        map.put("Change_Line_Enable_When_Error", true);
        map.put("Str_Video_Type_ZDKY", true);
        map.put("Str_Device_Num", "+5f5759c1953cac74");
        map.put("Str_Video_Type", "3");
        map.put("Title", "name");
        // The map is filled in full before playback starts, so the player sees every option from
        // the first request.
        mGraduatePlayView.startPlayByPath(videoUrl, map);
    }
}
