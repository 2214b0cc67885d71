package org.evvatix.lib;

/**
 * A class that can keep track of used ram.
 *
 */
public final class RamRecorder {

	/**
	 * The shared instance used by the static s-prefixed methods.
	 */
	private static final RamRecorder main = new RamRecorder();

	/**
	 * Static methods
	 * -----------------------------------
	 */

	public static final long sgetMemory() {
		return main.getMemory();
	}

	public static final void smark() {
		main.mark();
	}

	public static final void sfinish() {
		main.finish();
	}

	public static final void sprint() {
		main.print();
	}

	/**
	 * instance fields and methods
	 * -----------------------------------
	 */
	private long memory;

	/**
	 * Gets the recorded memory (in Kb after {@link #finish()}).
	 * @return The recorded memory.
	 */
	public final long getMemory() {
		return memory;
	}

	/**
	 * Marks the currently used ram.
	 * @return Itself.
	 */
	public final RamRecorder mark() {
		// Heap in use in bytes, total minus free; garbage collection between mark and finish can
		// make the later difference negative.
		memory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
		return this;
	}

	/**
	 * Sets the memory value to the ram used since the mark, in Kb.
	 * @return Itself.
	 */
	public final RamRecorder finish() {
		// Replaces the marked byte count with the difference in Kb, so finish is meaningful only
		// once after each mark.
		memory = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory() - memory) / 1024;
		return this;
	}

	/**
	 * Prints the recorded ram.
	 * @return Itself.
	 */
	public final RamRecorder print() {
		Core.println("Used memory: " + memory + " kb");
		return this;
	}
}
