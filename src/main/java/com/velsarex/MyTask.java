/*
 * TimerTask that turns its tick count into a progress value and sends it through activity.r with
 * what 0. Before finishing, progress follows a curve set by level. After beginFinish, whether
 * reached at tick 600 or called directly, each tick adds step until progress reaches 98; the task
 * then sends 100 and what 1, and cancels.
 */
package com.velsarex;

import java.util.TimerTask;

class MyTask extends TimerTask {
	final BsncuxNativeActivity activity;
	int ticks;
	boolean finishing;
	int level;
	int progress;
	int step;

	MyTask(BsncuxNativeActivity activity) {
		ticks = 0;
		finishing = false;
		level = 3;
		progress = 0;
		step = 0;
		this.activity = activity;
	}

	void beginFinish() {
		finishing = true;
		if(progress < 98) {
			// Covers the remaining distance in about five ticks, e.g. progress 40 gives step 12;
			// never below 1.
			step = (100 - progress) / 5;
			if(step == 0)
				step = 1;
		}
	}

	void reset(int iLevel) {
		ticks = 0;
		level = iLevel;
		finishing = false;
		progress = 0;
	}

	public void run() {
		if(!finishing) {
			ticks++;
			// Starts the finishing phase after 600 ticks even if progress has not reached 98.
			if(ticks == 600) {
				beginFinish();
			} else if(progress < 98 && ticks < level * 20 - 1) {
				// parabola peaking at 100 when ticks reaches level * 20
				float quadratic = 1f/(2 * level * 2 * level);
				float linear = 10f / level;
				// Example: level 3 at ticks 30 gives -25 + 100 = 75.
				progress = (int)(quadratic * (-ticks * ticks) + linear * ticks);
				activity.r.obtainMessage(0, Integer.valueOf(progress)).sendToTarget();
			}
		} else {
			progress += step;
			if(progress >= 98) {
				progress = 100;
				activity.r.obtainMessage(1).sendToTarget();
				// cancel only stops later runs, so this run still sends the 100 below, after the
				// what 1 message.
				cancel();
			}
			activity.r.obtainMessage(0, Integer.valueOf(progress)).sendToTarget();
		}
	}
}
