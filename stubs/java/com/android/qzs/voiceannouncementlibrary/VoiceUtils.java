// Stand-in for VoiceAnnouncements (not served on any registry this build reaches): only the members the app calls.
package com.android.qzs.voiceannouncementlibrary;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Speaks an amount of money from short clips, one clip per character of a spoken form such as
 * "$壹拾贰元伍角" ("$" = the success clip, then the amount in capital numerals with
 * 拾/佰/仟/万, 元, 角, 分, 整). Each character is turned into a player by
 * {@link #createSound(int, String)} and the clips play one after another, each one's completion
 * starting the next.
 */
public class VoiceUtils {
    private static final String DIGITS = "零壹贰叁肆伍陆柒捌玖";
    private static final String UNITS = "拾佰仟";
    private static final String CLIP_CHARS = "零壹贰叁肆伍陆柒捌玖拾佰仟角分元整万$";
    private static final String[] CLIP_NAMES = {"sound0", "sound1", "sound2", "sound3", "sound4",
            "sound5", "sound6", "sound7", "sound8", "sound9", "soundshi", "soundbai", "soundqian",
            "soundjiao", "soundfen", "soundyuan", "soundzheng", "soundwan", "soundsuccess"};

    private static VoiceUtils instance;

    private final Context context;
    private volatile boolean playing;

    public VoiceUtils(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public static synchronized VoiceUtils with(Context context) {
        if (instance == null) {
            instance = new VoiceUtils(context);
        }
        return instance;
    }

    /** Whether an announcement is playing now. */
    public boolean GetIsPlay() {
        return playing;
    }

    /**
     * Announces the amount (e.g. "12.50"). With withSuccess the success clip comes first.
     * An amount that is not a number plays nothing.
     */
    public void Play(String amount, boolean withSuccess) {
        String spoken;
        try {
            spoken = toSpoken(new BigDecimal(amount.trim().replace(",", "")));
        } catch (RuntimeException e) {
            return;
        }
        String sequence = (withSuccess ? "$" : "") + spoken;
        playing = true;
        playFrom(1, sequence);
    }

    /** Plays the clip for character i (1-based) of sequence, then the following ones. */
    private void playFrom(int i, String sequence) {
        for (; i <= sequence.length(); i++) {
            MediaPlayer player = createSound(i, sequence);
            if (player == null) continue;
            final int nextIndex = i + 1;
            try {
                player.prepare();
                player.setOnCompletionListener(mp -> {
                    mp.release();
                    playFrom(nextIndex, sequence);
                });
                player.start();
                return;
            } catch (Exception e) {
                player.release();
            }
        }
        playing = false;
    }

    /**
     * A player, not yet prepared, for character i (1-based) of amount, from the raw resource
     * named after that character (sound0..sound9, soundshi, soundbai, soundqian, soundwan,
     * soundyuan, soundjiao, soundfen, soundzheng, soundsuccess), or null when there is none.
     */
    public MediaPlayer createSound(int i, String amount) {
        int k = CLIP_CHARS.indexOf(amount.charAt(i - 1));
        if (k < 0) return null;
        int id = context.getResources().getIdentifier(CLIP_NAMES[k], "raw", context.getPackageName());
        if (id == 0) return null;
        MediaPlayer player = new MediaPlayer();
        try {
            AssetFileDescriptor fd = context.getResources().openRawResourceFd(id);
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            fd.close();
            return player;
        } catch (Exception e) {
            player.release();
            return null;
        }
    }

    /** 12.5 -> 壹拾贰元伍角, 100 -> 壹佰元整, 1005.03 -> 壹仟零伍元零叁分, 0.5 -> 伍角. */
    static String toSpoken(BigDecimal amount) {
        BigDecimal value = amount.abs().setScale(2, RoundingMode.HALF_UP);
        long yuan = value.longValue();
        int cents = value.remainder(BigDecimal.ONE).movePointRight(2).intValue();
        int jiao = cents / 10;
        int fen = cents % 10;
        StringBuilder out = new StringBuilder();
        if (yuan > 0) {
            out.append(integer(yuan)).append('元');
        }
        if (cents == 0) {
            out.append(yuan > 0 ? "整" : "零元整");
            return out.toString();
        }
        if (jiao > 0) {
            out.append(DIGITS.charAt(jiao)).append('角');
        } else if (yuan > 0) {
            out.append('零');
        }
        if (fen > 0) {
            out.append(DIGITS.charAt(fen)).append('分');
        }
        return out.toString();
    }

    /** A positive whole number in capital numerals, grouped by 万. */
    private static String integer(long n) {
        if (n >= 10000) {
            long high = n / 10000;
            int low = (int) (n % 10000);
            String s = integer(high) + "万";
            if (low == 0) return s;
            return s + (low < 1000 ? "零" : "") + group(low);
        }
        return group((int) n);
    }

    /** 1..9999: digits with 仟/佰/拾, one 零 for each run of zeros inside, none at the end. */
    private static String group(int n) {
        StringBuilder out = new StringBuilder();
        boolean zero = false;
        for (int pos = 3, scale = 1000; pos >= 0; pos--, scale /= 10) {
            int d = n / scale % 10;
            if (d == 0) {
                if (out.length() > 0) zero = true;
                continue;
            }
            if (zero) {
                out.append('零');
                zero = false;
            }
            out.append(DIGITS.charAt(d));
            if (pos > 0) out.append(UNITS.charAt(pos - 1));
        }
        return out.toString();
    }
}
