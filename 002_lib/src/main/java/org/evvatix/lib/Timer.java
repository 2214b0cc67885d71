package org.evvatix.lib;

/**
 * This Timer can keep track of time and can sync to frequency.
 *
 */
public class Timer {

	private long syncTime = 0L;
	/**
	 * -1 means no earlier call, so the first getDeltaTime returns 0.
	 */
	private long lastDeltaTime = -1;

	private long syncFrameTime;

	/**
	 * Gets the time in seconds passed since the last call.
	 * @return Time passed since the last call.
	 */
	public float getDeltaTime() {
		float out = 0f;
		if (lastDeltaTime != -1L) out = (float) ((System.nanoTime() - lastDeltaTime) / 1E9);
		lastDeltaTime = System.nanoTime();
		return out;
	}

	private float rate;
	private float updateTime;

	/**
	 * Gets the update rate / frequency.
	 * @return Update rate / frequency in Hz.
	 */
	public float getUpdateRate() {
		return rate;
	}

	/**
	 * Gets the time passed for one cycle.
	 * @return Time passed for one cycle.
	 */
	public float getUpdateTime() {
		return updateTime;
	}

	public Timer(float updateRate) {
		this.setUpdateRate(updateRate);
	}

	/**
	 * Sets the update rate / frequency.
	 * @param updateRate Update rate / frequency.
	 */
	public void setUpdateRate(float updateRate) {
		this.rate = updateRate;
		this.updateTime = 1f / updateRate;

		// Frame length in nanoseconds, e.g. 60 Hz gives 16666666.
		this.syncFrameTime = (long) (1E9f / updateRate);
		// Cycle counts at the new rate are not comparable with the old one, so counting starts over.
		this.lastTime = 0L;
	}

	/**
	 * Checks whether a new update cycle has started.
	 * This should only be used in the ticker / update.
	 * @return True if a new cycle has started.
	 */
	public boolean time() {
		// A negative rate never starts a cycle and a zero rate starts one on every call.
		if (rate < 0f) return false;
		if (rate == 0f) return true;
		// Counts whole cycles since the nanoTime origin; a new cycle begins when this count grows.
		long time =  (long) (System.nanoTime() / (1E9 * updateTime));
		if (time > lastTime) {
			lastTime = time;
			return true;
		} else {
			return false;
		}
	}

	private long lastTime = 0L;

	/**
	 * Syncs the frequency.
	 * This should only be used in the ticker / update.
	 */
	public void sync() {
		if (syncTime == 0L) {
			syncTime = System.nanoTime();
			return;
		}

		// Sleeps off what is left of the frame; the division to milliseconds drops any remainder
		// below 1 ms.
		long sleep = syncFrameTime - (System.nanoTime() - syncTime);

		try {
			// The first call only records the start time and does not sleep.
			if (sleep > 0) Thread.sleep(sleep / 1000000L);
		} catch (InterruptedException e) {
			e.printStackTrace(Core.err);
			// Kept set, so the ticking loop can see that it should stop.
			Thread.currentThread().interrupt();
		}

		syncTime = System.nanoTime();
	}
}
