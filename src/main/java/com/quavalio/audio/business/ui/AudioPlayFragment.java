/*
 * Player screen that shows the current song's title, artist, cover, position and duration and
 * sends user actions to PlayManager. On creation it can set a song passed through getInstance, and
 * it copies the current play queue. Once the view exists it registers with PlayManager for status
 * events, progress callbacks and song changes, and it unregisters them in onDestroy. Status events
 * drive the cover rotation and the play button, song changes redraw the screen, and progress ticks
 * move the seek bar unless the user is dragging it. The seek bar can be capped through
 * setMaxSeekableDuration, and the floating window is hidden while the fragment is resumed.
 */
package com.quavalio.audio.business.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quavalio.audio.AudioEngine;
import com.quavalio.audio.PlayManager;
import com.quavalio.audio.R;
import com.quavalio.audio.bean.Song;
import com.quavalio.audio.business.ui.floatwindow.FloatWindowManager;
import com.quavalio.audio.callback.ProgressCallback;
import com.quavalio.audio.event.AudioChangedEvent;
import com.quavalio.audio.event.StatusChangedEvent;
import com.quavalio.audio.model.CoverLoader;
import com.quavalio.audio.utils.DisplayUtil;
import com.quavalio.audio.utils.LogUtil;
import com.quavalio.audio.widget.RotateView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 播放界面的Fragment
 */
public class AudioPlayFragment extends Fragment implements View.OnClickListener, ProgressCallback {
    private static final String KEY_SONG = "song";
    /**
     * Pads minutes and seconds to at least two digits in formatTime.
     */
    private static final DecimalFormat FORMAT = new DecimalFormat("00");
    private TextView mTitleTv;
    private TextView mArtistTv;
    private TextView mPositionTv;
    private TextView mDurationTv;
    private RotateView imageViewAlbum;
    private ImageView mPlayPauseIv;
    private View playing_music_thumb_image;
    private SeekBar mSeekBar;
    private Song song;
    /**
     * True while the user drags the seek bar. onProgress ignores ticks during a drag so the thumb
     * does not jump back.
     */
    private boolean isSeeking = false;
    /**
     * Upper limit for the seek bar, in milliseconds like the bar itself.
     */
    private int maxSeekableDuration = 0;
    /**
     * Copy of the play queue taken in onCreate; onClick uses it to refill an empty queue.
     */
    private List<Song> songs = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A song passed through getInstance becomes PlayManager's song before the view is built.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            if (bundle.getSerializable(KEY_SONG) != null) {
                song = (Song) bundle.getSerializable(KEY_SONG);
                PlayManager.getInstance(getContext()).setSong(song);
            }
        }
        // The queue's elements are copied into this fragment's own list, so later replacement of
        // PlayManager's queue does not change this list.
        if (PlayManager.getInstance().getPlayQueue() != null) {
            songs.addAll(PlayManager.getInstance().getPlayQueue());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playing_music, null);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The handlers touch views created in initView, so registering after the view exists keeps
        // them from meeting null fields.
        PlayManager.getInstance(getActivity()).registerStatusEvent(this);
        PlayManager.getInstance(getActivity()).registerProgressCallback(this);
        PlayManager.getInstance(getActivity()).registerAudioChangeEvent(this);
        // initDate draws the song PlayManager holds now, which may differ from the argument song.
        initDate(PlayManager.getInstance(getActivity()).getCurrentSong());
        if (PlayManager.getInstance(getActivity()).isPlaying()) {
            imageViewAlbum.resumeRotateAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        //隐藏悬浮按钮
        FloatWindowManager.getInstance().setLockHide(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        //取消隐藏悬浮按钮
        FloatWindowManager.getInstance().setLockHide(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Without a song no arguments are set, so onCreate leaves PlayManager's song unchanged.
     */
    public static AudioPlayFragment getInstance(Song song) {
        AudioPlayFragment fragment = new AudioPlayFragment();
        if (song != null) {
            Bundle args = new Bundle();
            args.putSerializable(KEY_SONG, song);
            fragment.setArguments(args);
        }
        return fragment;

    }

    public boolean isSeeking() {
        return isSeeking;
    }

    /**
     * A value of 0 or less removes the cap checked in onProgressChanged.
     */
    public void setMaxSeekableDuration(int maxSeekableDuration) {
        this.maxSeekableDuration = maxSeekableDuration;
    }

    //region 将所有 View 进行暴露
    public TextView getmTitleTv() {
        return mTitleTv;
    }

    public TextView getmArtistTv() {
        return mArtistTv;
    }

    public TextView getmPositionTv() {
        return mPositionTv;
    }

    public TextView getmDurationTv() {
        return mDurationTv;
    }

    public RotateView getImageViewAlbum() {
        return imageViewAlbum;
    }

    public ImageView getmPlayPauseIv() {
        return mPlayPauseIv;
    }

    public View getPlaying_music_thumb_image() {
        return playing_music_thumb_image;
    }

    public SeekBar getmSeekBar() {
        return mSeekBar;
    }
    //endregion

    private void initView(View view) {
        mTitleTv = (TextView) view.findViewById(R.id.playing_music_title);
        mArtistTv = (TextView) view.findViewById(R.id.playing_music_artist);
        mPositionTv = (TextView) view.findViewById(R.id.playing_music_position);
        mDurationTv = (TextView) view.findViewById(R.id.playing_music_duration);
        imageViewAlbum = (RotateView) view.findViewById(R.id.playing_music_thumb);
        playing_music_thumb_image = view.findViewById(R.id.playing_music_thumb_image);
        mSeekBar = (SeekBar) view.findViewById(R.id.playing_music_seek_bar);
        mPlayPauseIv = (ImageView) view.findViewById(R.id.playing_music_play_pause);
        view.findViewById(R.id.playing_music_close).setOnClickListener(this);
        mPlayPauseIv.setOnClickListener(this);
        view.findViewById(R.id.playing_music_previous).setOnClickListener(this);
        view.findViewById(R.id.playing_music_next).setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Clamps any progress, whether from a drag or from setProgress, to the cap.
                // Example: with a cap of 90000 and progress 120000, the bar is set back to 90000
                // and shows 01:30.
                if(maxSeekableDuration>0&&progress>=maxSeekableDuration){
                    mPositionTv.setText(formatTime(maxSeekableDuration));
                    seekBar.setProgress(maxSeekableDuration);
                }else {
                    mPositionTv.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeeking = false;
                LogUtil.d("onStopTrackingTouch" + seekBar.getProgress());
                // Seeks only when the drag ends, to the possibly capped progress. isSeeking is
                // cleared first so progress ticks resume.
                PlayManager.getInstance(seekBar.getContext()).seekTo(seekBar.getProgress());
            }
        });
    }

    /**
     * Stores the song, syncs the play button and the still cover image with the current play
     * state, then fills in the song details.
     */
    private void initDate(Song song) {
        this.song = song;
        mPlayPauseIv.setSelected(PlayManager.getInstance(getActivity()).isPlaying());
        playing_music_thumb_image.setVisibility(PlayManager.getInstance(getActivity()).isPlaying() ? View.GONE : View.VISIBLE);
        showSong(song);
    }

    private void showSong(Song song) {
        // With no song, the text is cleared and seeking is disabled. The cover loader is still
        // called with null, and any bitmap it returns is rounded onto the album view.
        if (song == null) {
            mTitleTv.setText("");
            mArtistTv.setText("");
            mSeekBar.setEnabled(false);
            CoverLoader.build().loadImageViewByMusic(getActivity(), song, new CoverLoader.BitmapCallBack() {
                @Override
                public void showBitmap(Bitmap bitmap) {
                    if (imageViewAlbum != null) {
                        imageViewAlbum.setImageBitmap(DisplayUtil.getRoundBitmap(bitmap));
                    }
                }
            }, CoverLoader.PicSize.MIDDLE);
            return;
        }
        mTitleTv.setText(song.getTitle());
        mArtistTv.setText(song.getArtist() + "·" + song.getAlbum());
        mPositionTv.setText(formatTime(PlayManager.getInstance(getActivity()).getCurrentPosition()));
        mDurationTv.setText(formatTime(song.getDuration()));
        // The bar's max and progress are both in milliseconds, matching formatTime.
        mSeekBar.setMax(song.getDuration());
        mSeekBar.setProgress((int) PlayManager.getInstance(getActivity()).getCurrentPosition());
        mSeekBar.setEnabled(true);
        // A rounded default image is shown first and replaced when the loader delivers the cover.
        imageViewAlbum.setImageBitmap(DisplayUtil.getRoundBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.load_default_img)));
        CoverLoader.build().loadImageViewByMusic(getActivity(), song, new CoverLoader.BitmapCallBack() {
            @Override
            public void showBitmap(Bitmap bitmap) {
                // imageViewAlbum is set to null in onDestroy, so a callback that arrives after
                // destroy is ignored.
                if (imageViewAlbum != null) {
                    imageViewAlbum.setImageBitmap(DisplayUtil.getRoundBitmap(bitmap));
                }
            }
        }, CoverLoader.PicSize.MIDDLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.playing_music_previous) {
            // A missing or empty queue is refilled from the snapshot before moving. This way
            // previous, play and next still work after the queue has been cleared.
            if (PlayManager.getInstance().getPlayQueue() == null || PlayManager.getInstance().getPlayQueue().size() == 0) {
                PlayManager.getInstance().setPlayQueue(songs);
            }
            PlayManager.getInstance(v.getContext()).previous();
        } else if (id == R.id.playing_music_play_pause) {
            if (PlayManager.getInstance(v.getContext()).isPlaying()) {
                PlayManager.getInstance(v.getContext()).pauseByUser();
            } else {
                if (PlayManager.getInstance().getPlayQueue() == null || PlayManager.getInstance().getPlayQueue().size() == 0) {
                    PlayManager.getInstance().setPlayQueue(songs);
                }
                // Passes the song this screen last showed, not one read from PlayManager.
                PlayManager.getInstance(v.getContext()).playOrPause(song);
            }
        } else if (id == R.id.playing_music_next) {
            if (PlayManager.getInstance().getPlayQueue() == null || PlayManager.getInstance().getPlayQueue().size() == 0) {
                PlayManager.getInstance().setPlayQueue(songs);
            }
            PlayManager.getInstance(v.getContext()).next();
        } else if (id == R.id.playing_music_close) {
            getActivity().finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStatusChangedEvent(StatusChangedEvent event) {
        final int state = event.state;
        // The event's song is used only for STATE_INITIALIZED.
        Song song = event.song;
        // STATE_STARTED hides the still cover and resumes rotation; STATE_PAUSED does the reverse.
        // STATE_INITIALIZED shows a new song. STATE_STOPPED and STATE_COMPLETED stop rotation.
        // STATE_SEEKTO only refreshes the position. STATE_RELEASED and STATE_ERROR also reset the
        // progress to 0.
        switch (state) {
            case AudioEngine.STATE_STARTED:
                playing_music_thumb_image.setVisibility(View.GONE);
                imageViewAlbum.resumeRotateAnimation();
                // The button state is read back from PlayManager rather than inferred from the
                // event.
                mPlayPauseIv.setSelected(PlayManager.getInstance(getActivity()).isPlaying());
                break;
            case AudioEngine.STATE_PAUSED:
                playing_music_thumb_image.setVisibility(View.VISIBLE);
                imageViewAlbum.pauseRotateAnimation();
                mPlayPauseIv.setSelected(PlayManager.getInstance(getActivity()).isPlaying());
                break;
            case AudioEngine.STATE_INITIALIZED:
                this.song = song;
                showSong(song);
                break;
            case AudioEngine.STATE_STOPPED:
            case AudioEngine.STATE_COMPLETED:
                imageViewAlbum.cancelRotateAnimation();
                mPlayPauseIv.setSelected(PlayManager.getInstance(getActivity()).isPlaying());
                break;
            case AudioEngine.STATE_SEEKTO:
                mSeekBar.setProgress((int) PlayManager.getInstance(getActivity()).getCurrentPosition());
                break;
            case AudioEngine.STATE_RELEASED:
            case AudioEngine.STATE_ERROR:
                imageViewAlbum.cancelRotateAnimation();
                mPlayPauseIv.setSelected(PlayManager.getInstance(getActivity()).isPlaying());
                mSeekBar.setProgress(0);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioChangedEvent(AudioChangedEvent event) {
        // A changed song redraws the whole screen by the same path onViewCreated uses.
        initDate(event.song);
    }

    @Override
    public void onProgress(long progress, long duration, Song song) {
        if (isSeeking) {
            return;
        }

        // The duration can differ from the bar's max set in showSong, so the max and the label
        // follow each tick. Long values are cast to int for the SeekBar.
        if (mSeekBar.getMax() != duration) {
            mSeekBar.setMax((int) duration);
            mDurationTv.setText(formatTime(duration));
        }
        mSeekBar.setProgress((int) progress);
        mPositionTv.setText(formatTime(progress));
    }


    @Override
    public void onDestroy() {
        // Stops the rotation and drops the view so that cover callbacks arriving later do nothing.
        if (imageViewAlbum != null) {
            imageViewAlbum.stopAnimation();
            imageViewAlbum = null;
        }
        PlayManager.getInstance(getActivity()).unregisterStatusEvent(this);
        PlayManager.getInstance(getActivity()).unregisterProgressCallback(this);
        PlayManager.getInstance(getActivity()).unregisterAudioChangeEvent(this);
        super.onDestroy();
    }

    /**
     * Converts milliseconds to mm:ss and drops partial seconds. Example: 125999 gives 125 s, which
     * is 2 min 5 s, or "02:05". 6000000 gives "100:00", because the pattern sets only a minimum of
     * two digits.
     */
    private String formatTime(long progress) {
        int seconds = (int) (progress / 1000);
        int minute = seconds / 60;
        int second = seconds % 60;
        return FORMAT.format(minute) + ":" + FORMAT.format(second);
    }
}
