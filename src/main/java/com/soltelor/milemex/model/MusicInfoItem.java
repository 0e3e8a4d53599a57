/*
 * Serializable record of one audio task's playback. The task id and music path are fixed at
 * construction, while progress and state change as playback goes on. A new item starts in STOP
 * with progress 0.
 */
package com.soltelor.milemex.model;

import java.io.Serializable;

/**
 * 音频任务的播放信息：assets中的音乐路径、播放进度(0-1)和状态
 */
public class MusicInfoItem implements Serializable {

    /**
     * The three playback states; STOP is also the state of a new item.
     */
    public enum State {
        PLAY, PAUSE, STOP
    }

    private long taskId;
    private String musicPath;
    private float playProgress;
    private State state = State.STOP;

    public MusicInfoItem(long taskId, String musicPath) {
        this.taskId = taskId;
        this.musicPath = musicPath;
    }

    public long getTaskId() {
        return taskId;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public float getPlayProgress() {
        return playProgress;
    }

    /**
     * Stored as given; nothing here keeps the value within 0 to 1.
     */
    public void setPlayProgress(float playProgress) {
        this.playProgress = playProgress;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "MusicInfoItem{taskId=" + taskId + ", musicPath=" + musicPath + ", playProgress=" + playProgress
                + ", state=" + state + "}";
    }
}
