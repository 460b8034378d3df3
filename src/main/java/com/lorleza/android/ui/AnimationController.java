/*
 * Starts a one-time slide-in on a view after an optional delay. The view moves from one full view
 * width to its left to its laid-out position.
 */
package com.lorleza.android.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 视图动画
 */
public class AnimationController {

	/**
	 * 从左侧滑入并显示 view
	 */
	public void slideIn(View view, long durationMillis, long delayMillis) {
		// RELATIVE_TO_SELF -1 shifts the start left by the view's own width, so a 300 px wide view
		// starts 300 px to the left.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0);
		animation.setDuration(durationMillis);
		animation.setStartOffset(delayMillis);
		view.setVisibility(View.VISIBLE);
		view.startAnimation(animation);
	}
}
