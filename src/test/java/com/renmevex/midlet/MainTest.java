/*
 * Boots the midlet once in a headless emulator, then checks both the live screen and standalone
 * canvases. screenShows polls the emulator's displayed image until both colours appear. paint
 * renders a canvas into an offscreen image, which count scans for exact RGB matches. All tests
 * other than the first build their own TextArea or Animator, so they share only the booted
 * emulator.
 */
package com.renmevex.midlet;

import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.*;

import org.junit.*;
import org.microemu.*;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;

public class MainTest {

	static Main main;

	@BeforeClass
	public static void boot() throws Exception {
		Headless.main(new String[] {"--appclassloader", "system", "com.renmevex.midlet.Main"});
		// Polls up to 200 times at 50 ms, about ten seconds, for a current displayable; boot goes
		// on even if none appears.
		for (int i = 0; i < 200 && (display() == null || display().getCurrent() == null); i++) Thread.sleep(50);
		main = (Main) MIDletBridge.getCurrentMIDlet();
	}

	static DisplayAccess display() {
		MIDletAccess ma = MIDletBridge.getMIDletAccess();
		return ma == null ? null : ma.getDisplayAccess();
	}

	/**
	 * Reads rows y to y+h-1 across the full width and counts the pixels whose RGB, with alpha
	 * masked off, equals color exactly.
	 */
	static int count(Image img, int y, int h, int color) {
		int[] p = new int[img.getWidth() * h];
		img.getRGB(p, 0, img.getWidth(), 0, y, img.getWidth(), h);
		int n = 0;
		for (int i = 0; i < p.length; i++) if ((p[i] & 0xffffff) == color) n++;
		return n;
	}

	// Waits up to five seconds for the host's canvas to show both colours at once.
	static boolean screenShows(int bg, int fg) throws InterruptedException {
		J2SEDeviceDisplay d = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
		// Only rows inside the paintable rectangle are scanned, though each scanned row is read
		// across the whole image width.
		Rectangle r = d.getDisplayPaintable();
		for (int i = 0; i < 100; i++, Thread.sleep(50)) {
			Image s = d.getDisplayImage();
			if (s != null && count(s, r.y, r.height, bg) > 0 && count(s, r.y, r.height, fg) > 0) return true;
		}
		return false;
	}

	static TextArea textArea(String text) {
		TextArea t = new TextArea(new ColorPalette(0x000000, 0xffffff));
		t.setText(text);
		return t;
	}

	/**
	 * Calls paint directly on an offscreen image of the canvas's size, so no display is needed;
	 * any canvas that isn't a TextArea is cast to Animator.
	 */
	static Image paint(Canvas c) {
		Image img = Image.createImage(c.getWidth(), c.getHeight());
		if (c instanceof TextArea) ((TextArea) c).paint(img.getGraphics());
		else ((Animator) c).paint(img.getGraphics());
		return img;
	}

	static Image pushFrame(Animator a, int color) {
		Image f = a.createNewFrame();
		Graphics g = f.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, f.getWidth(), f.getHeight());
		a.pushFrame(f);
		return f;
	}

	@Test
	public void startShowsTextThenPlayShowsFrames() throws Exception {
		assertSame(main.textArea, display().getCurrent());
		assertTrue(screenShows(main.textArea.pal.BG, main.textArea.pal.FG));
		// Sends Play through the display as a soft key press would; Main acts the same for any
		// command.
		display().commandAction(new Command("Play", Command.SCREEN, 1), main.textArea);
		assertTrue(screenShows(0x000080, 0xffffff));
	}

	@Test
	public void textAreaPaintsItsLines() {
		TextArea t = textArea("first\nsecond");
		assertTrue(count(paint(t), 0, t.getHeight(), 0x000000) > 0);
		assertEquals(2, t.lines.size());
		assertEquals("first", t.lines.elementAt(0));
	}

	@Test(timeout = 5000)
	public void wrapsWithinTheWidthAndAnewForANewFontOrText() {
		String s = "";
		// Builds 100 words of 'm' or 'mm', with a 24-letter word at i 0 and 50; every wrapped
		// line, those long words included, must then measure within the canvas width.
		for (int i = 0; i < 100; i++) s += i % 50 == 0 ? "mmmmmmmmmmmmmmmmmmmmmmmm " : i % 3 == 0 ? "mm " : "m ";
		TextArea t = textArea(s);
		paint(t);
		int large = t.lines.size();
		for (int i = 0; i < large; i++) assertTrue(t.font.stringWidth((String) t.lines.elementAt(i)) <= t.getWidth());
		// A smaller font must rewrap at the next paint into fewer lines than before.
		t.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		paint(t);
		assertTrue(t.lines.size() > 2 && t.lines.size() < large);
		// Empty text must paint every pixel white and still leave a single empty line.
		t.setText("");
		assertEquals(t.getWidth() * t.getHeight(), count(paint(t), 0, t.getHeight(), 0xffffff));
		assertEquals("", t.lines.elementAt(0));
	}

	@Test
	public void downScrollsTextSetAfterTheLastPaint() {
		TextArea t = textArea("first");
		paint(t);
		t.setText("first\nsecond");
		t.keyPressed(t.getKeyCode(Canvas.DOWN));
		assertEquals(1, t.lineNumber);
	}

	@Test
	public void keysScrollByALineAndPaintKeepsTheLastPageFull() {
		String s = "0";
		for (int i = 1; i < 30; i++) s += "\n" + i;
		TextArea t = textArea(s);
		paint(t);
		t.keyPressed(t.getKeyCode(Canvas.UP));
		t.keyPressed(t.getKeyCode(Canvas.FIRE));
		t.keyPressed(t.getKeyCode(Canvas.DOWN));
		t.keyPressed(t.getKeyCode(Canvas.LEFT));
		t.keyPressed(t.getKeyCode(Canvas.UP));
		assertEquals(1, t.lineNumber);
		t.lineNumber = 100;
		paint(t);
		// Paint pulls an overlarge line number back to the last full page; with 30 lines and 10
		// fitting on screen, it becomes 20.
		assertEquals(30 - t.getHeight() / t.font.getHeight(), t.lineNumber);
		// Text shorter than one page puts the line number back to 0.
		t.setText("short");
		paint(t);
		assertEquals(0, t.lineNumber);
	}

	@Test
	public void animatorShowsFramesInOrderAndKeepsTheLast() {
		Animator a = new Animator();
		Image red = pushFrame(a, 0xff0000);
		pushFrame(a, 0x00ff00);
		assertEquals(a.getHeight(), red.getHeight());
		// Each paint shows the next pushed frame; once none is left, the last one stays on screen.
		assertTrue(count(paint(a), 0, 1, 0xff0000) > 0);
		assertTrue(count(paint(a), 0, 1, 0x00ff00) > 0);
		assertTrue(count(paint(a), 0, 1, 0x00ff00) > 0);
		// Red, shown and then replaced by green, must come back for reuse.
		assertSame(red, a.createNewFrame());
	}

	@Test
	public void poolKeepsAtMostTenShownFrames() {
		Animator a = new Animator();
		Image[] frames = new Image[13];
		for (int i = 0; i < frames.length; i++) frames[i] = pushFrame(a, i);
		for (int i = 0; i < frames.length; i++) paint(a);
		// All thirteen frames have been shown. The first ten come back in push order, and the next
		// call returns an image that is none of the thirteen.
		for (int i = 0; i < 10; i++) assertSame(frames[i], a.createNewFrame());
		assertFalse(Arrays.asList(frames).contains(a.createNewFrame()));
	}

	@Test
	public void laterStartRetiresTheEarlierThread() throws Exception {
		Animator a = new Animator();
		a.start(10);
		Thread first = a.thread;
		Thread.sleep(50);
		assertTrue(first.isAlive());
		// A second start must let the first thread end within a second while the new one keeps
		// running.
		a.start(10);
		first.join(1000);
		assertFalse(first.isAlive());
		assertTrue(a.thread.isAlive());
	}
}
