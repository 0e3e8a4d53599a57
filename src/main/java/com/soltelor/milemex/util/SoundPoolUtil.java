/*
 * Plays short sound effects from two asset files through a SoundPool owned by a singleton. The
 * constructor loads both files on a background thread and maps positions 0 and 1 to the ids
 * SoundPool returns. Until that thread has run, play finds no pool or no id and does nothing.
 */
package com.soltelor.milemex.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;
import java.util.HashMap;

/**
 * 音效播放工具类
 */
public class SoundPoolUtil {
    public static SoundPoolUtil instance;
    private SoundPool soundPool;
    private HashMap<Integer, Integer> soundPoolMap = new HashMap<Integer, Integer>();

    public static SoundPoolUtil getInstance(Context context){
        if(instance == null){
            synchronized(SoundPoolUtil.class){
                if(instance == null){
                    instance = new SoundPoolUtil(context);
                }
            }
        }
        return instance;
    }

    public SoundPoolUtil(final Context context){
        new Thread() {
            public void run() {
                // At most 3 streams play at once, on the system audio stream.
                soundPool = new SoundPool(3,AudioManager.STREAM_SYSTEM, 0);
                try {
                    //载入音效
                    AssetFileDescriptor afd = context.getAssets().openFd("sound/laohuji.mp3");
                    // SoundPool.load returns an id at once and decodes asynchronously, so an early
                    // play may find the sound not yet ready.
                    soundPoolMap.put(0, soundPool.load(afd, 1));
                    afd.close();
                    afd = context.getAssets().openFd("sound/whistle.mp3");
                    soundPoolMap.put(1, soundPool.load(afd, 1));
                    afd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * Plays once at full left and right volume, priority 0, with no loop and at normal rate.
     */
    public void play(int posiiton){
        Integer soundId = soundPoolMap.get(posiiton);
        if(soundPool != null && soundId != null) {
            //播放音效
            soundPool.play(soundId, 1, 1, 0, 0,1);
        }
    }

    public void stop(int posiiton){
        //停止
        if(soundPool != null) {
            soundPool.stop(soundPoolMap.get(posiiton));
        }
    }
}
