package com.game.good.hearts;

/**
 * The animation that runs now: its category (PanelView.AC_*), its type (which motion it plays)
 * and its clock. init starts it and stop ends the sequence.
 */
class AnimationManager {
	int category;
	int type;
	volatile boolean running;
	long startTime;
	long pauseTime;

	void init(int category, int type) {
		this.category = category;
		this.type = type;
		running = true;
		start();
	}

	void start() {
		startTime = now();
		pauseTime = 0;
	}

	void stop() {
		running = false;
	}

	boolean isRunning() {
		return running;
	}

	int getCategory() {
		return category;
	}

	int getType() {
		return type;
	}

	/**
	 * Milliseconds since start, not counting the time spent paused.
	 */
	long getElapsed() {
		return (pauseTime != 0 ? pauseTime : now()) - startTime;
	}

	void pause() {
		if (pauseTime == 0) {
			pauseTime = now();
		}
	}

	void resume() {
		if (pauseTime != 0) {
			startTime += now() - pauseTime;
			pauseTime = 0;
		}
	}

	static long now() {
		return System.nanoTime() / 1000000;
	}
}
