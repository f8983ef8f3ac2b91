/*
 * Tapping the button builds a one-song queue and sets a song check callback. It then registers
 * this activity for status events and mProgressCallback for progress with the PlayManager
 * singleton. After that it sets the queue, toggles playback and logs the current song's duration
 * when there is one. Status events come in through the EventBus subscriber on the main thread.
 * onDestroy drops both registrations, so the manager keeps no reference to the closed activity.
 */
package com.cyvano.cet.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.quavalio.audio.PlayManager;
import com.quavalio.audio.bean.Song;
import com.quavalio.audio.callback.ProgressCallback;
import com.quavalio.audio.event.StatusChangedEvent;
import com.cyvano.cet.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ListeningActivity extends AppCompatActivity {

    // One instance, so a second tap does not add another, and onDestroy can take it off again.
    private final ProgressCallback mProgressCallback = new ProgressCallback() {
        @Override
        public void onProgress(long progress, long total, Song song) {
            // Logs the position and total that the manager reports for the playing song.
            Log.d("<===>", "progress == " + progress + " " + total);
        }
    };

    /**
     * ThreadMode.MAIN delivers the event on the main thread, whichever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStatusChangedEvent(StatusChangedEvent statusChangedEvent) {
        int state = statusChangedEvent.state;
        Song song = statusChangedEvent.song;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample);

        // All the setup below runs again on every tap, not once in onCreate.
        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("<===>", "btn click");
                Song item1 = new Song();
                item1.setId(27529365L);
                item1.setTitle("name");
                Song item2 = new Song();
                item1.setId(27529365L);

                List<Song> list = new ArrayList<>();
                list.add(item1);

                PlayManager.getInstance().setSongCheckCallback(new MySongCheckCallback(ListeningActivity.this));

                PlayManager.getInstance(getApplication()).registerStatusEvent(ListeningActivity.this);
                PlayManager.getInstance(getApplication()).registerProgressCallback(mProgressCallback);
                // The queue is set before playOrPause so that the toggle acts on the new list.
                PlayManager.getInstance(getApplication()).setPlayQueue(list);
                PlayManager.getInstance(getApplication()).playOrPause();
                // getCurrentSong may be null, so the duration is read only after this check.
                if (PlayManager.getInstance(getApplication()).getCurrentSong() != null) {
                    Log.e("<===>", "duration == " + PlayManager.getInstance(getApplication()).getCurrentSong().getDuration());
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same subscriber and the same callback instance that were registered, so both
        // can be found and removed.
        PlayManager.getInstance(getApplication()).unregisterStatusEvent(this);
        PlayManager.getInstance(getApplication()).unregisterProgressCallback(mProgressCallback);
    }
}
