/*
 * Requests or gives back transient audio focus on the music stream, with no focus listener, and
 * reports whether the system answered with a granted result.
 */
package com.milemex.common;

import android.content.Context;
import android.media.AudioManager;

/**
 * 音频焦点工具类
 */
public class AudioUtil {

	/**
	 * bMute 为 true 时请求焦点让其他应用暂停，为 false 时归还焦点
	 * @return 系统是否同意
	 */
	public static boolean muteAudioFocus(Context context, boolean bMute) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int result = bMute
				? am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
				: am.abandonAudioFocus(null);
		// Both the request and the abandon call return a status code, so the same comparison
		// serves either branch.
		return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
	}
}
