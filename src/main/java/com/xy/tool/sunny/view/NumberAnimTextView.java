package com.xy.tool.sunny.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A TextView that counts from one number to another over {@link #setDuration}, followed by
 * {@link #setPostfixString}. The numbers show as many decimals as the given strings have, at most
 * two.
 */
public class NumberAnimTextView extends AppCompatTextView {

    public interface OnEndListener {
        void onEndListener();
    }

    private long duration = 1000;
    private String postfixString = "";
    private OnEndListener onEndListener;
    private ValueAnimator animator;

    public NumberAnimTextView(Context context) {
        super(context);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Counts from 0 up to the number. */
    public void setNumberString(String number) {
        setNumberString("0", number);
    }

    public void setNumberString(String numberStart, String numberEnd) {
        if (animator != null) {
            // A new count replaces the running one without reporting its end.
            animator.removeAllListeners();
            animator.cancel();
        }
        // A string that is not a number makes BigDecimal throw here, after the old count was
        // already cancelled, so no count runs and the text keeps its last frame.
        final BigDecimal start = new BigDecimal(numberStart);
        final BigDecimal end = new BigDecimal(numberEnd);
        // The decimals are the larger scale of the two numbers, kept within 0..2. For example
        // "1.5" to "10.25" gives 2 places, "3" to "100" gives 0, "0.125" is cut to 2, and a
        // negative scale such as "1E+3" becomes 0.
        final int scale = Math.min(Math.max(Math.max(start.scale(), end.scale()), 0), 2);
        animator = ValueAnimator.ofFloat(0f, 1f);
        // The duration is read when a count starts, so setDuration affects only the next count.
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            // Linear in the animated fraction. For example, 0 to 10 at fraction 0.5 gives 5, and
            // "5.00" for a scale of 2.
            BigDecimal value = start.add(end.subtract(start)
                    .multiply(BigDecimal.valueOf(animation.getAnimatedFraction())));
            // super.setText skips this class's override, which would otherwise cancel this very
            // animator on its first frame.
            super.setText(value.setScale(scale, RoundingMode.HALF_UP).toPlainString() + postfixString,
                    BufferType.NORMAL);
        });
        // This listener is removed before any cancel, so it fires only when a count runs to its
        // end.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onEndListener != null) {
                    onEndListener.onEndListener();
                }
            }
        });
        animator.start();
    }

    /** A text set from outside ends a running count, so the count does not overwrite it. */
    @Override
    public void setText(CharSequence text, BufferType type) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        super.setText(text, type);
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getPostfixString() {
        return postfixString;
    }

    public void setPostfixString(String postfixString) {
        // The postfix is read on every frame, so a change shows on the next frame of a running
        // count.
        this.postfixString = postfixString;
    }

    public void setOnEndLisenter(OnEndListener onEndListener) {
        this.onEndListener = onEndListener;
    }
}
