// Stand-in for the app's circular progress view com.mrn.customprogressbar.CircleProgressBar: a
// working ring that shows progress between min and max as an arc starting at 12 o'clock, moved
// smoothly by setProgressWithAnimation. XML attributes come from the app's
// R.styleable.CircleProgressBar.
package com.mrn.customprogressbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.cynoto.xpoptimizer.R;

public class CircleProgressBar extends View {

    private static final long PROGRESS_ANIMATION_MS = 1500;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();

    private float progress;
    private int min;
    private int max;
    private int color;
    private float thickness;

    private ValueAnimator progressAnimator;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar, defStyleAttr, 0);
        try {
            min = a.getInt(R.styleable.CircleProgressBar_min, 0);
            max = a.getInt(R.styleable.CircleProgressBar_max, 100);
            progress = a.getFloat(R.styleable.CircleProgressBar_progress, 0f);
            thickness = a.getDimension(R.styleable.CircleProgressBar_progressBarThickness, 4 * density);
            color = a.getColor(R.styleable.CircleProgressBar_progressbarColor, Color.DKGRAY);
        } finally {
            a.recycle();
        }
        backgroundPaint.setStyle(Paint.Style.STROKE);
        foregroundPaint.setStyle(Paint.Style.STROKE);
        foregroundPaint.setStrokeCap(Paint.Cap.ROUND);
        applyPaints();
    }

    public float getProgress() {
        return progress;
    }

    /** Sets the progress at once, stopping a running progress animation. */
    public void setProgress(float progress) {
        if (progressAnimator != null) progressAnimator.cancel();
        this.progress = progress;
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        applyPaints();
        invalidate();
    }

    public void setProgressWithAnimation(int progress) {
        setProgressWithAnimation((float) progress);
    }

    /** Moves the arc from the current progress to the new one. */
    public void setProgressWithAnimation(float progress) {
        if (progressAnimator != null) progressAnimator.cancel();
        progressAnimator = ValueAnimator.ofFloat(this.progress, progress);
        progressAnimator.setDuration(PROGRESS_ANIMATION_MS);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.addUpdateListener(animation -> {
            this.progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        progressAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (progressAnimator != null) progressAnimator.end();
    }

    private void applyPaints() {
        backgroundPaint.setColor(Color.argb(64, Color.red(color), Color.green(color), Color.blue(color)));
        foregroundPaint.setColor(color);
        backgroundPaint.setStrokeWidth(thickness);
        foregroundPaint.setStrokeWidth(thickness);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float diameter = Math.min(width, height) - thickness;
        if (diameter <= 0) return;
        float left = getPaddingLeft() + (width - diameter) / 2f;
        float top = getPaddingTop() + (height - diameter) / 2f;
        ring.set(left, top, left + diameter, top + diameter);

        canvas.drawOval(ring, backgroundPaint);
        float range = max - min;
        float fraction = range <= 0 ? 0f : (progress - min) / range;
        fraction = Math.max(0f, Math.min(1f, fraction));
        canvas.drawArc(ring, -90f, 360f * fraction, false, foregroundPaint);
    }
}
