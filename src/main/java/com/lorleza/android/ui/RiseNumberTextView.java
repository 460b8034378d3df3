/*
 * Stores a target number from withNumber. On start, it animates the text through whole numbers
 * from 0 to that target over duration milliseconds.
 */
package com.lorleza.android.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 数字从 0 逐渐增加到给定值的文本
 */
public class RiseNumberTextView extends TextView {
	private int number;
	private long duration = 1000;

	public RiseNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getNumbers() {
		return number;
	}

	public void withNumber(int number) {
		this.number = number;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void start() {
		// The target and duration are read at this point, so set them before start. A negative
		// target counts down from 0.
		ValueAnimator animator = ValueAnimator.ofInt(0, number);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// getAnimatedValue is an Integer here, so the text shows whole numbers, such as 0,
				// 37 and 100 for a target of 100.
				setText(String.valueOf(animation.getAnimatedValue()));
			}
		});
		animator.start();
	}
}
