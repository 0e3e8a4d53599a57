/*
 * Plays one asset audio file at a time through a lazily created MediaPlayer held by a process-wide
 * singleton, and reports the current item's state and progress through EventBus. playOrStop is the
 * entry for a tap: it notes whether the tapped task is playing, always calls stop, and calls
 * playAsset only when that task was not playing. Once the player reports it is prepared,
 * onPrepared starts a Timer that posts the played fraction every five seconds. onCompletion and
 * stop cancel that timer and post STOP with zero progress. stop releases the player and sets it to
 * null, so the next playAsset builds a fresh one.
 */
package com.soltelor.milemex.util;

import android.app.Application;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.soltelor.milemex.model.MusicInfoItem;
import com.milemex.common.AudioUtil;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 音乐播放工具类
 */
public class MusicPlayerUtil implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener{
    public static MusicPlayerUtil instance;
    /**
     * Created on the first playAsset, then released and set to null by stop; null means nothing is
     * loaded.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Progress timer started in onPrepared; cancelled by stop and onCompletion, though the field
     * itself is not cleared.
     */
    private Timer timer;
    /**
     * The item last passed to playAsset; it is kept after stop so isPlayingTask can still compare
     * its task id and state.
     */
    public MusicInfoItem musicInfoItem;

    /**
     * Double-checked locking: the outer check skips the lock once the singleton exists, and the
     * inner check stops two racing threads from each creating one.
     */
    public static MusicPlayerUtil getInstance() {
        if (instance == null) {
            synchronized (MusicPlayerUtil.class) {
                if (instance == null) {
                    instance = new MusicPlayerUtil();
                }
            }
        }
        return instance;
    }

    public void playAsset(Application context, MusicInfoItem musicInfoItem) {
        this.musicInfoItem = musicInfoItem;
        // Stream type, listeners and looping are set only when a new player is built; a reused
        // player keeps them.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setLooping(false);
        }

        try {
            // Audio focus is requested before loading; pause and stop give it up again by passing
            // false.
            AudioUtil.muteAudioFocus(context, true);
            AssetFileDescriptor fileDescriptor = context.getAssets().openFd(musicInfoItem.getMusicPath());//此处的路径是相对于assets文件夹中的路径
            // The descriptor is closed in finally even if setDataSource throws; MediaPlayer allows
            // closing it once setDataSource has returned.
            try {
                mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            } finally {
                fileDescriptor.close();
            }
            // prepare blocks until the data is ready, so start can follow at once.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            Log.d(MusicPlayerUtil.class.getSimpleName(), "playAsset():" + e.toString());
        }
    }

    /**
     * Does nothing unless a player exists and is playing, and gives up audio focus only when it
     * actually paused.
     */
    public void pause(Application context) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            AudioUtil.muteAudioFocus(context, false);
        }
    }

    /**
     * Resumes only a player that exists and is not playing; any exception from start is logged
     * rather than thrown.
     */
    public void reSrart(Application context) {
        try {
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                AudioUtil.muteAudioFocus(context, true);
                mediaPlayer.start();
            }
        } catch (Exception e) {
            Log.d(MusicPlayerUtil.class.getSimpleName(), "reSrart():" + e.toString());
        }
    }

    /**
     * Synchronized on the instance, the same lock the progress task takes, so a tick cannot read
     * the player while it is being released. Order: cancel the timer, post STOP with zero progress
     * for the current item, then stop, release and null the player and give up audio focus.
     */
    public synchronized void stop(Application context) {
        if (timer != null) {
            timer.cancel();
        }
        if (musicInfoItem != null) {
            musicInfoItem.setPlayProgress(0);
            musicInfoItem.setState(MusicInfoItem.State.STOP);
            EventBus.getDefault().post(musicInfoItem);
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;

            AudioUtil.muteAudioFocus(context, false);
        }
    }

    public boolean isMediaPlayerIsNull() {
        return mediaPlayer == null;
    }

    /**
     * Returns false when no player exists instead of calling into a null player.
     */
    public boolean isMedalPlayerIsPlaying() {
        return (mediaPlayer == null) ? false : mediaPlayer.isPlaying();
    }

    /**
     * 音频任务的点击：正在播放这个任务时停止它，否则停下当前的声音再播放这个任务的。
     * stop()发出STOP事件，开始播放时发出PLAY事件
     */
    public void playOrStop(Application context, MusicInfoItem item) {
        // Read before stop, because stop sets the current item to STOP and this check would then
        // always be false.
        boolean playing = isPlayingTask(item.getTaskId());
        stop(context);
        if (!playing) {
            // Example: tapping task 7 while task 3 plays posts STOP for task 3, then plays task 7
            // and posts PLAY; tapping task 7 again only stops it.
            playAsset(context, item);
            // The state comes from the real player, so a failed load is posted as STOP rather than
            // PLAY.
            item.setState(isMedalPlayerIsPlaying() ? MusicInfoItem.State.PLAY : MusicInfoItem.State.STOP);
            EventBus.getDefault().post(item);
        }
    }

    /**
     * True only for the current item when its id matches and its state is PLAY; a stopped or
     * finished item reads false.
     */
    public boolean isPlayingTask(long taskId) {
        return musicInfoItem != null && musicInfoItem.getTaskId() == taskId && musicInfoItem.getState() == MusicInfoItem.State.PLAY;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Called when playback ends on its own. It stops progress updates and posts STOP with zero
        // progress but keeps the player, so reSrart starts it again from the beginning.
        if (timer != null) {
            timer.cancel();
        }
        musicInfoItem.setPlayProgress(0);
        musicInfoItem.setState(MusicInfoItem.State.STOP);
        EventBus.getDefault().post(musicInfoItem);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // A new Timer on each prepare: the first tick runs after 1000 ms, then every 5000 ms, and
        // its posts are made from the timer's own thread.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (MusicPlayerUtil.this) {
                    // stop may have released the player between ticks; under the lock this check
                    // skips the tick.
                    if (MusicPlayerUtil.this.mediaPlayer == null) {
                        return;
                    }
                    // Played fraction from 0 to 1: a position of 30000 ms in a 120000 ms track
                    // gives 0.25. The 1.0f forces float division; integer division would give 0
                    // until the very end.
                    float percent = (MusicPlayerUtil.this.mediaPlayer.getCurrentPosition() * 1.0f) / MusicPlayerUtil.this.mediaPlayer.getDuration();
                    musicInfoItem.setPlayProgress(percent);
                    EventBus.getDefault().post(musicInfoItem);
                }
            }
        }, 1000, 5000);
    }
}
