/*
 * Maps one character of a spelled-out amount string to a raw sound clip, which the voice
 * announcement base class plays. createSound takes a 1-based position and returns a MediaPlayer
 * for that character's clip, or null when the character has no clip.
 */
package com.example.am.util;

import android.content.Context;
import android.media.MediaPlayer;

import com.android.qzs.voiceannouncementlibrary.VoiceUtils;
import com.example.am.R;

public class MyVoiceUtil extends VoiceUtils {
    /**
     * Kept for MediaPlayer.create, which needs a context to open raw resources.
     */
    private Context context;

    public MyVoiceUtil(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public MediaPlayer createSound(int i, String amount) {
        MediaPlayer player = null;
        // i is 1-based: for amount "壹佰元" and i = 2 this takes "佰", which selects soundbai. An i
        // outside 1..length throws StringIndexOutOfBoundsException.
        String castAmountSubstring = amount.substring(i - 1, i);
        switch (castAmountSubstring) {
            case "零":
                player = MediaPlayer.create(context, R.raw.sound0);
                break;
            case "壹":
                player = MediaPlayer.create(context, R.raw.sound1);
                break;
            case "贰":
                player = MediaPlayer.create(context, R.raw.sound2);
                break;
            case "叁":
                player = MediaPlayer.create(context, R.raw.sound3);
                break;
            case "肆":
                player = MediaPlayer.create(context, R.raw.sound4);
                break;
            case "伍":
                player = MediaPlayer.create(context, R.raw.sound5);
                break;
            case "陆":
                player = MediaPlayer.create(context, R.raw.sound6);
                break;
            case "柒":
                player = MediaPlayer.create(context, R.raw.sound7);
                break;
            case "捌":
                player = MediaPlayer.create(context, R.raw.sound8);
                break;
            case "玖":
                player = MediaPlayer.create(context, R.raw.sound9);
                break;
            case "拾":
                player = MediaPlayer.create(context, R.raw.soundshi);
                break;
            case "佰":
                player = MediaPlayer.create(context, R.raw.soundbai);
                break;
            case "仟":
                player = MediaPlayer.create(context, R.raw.soundqian);
                break;
            case "角":
                player = MediaPlayer.create(context, R.raw.soundjiao);
                break;
            case "分":
                player = MediaPlayer.create(context, R.raw.soundfen);
                break;
            case "元":
                player = MediaPlayer.create(context, R.raw.soundyuan);
                break;
            case "整":
                player = MediaPlayer.create(context, R.raw.soundzheng);
                break;
            case "万":
                player = MediaPlayer.create(context, R.raw.soundwan);
                break;
            // "$" is not part of a number; it selects the success clip.
            case "$":
                player = MediaPlayer.create(context, R.raw.soundsuccess);
                break;
        }
        // Any character without a case leaves player null, and null is returned as is.
        if (player != null) {
            // MediaPlayer.create returns a prepared player, and stop moves it to the Stopped
            // state, so the caller must prepare it again before start.
            player.stop();
        }
        return player;
    }
}
