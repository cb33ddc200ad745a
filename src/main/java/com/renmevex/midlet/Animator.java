/*
 * Plays queued frames on the canvas: a caller takes an image from createNewFrame, draws into it
 * and passes it to pushFrame, while the thread from start repaints every millis milliseconds. The
 * queue and pool are shared under the object's lock.
 */
package com.renmevex.midlet;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Animator extends Canvas {
	
	private Vector queue = new Vector();
	private Vector pool = new Vector();
	
	Thread thread = null;

	public synchronized void start(final long millis) {
		thread = new Thread() {
			public void run() {
				try {
					// The loop runs only while this thread is the one stored in the field, so stop
					// or a later start ends it.
					while (thread == Thread.currentThread()) {
						repaint();
						Thread.sleep(millis);
					}
				}
				catch(Exception e) {
				}
			}
		};
		thread.start();
	}

	private synchronized void stop() {
		thread = null;
	}

	public synchronized final void paint(Graphics g) {
		System.out.println("" + pool.size() + " " + queue.size());
		if (queue.size() == 0) return;
		Image img = (Image) queue.elementAt(0);
		g.drawImage(img, 0, 0, Graphics.LEFT | Graphics.TOP);
		// The last frame stays queued so each repaint keeps showing it until a newer one arrives.
		if (queue.size() > 1) {
			queue.removeElementAt(0);
			// Only have a maximum of 10 image objects in the pool
			// TODO: Magic number
			if (pool.size() < 10) pool.addElement(img);
		}
	}
	
	public synchronized Image createNewFrame() {
		if (pool.size() > 0) {
			Image result = (Image) pool.elementAt(0);
			pool.removeElementAt(0);
			return result;
		}
		else {
			return Image.createImage(getWidth(), getHeight());
		}
	}
	
	public synchronized void pushFrame(Image f) {
		queue.addElement(f);
	}
}
