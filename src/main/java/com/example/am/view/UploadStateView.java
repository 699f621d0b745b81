/*
 * Builds its two children in code: a full-size image, and a label drawn over it and pinned to the
 * bottom edge. setState is where the label's text and color and the view's foreground outline
 * change. The click listener reads the current state at click time, so callers only call setState
 * as an upload progresses and register a listener for reuploads.
 */
package com.example.am.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.am.R;

/**
 * Upload slot: a picture (the ImageView with id iv_background, for callers to load into) with a
 * state label along its bottom. UPLOADING is outlined; only in UPLOADED does a click call the
 * reupload listener.
 */
public class UploadStateView extends FrameLayout {

    private State state = State.NOMAL;

    private ImageView ivBackground;
    private TextView tvState;
    private GradientDrawable outline;
    private OnReuploadListener onReuploadListener;

    public enum State {
        NOMAL,
        UPLOADING,
        UPLOADED,
    }

    public interface OnReuploadListener {
        void onReupload();
    }

    public UploadStateView(final Context context) {
        this(context, null);
    }

    public UploadStateView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UploadStateView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        ivBackground = new ImageView(context);
        ivBackground.setId(R.id.iv_background);
        ivBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ivBackground.setBackgroundColor(Color.parseColor("#F2F2F2"));
        // Added before the label, so in FrameLayout's child order the label draws over the image.
        addView(ivBackground, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        tvState = new TextView(context);
        tvState.setGravity(Gravity.CENTER);
        tvState.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvState.setTextColor(Color.WHITE);
        int padding = dp2px(3);
        tvState.setPadding(padding, padding, padding, padding);
        addView(tvState, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));

        // Built once and reused as the foreground. Its fill is transparent, so only a 2 dp border
        // with 4 dp rounded corners is drawn over the children.
        outline = new GradientDrawable();
        outline.setColor(Color.TRANSPARENT);
        outline.setStroke(dp2px(2), Color.parseColor("#FF0B94DE"));
        outline.setCornerRadius(dp2px(4));

        // The state is checked on each click, so once setState moves away from UPLOADED clicks do
        // nothing. A missing listener is ignored.
        setOnClickListener(v -> {
            if (this.state == State.UPLOADED && onReuploadListener != null) {
                onReuploadListener.onReupload();
            }
        });
        // Without this call the label would stay empty until a caller sets a state.
        setState(State.NOMAL);
    }

    public UploadStateView.State getState() {
        return state;
    }

    public void setState(UploadStateView.State state) {
        this.state = state;
        // state must not be null, since a switch on a null enum throws NullPointerException.
        // UPLOADING gives the label the outline's blue at alpha 0xCC and shows the outline; the
        // other states use translucent black and clear the foreground.
        switch (state) {
            case NOMAL:
                tvState.setText("待上传");
                tvState.setBackgroundColor(Color.parseColor("#99000000"));
                setForeground(null);
                break;
            case UPLOADING:
                tvState.setText("上传中");
                tvState.setBackgroundColor(Color.parseColor("#CC0B94DE"));
                setForeground(outline);
                break;
            case UPLOADED:
                tvState.setText("重新上传");
                tvState.setBackgroundColor(Color.parseColor("#99000000"));
                setForeground(null);
                break;
        }
    }

    public void setOnReuploadListener(OnReuploadListener onReuploadListener) {
        this.onReuploadListener = onReuploadListener;
    }

    private int dp2px(float dp) {
        // Rounds to the nearest pixel: 3 dp is 6 px at density 2.0, and at density 1.5 it is 4.5 +
        // 0.5, cut to 5 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
