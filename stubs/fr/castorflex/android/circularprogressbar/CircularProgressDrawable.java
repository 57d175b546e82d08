/*
 * Replacement for CircularProgressBar's CircularProgressDrawable (the library is served by no registry)
 * for this project: an indeterminate progress drawable that draws a stroked arc turning round the
 * centre of its bounds. The arc grows from MIN_SWEEP to MAX_SWEEP degrees and shrinks back, once per
 * sweep cycle, while the whole turns; each new cycle takes the next of the given colours. A ProgressBar
 * (e.g. through ProgressDialog.setIndeterminateDrawable) starts and stops it, as it is Animatable.
 * Built with Builder(context).colors(int[]).sweepSpeed(float).build().
 */
package fr.castorflex.android.circularprogressbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.animation.LinearInterpolator;

public class CircularProgressDrawable extends Drawable implements Animatable {

    private static final float MIN_SWEEP = 20f;
    private static final float MAX_SWEEP = 300f;
    /** Milliseconds for one full turn of the arc. */
    private static final long ROTATION_PERIOD = 2000L;
    /** Milliseconds for the arc to grow and shrink once at sweep speed 1. */
    private static final long SWEEP_PERIOD = 1200L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final int[] colors;
    private final float strokeWidth;
    private final long sweepPeriod;
    private final ValueAnimator animator;

    /** Animation time reached, in milliseconds; kept while stopped so that the arc stays put. */
    private long elapsed;
    private long startedAt;
    private boolean running;

    private CircularProgressDrawable(int[] colors, float strokeWidth, float sweepSpeed) {
        this.colors = colors;
        this.strokeWidth = strokeWidth;
        this.sweepPeriod = Math.max(1L, (long) (SWEEP_PERIOD / sweepSpeed));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(colors[0]);

        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(ROTATION_PERIOD);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidateSelf();
            }
        });
    }

    @Override
    public void draw(Canvas canvas) {
        long time = currentTime();
        long cycle = time / sweepPeriod;
        float phase = (time % sweepPeriod) / (float) sweepPeriod;
        float range = MAX_SWEEP - MIN_SWEEP;
        float rotation = 360f * (time % ROTATION_PERIOD) / ROTATION_PERIOD;

        // The first half of a cycle moves the arc's head (it grows), the second half its tail (it
        // shrinks); every cycle leaves the tail "range" degrees further on, so the arc never jumps.
        float start;
        float sweep;
        if (phase < 0.5f) {
            float grow = ease(phase * 2f);
            start = rotation + (cycle % 360) * range;
            sweep = MIN_SWEEP + range * grow;
        } else {
            float shrink = ease((phase - 0.5f) * 2f);
            start = rotation + (cycle % 360) * range + range * shrink;
            sweep = MAX_SWEEP - range * shrink;
        }

        paint.setColor(colors[(int) (cycle % colors.length)]);
        canvas.drawArc(arcBounds, start % 360f, sweep, false, paint);
    }

    /** Slow at both ends, quick in the middle. */
    private static float ease(float fraction) {
        return (float) ((1 - Math.cos(Math.PI * fraction)) / 2);
    }

    private long currentTime() {
        return running ? elapsed + (SystemClock.uptimeMillis() - startedAt) : elapsed;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        float side = Math.min(bounds.width(), bounds.height());
        float inset = strokeWidth / 2f + 0.5f;
        float left = bounds.exactCenterX() - side / 2f;
        float top = bounds.exactCenterY() - side / 2f;
        arcBounds.set(left + inset, top + inset, left + side - inset, top + side - inset);
    }

    @Override
    public void start() {
        if (running) {
            return;
        }
        startedAt = SystemClock.uptimeMillis();
        running = true;
        animator.start();
        invalidateSelf();
    }

    @Override
    public void stop() {
        if (!running) {
            return;
        }
        elapsed = currentTime();
        running = false;
        animator.cancel();
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {

        private static final int DEFAULT_COLOR = Color.parseColor("#33B5E5");
        private static final float DEFAULT_STROKE_DP = 4f;

        private final float strokeWidth;
        private int[] colors = new int[]{DEFAULT_COLOR};
        private float sweepSpeed = 1f;

        public Builder(Context context) {
            strokeWidth = DEFAULT_STROKE_DP * context.getResources().getDisplayMetrics().density;
        }

        /** The arc's colours, one per sweep cycle in turn; at least one. */
        public Builder colors(int[] colors) {
            if (colors == null || colors.length == 0) {
                throw new IllegalArgumentException("You must provide at least 1 color");
            }
            this.colors = colors.clone();
            return this;
        }

        /** How fast the arc grows and shrinks; 1 is the normal speed. */
        public Builder sweepSpeed(float sweepSpeed) {
            if (!(sweepSpeed > 0f)) {
                throw new IllegalArgumentException("Speed must be > 0");
            }
            this.sweepSpeed = sweepSpeed;
            return this;
        }

        public CircularProgressDrawable build() {
            return new CircularProgressDrawable(colors, strokeWidth, sweepSpeed);
        }
    }
}
