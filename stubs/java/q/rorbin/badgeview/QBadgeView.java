// Stand-in for BadgeView (not served on any registry this build reaches): only the members the app calls.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

/**
 * A small red circle with a number. bindTarget(View) puts it in the overlay of the target's
 * parent, over the target's top-right corner, and keeps it there when the target is laid out again.
 */
public class QBadgeView extends View implements Badge {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final View.OnLayoutChangeListener follow =
            (v, l, t, r, b, ol, ot, or, ob) -> place();
    private View target;
    private String text = "";

    public QBadgeView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        circlePaint.setColor(0xFFE84E40);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(10 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setVisibility(GONE);
    }

    public Badge bindTarget(View target) {
        if (target == null) throw new IllegalStateException("target view is null");
        if (this.target != target) {
            unbind();
            this.target = target;
            if (target.getParent() instanceof ViewGroup) {
                ((ViewGroup) target.getParent()).getOverlay().add(this);
            }
            target.addOnLayoutChangeListener(follow);
        }
        place();
        return this;
    }

    @Override
    public Badge setBadgeNumber(int number) {
        if (number == 0) {
            hide(false);
            return this;
        }
        text = number < 0 ? "" : number > 99 ? "99+" : String.valueOf(number);
        setVisibility(VISIBLE);
        place();
        invalidate();
        return this;
    }

    @Override
    public void hide(boolean animate) {
        setVisibility(GONE);
    }

    private void unbind() {
        if (target == null) return;
        target.removeOnLayoutChangeListener(follow);
        if (getParent() != null && target.getParent() instanceof ViewGroup) {
            ((ViewGroup) target.getParent()).getOverlay().remove(this);
        }
        target = null;
    }

    /** Sizes the badge for its text and lays it out at the target's top-right corner (parent coordinates). */
    private void place() {
        if (target == null) return;
        float density = getResources().getDisplayMetrics().density;
        int height = Math.round((text.isEmpty() ? 8 : 16) * density);
        int width = text.isEmpty() ? height
                : Math.max(height, Math.round(textPaint.measureText(text) + 8 * density));
        int right = target.getRight();
        int top = target.getTop();
        layout(right - width, top, right, top + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        float r = h / 2;
        bounds.set(0, 0, w, h);
        canvas.drawRoundRect(bounds, r, r, circlePaint);
        if (!text.isEmpty()) {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            canvas.drawText(text, w / 2, h / 2 - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }
}
