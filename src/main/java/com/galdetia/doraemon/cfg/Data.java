/*
 * Holds a single int, dataChange, read and set through a plain getter and setter.
 */
package com.galdetia.doraemon.cfg;

public class Data {
	private int dataChange;

	public int getDataChange() {
		return dataChange;
	}

	public void setDataChange(int dataChange) {
		this.dataChange = dataChange;
	}
}
