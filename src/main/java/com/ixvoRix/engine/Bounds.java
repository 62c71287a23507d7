/*
 * Public integer fields for a rectangle's left, top, width and height.
 */
package com.ixvoRix.engine;

public abstract class Bounds {
	public int left;
	public int top;
	public int width;
	public int height;
}
