/*
 * Pairs an integer id with an object array, both set by the constructor and exposed through
 * getters.
 */
package org.evvatix.lib;

public class ListAction {

	private int id;
	private Object[] data;

	public int getId() {
		return id;
	}

	public Object[] getData() {
		return data;
	}

	public ListAction(int id, Object[] data) {
		this.id = id;
		this.data = data;
	}
}
