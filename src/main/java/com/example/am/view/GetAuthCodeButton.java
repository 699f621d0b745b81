package com.example.am.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * Button for requesting an SMS code. SENDING disables it; SENDED counts down 60 seconds on the
 * button and then returns to NOMAL, which re-enables it with its original text.
 */
public class GetAuthCodeButton extends AppCompatButton {

    public static final int COUNT_DOWN_SECONDS = 60;

    private State state = State.NOMAL;

    /**
     * The text from the layout, or "获取验证码" when the layout gives none.
     */
    private CharSequence normalText;

    private int secondsLeft;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable countDown = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft <= 0) {
                setState(State.NOMAL);
            } else {
                setText(countDownText());
                handler.postDelayed(this, 1000);
            }
        }
    };

    public enum State {
        NOMAL,
        SENDING,
        SENDED,
    }

    public GetAuthCodeButton(final Context context) {
        super(context);
        init();
    }

    public GetAuthCodeButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GetAuthCodeButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        normalText = TextUtils.isEmpty(getText()) ? "获取验证码" : getText();
        setText(normalText);
    }

    public GetAuthCodeButton.State getState() {
        return state;
    }

    public void setState(GetAuthCodeButton.State state) {
        this.state = state;
        handler.removeCallbacks(countDown);
        switch (state) {
            case NOMAL:
                setEnabled(true);
                setText(normalText);
                break;
            case SENDING:
                setEnabled(false);
                setText("发送中...");
                break;
            case SENDED:
                setEnabled(false);
                secondsLeft = COUNT_DOWN_SECONDS;
                setText(countDownText());
                handler.postDelayed(countDown, 1000);
                break;
        }
    }

    private String countDownText() {
        return "重新获取(" + secondsLeft + "s)";
    }

    @Override
    protected void onDetachedFromWindow() {
        // The screen is going away; a pending tick must not hold it.
        handler.removeCallbacks(countDown);
        super.onDetachedFromWindow();
    }
}
