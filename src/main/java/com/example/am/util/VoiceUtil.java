/*
 * Announces a money amount aloud when the "voice" preference allows it. The music stream is first
 * set to its maximum volume and then MyVoiceUtil plays the amount. If the announcement library
 * reports that it is already playing, this work runs on a new thread after a 100 ms pause instead
 * of on the caller's thread.
 */
package com.example.am.util;

import android.content.Context;
import android.media.AudioManager;

import com.android.qzs.voiceannouncementlibrary.VoiceUtils;

public class VoiceUtil {
    /**
     * 语音播放
     *
     * @param context
     * @param money
     */
    public static void playMoney(Context context, String money) {
        // The preference defaults to "yes", so announcements stay on until some other value is
        // stored.
        if ("yes".equals(SharedPreferencesUtils.get(context, "voice", "yes"))) {
            if (VoiceUtils.with(context).GetIsPlay()) {
                // Plays on a background thread after a short delay while earlier audio is still
                // playing, so the caller is not blocked.
                new Thread(() -> {
                    try {
                        Thread.sleep(100);
                        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        // Raises the music stream to its maximum volume, with the sound flag set,
                        // before every announcement.
                        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_PLAY_SOUND);
                        MyVoiceUtil.with(context).Play(money, true);
                    } catch (InterruptedException e) {
                        // If the sleep is interrupted, the announcement is skipped and only the
                        // stack trace is printed.
                        e.printStackTrace();
                    }
                }).start();
            } else {
                AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_PLAY_SOUND);
                MyVoiceUtil.with(context).Play(money, true);
            }
        }

    }
}
