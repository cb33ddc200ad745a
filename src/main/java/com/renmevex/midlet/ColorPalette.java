/*
 * Holds a fixed foreground and background colour pair for drawing.
 */
package com.renmevex.midlet;

public class ColorPalette {

	public final int FG;
	public final int BG;
	
	public ColorPalette(int fg, int bg) {
		FG = fg;
		BG = bg;
	}
	
}
