/*
 * Stand-in for the carlosmuvi SegmentedProgressBar library, which no registry here serves. Only
 * what the story viewer uses: a bar of N segments, the completed ones filled, the playing one
 * filling up over the given time.
 */
package com.carlosmuvi.segmentedprogressbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class SegmentedProgressBar extends View {
    private static final int GAP = 6;
    private final Paint empty = new Paint();
    private final Paint filled = new Paint();
    private int segmentCount = 1;
    private int completedSegments;
    private float playing;
    private ValueAnimator animator;

    public SegmentedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        empty.setColor(Color.argb(100, 255, 255, 255));
        filled.setColor(Color.WHITE);
    }

    public void setSegmentCount(int segmentCount) {
        this.segmentCount = Math.max(1, segmentCount);
        invalidate();
    }

    /** Fills the first {@code completedSegments} segments and stops the one playing. */
    public void setCompletedSegments(int completedSegments) {
        stop();
        this.completedSegments = Math.max(0, Math.min(completedSegments, segmentCount));
        invalidate();
    }

    /** Fills the segment after the completed ones over {@code duration} milliseconds. */
    public void playSegment(long duration) {
        stop();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                playing = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void reset() {
        setCompletedSegments(0);
    }

    private void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        playing = 0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = (getWidth() - GAP * (segmentCount - 1)) / (float) segmentCount;
        for (int i = 0; i < segmentCount; i++) {
            float left = i * (width + GAP);
            canvas.drawRect(left, 0, left + width, getHeight(), empty);
            float part = i < completedSegments ? 1f : (i == completedSegments ? playing : 0f);
            if (part > 0f) {
                canvas.drawRect(left, 0, left + width * part, getHeight(), filled);
            }
        }
    }
}
