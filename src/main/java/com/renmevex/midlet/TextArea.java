/*
 * Shows word-wrapped text on a scrolling canvas: getLines splits the text into lines no wider than
 * the canvas and caches them until setText or setFont clears the cache, and paint draws as many
 * lines as fit, starting at lineNumber, which the UP, DOWN and FIRE keys move.
 */
package com.renmevex.midlet;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextArea extends Canvas {

ColorPalette pal = null;
	
	Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
	
	Vector lines = null;
	String text = "";
	
	int lineNumber = 0;
	
	public TextArea(ColorPalette pal) {
		super();
		this.pal = pal;
	}
	
	public void setFont(Font f) {
		font = f;
		lines = null;
	}
	
	public void setText(String t) {
		text = t;
		lines = null;
	}
	
	public void keyPressed(int key) {
		int action = getGameAction(key);
		switch (action) {
			case Canvas.UP: {
				if (lineNumber > 0) lineNumber -= 1;
				break;
			}
			case Canvas.DOWN:
			case Canvas.FIRE:
				// paint later lowers lineNumber so the last page fills the screen, so pressing
				// past the end shows no change.
				if (lineNumber < getLines().size()) lineNumber += 1;
				break;
			default:
				// Ignore
		}
		repaint();
	}
	
	private Vector getLines() {
		if (lines != null) return lines;
		lines = new Vector();
		char[]chars = text.toCharArray();
		int up = 0;
		int down = 0;
		while (down < chars.length) {
			// A line ends at a newline, or once the text from up through down is wider than the canvas.
			if ((chars[down] == '\n') || (font.charsWidth(chars, up, down - up + 1) > getWidth())) {
				// Step back to the last space or newline after up to break the line there; with none, break before down
				int end = down;
				while ((down > up) && (chars[down] != ' ')&& (chars[down] != '\n')) down--;
				if (down == up) down = end;
				lines.addElement(new String(chars, up, down - up));
				up = down;
			}
			down++;
		}
		// The text after the last break becomes the final line, so empty text gives one empty
		// line.
		lines.addElement(new String(chars, up, down - up));
		return lines;
	}
	
	public void paint(Graphics g) {
		g.setColor(pal.BG);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(pal.FG);
		g.setFont(font);
		Vector ls = getLines();
		
		int maxLineCount = getHeight() / font.getHeight();
		// With 30 lines and 8 fitting, the top line is at most 22; fewer lines than fit make this
		// negative, which the next line resets to 0.
		if (lineNumber > ls.size() - maxLineCount) lineNumber = ls.size() - maxLineCount;
		if (lineNumber < 0) lineNumber = 0;
		
		for (int i = lineNumber, j = 0; (j < maxLineCount) && (i < ls.size()); i++, j++)
			g.drawString((String) ls.elementAt(i), 0, j * font.getHeight(), Graphics.LEFT | Graphics.TOP);
	}
	
}
