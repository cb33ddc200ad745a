/*
 * Starts a midlet that fills a scrollable text canvas with a hint and twenty numbered lines, and
 * shows it. Any command then switches the screen to an animation canvas, calls its start(50) and
 * launches an endless thread that draws frames. For each frame the thread takes an image from the
 * animator with createNewFrame, paints it, hands it back with pushFrame and pauses 100 ms.
 */
package com.renmevex.midlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Shows a TextArea; its Play command shows an Animator fed with frames.
 */
public class Main extends MIDlet implements CommandListener {

	TextArea textArea = new TextArea(new ColorPalette(0x000000, 0xffffcc));
	Animator animator = new Animator();

	public void startApp() {
		StringBuffer text = new StringBuffer("Up and Down scroll this text; the Play soft key shows frames.");
		for (int i = 1; i <= 20; i++) text.append("\nLine ").append(i);
		textArea.setText(text.toString());
		textArea.addCommand(new Command("Play", Command.SCREEN, 1));
		textArea.setCommandListener(this);
		Display.getDisplay(this).setCurrent(textArea);
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}

	/**
	 * Only Play is added, so every command lands here. Each call shows the animator and starts one
	 * more producer thread, running alongside any started by earlier calls.
	 */
	public void commandAction(Command c, Displayable d) {
		Display.getDisplay(this).setCurrent(animator);
		animator.start(50);
		new Thread() {
			public void run() {
				for (int n = 0; ; n++) {
					Image frame = animator.createNewFrame();
					Graphics g = frame.getGraphics();
					g.setColor(0x000080);
					g.fillRect(0, 0, frame.getWidth(), frame.getHeight());
					g.setColor(0xffffff);
					// The x position moves one pixel per frame and wraps at the frame width; on a
					// 128-pixel-wide frame, frame 130 is drawn at x 2.
					g.drawString("Frame " + n, n % frame.getWidth(), frame.getHeight() / 2, Graphics.LEFT | Graphics.TOP);
					animator.pushFrame(frame);
					// An interrupted sleep is ignored, so the loop goes on producing frames.
					try {
						Thread.sleep(100);
					}
					catch (InterruptedException e) {
					}
				}
			}
		}.start();
	}
}
