package org.evvatix.lib;

/**
 * A callback that takes any arguments.
 *
 */
public interface VoidPointer {
	/**
	 * Receives any number of arguments of any type and returns nothing.
	 */
	void method(Object...args);
	
	public interface Variable<T> {
		/**
		 * Same as the outer callback but returns a value of type T.
		 */
		T method(Object...args);
	}
}
