package org.evvatix.lib;

/**
 * A class that can keep track of time.
 *
 */
public final class TimeRecorder {

	/**
	 * The shared instance used by the static s-prefixed methods.
	 */
	private static final TimeRecorder main = new TimeRecorder();

	/**
	 * Static methods
	 * -----------------------------------
	 */

	public static final long sgetTime() {
		return main.getTime();
	}

	public static final void smark() {
		main.mark();
	}

	public static final void stime() {
		main.time();
	}

	public static final void sprint() {
		main.print();
	}

	/**
	 * instance fields and methods
	 * -----------------------------------
	 */
	private long time;

	/**
	 * Gets the recorded time.
	 * @return The recorded time.
	 */
	public final long getTime() {
		return time;
	}

	/**
	 * marks the current time.
	 * @return Itself.
	 */
	public final TimeRecorder mark() {
		time = System.nanoTime();
		return this;
	}

	/**
	 * Sets the recorded time to the nanoseconds passed since the mark.
	 * @return Itself.
	 */
	public final TimeRecorder time() {
		// Replaces the marked timestamp with elapsed nanoseconds, so calling time twice without a
		// mark gives a meaningless value.
		time = System.nanoTime() - time;
		return this;
	}

	/**
	 * Prints the recorded time.
	 * @return Itself.
	 */
	public final TimeRecorder print() {
		Core.println("Recorded time: " + time + "ns");
		return this;
	}
}
