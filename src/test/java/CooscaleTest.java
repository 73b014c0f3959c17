/*
 * Drives cooscale beans through their progress percentage, frame animation, sound, tips window and
 * clicks, using a Host that records clip calls and shown documents in its log. Each test builds
 * beans, shows them in a Frame and delivers mouse events on the event thread. It then waits for
 * the queue to drain and checks painted pixels, screen captures or the log. Animation threads are
 * found by a cooscale.run frame in their stacks, and tearDown waits until they are asleep before
 * stopping every bean and disposing every window.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CooscaleTest {

	/**
	 * The default tips text, which getTipsText and the tips label give back whenever no custom
	 * text is in effect.
	 */
	static final String AD = "Click to get this Java Bean for FREE at www.beans.example";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	Host host;
	Robot robot;
	/**
	 * Every bean a test creates is kept here so that tearDown can stop it.
	 */
	List<cooscale> beans = new ArrayList<cooscale>();

	@Before
	public void setUp() throws Exception {
		// A fresh host per test uses a new temporary folder as its document base, so frame files
		// and log entries do not carry over between tests.
		host = new Host(folder.getRoot());
		robot = new Robot();
	}

	@After
	public void tearDown() throws Exception {
		// Passing the current thread count only requires that whatever threads exist are asleep.
		awaitAnimators(animators().size());
		for (cooscale b : beans) {
			b.stopAll();
		}
		for (Window w : Window.getWindows()) {
			w.dispose();
		}
		// Once the beans are stopped and the windows disposed, no animation thread may remain.
		awaitAnimators(0);
	}

	/** A started bean on a page of the host, with a sound and green frames from the URL, or none. */
	cooscale bean(String frames) throws Exception {
		cooscale b = new cooscale();
		beans.add(b);
		// The applet is set before the sound URL; a bean with no applet reports that its audio
		// file can't load.
		b.setApplet(host.page());
		if (frames == null) {
			b.setNumImage(0);
		} else {
			// The frame files are written before the URL is set, because a URL that cannot be
			// loaded gives the getter a "can't load image file" message instead.
			host.frames(Color.green);
			b.setFirstImageFileURL(frames);
			b.setAnimationSpeed(1000);
		}
		b.setSoundURL("s.au");
		b.start();
		return b;
	}

	void show(Component c) throws Exception {
		Frame f = new Frame();
		f.setLayout(null);
		f.setBounds(0, 0, 480, 340);
		f.add(c);
		// With a null layout, the bean stays at 20, 40 inside the 480 by 340 frame.
		c.setLocation(20, 40);
		f.setVisible(true);
		robot.waitForIdle();
		idle();
	}

	/** Waits until the event thread finds its queue empty, so that repaints are done too. */
	static void idle() throws Exception {
		final EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
		final boolean[] empty = {false};
		// Runs for at most 200 rounds and returns without failing if the queue never empties.
		// Because invokeAndWait runs the check after all earlier events, an empty queue means none
		// are still pending.
		for (int i = 0; i < 200 && !empty[0]; i++) {
			Toolkit.getDefaultToolkit().sync();
			EventQueue.invokeAndWait(() -> empty[0] = queue.peekEvent() == null);
		}
	}

	/** Delivers a mouse event on the event thread, as the AWT does. */
	void mouse(final Component c, final int id) throws Exception {
		// The event is at (5, 5) with a click count of 1, no modifiers and no popup trigger.
		EventQueue.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, 5, 5, 1, false)));
		idle();
	}

	String last() {
		// Throws if the log is empty.
		return host.log.get(host.log.size() - 1);
	}

	static cootips tips() {
		for (Window w : Window.getWindows()) {
			// Disposed tips windows are skipped, so this returns the open one or null.
			if (w instanceof cootips && w.isDisplayable()) {
				return (cootips) w;
			}
		}
		return null;
	}

	static List<Thread> animators() {
		List<Thread> found = new ArrayList<Thread>();
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement s : e.getValue()) {
				// Any thread with cooscale.run anywhere in its stack counts, and the break keeps
				// the thread from being added twice.
				if (s.getClassName().equals("cooscale") && s.getMethodName().equals("run")) {
					found.add(e.getKey());
					break;
				}
			}
		}
		return found;
	}

	/**
	 * Waits until n animation threads run, all asleep between frames. Thread.stop() is to land
	 * there: one that lands while a frame is drawn leaves the AWT lock held, and the AWT hangs.
	 * The tests' long animation speed keeps the threads asleep nearly all the time. A test that
	 * leaves an animation running ends with this call, so that tearDown finds its thread.
	 */
	static void awaitAnimators(int n) throws Exception {
		// Polls for up to 150 rounds of 20 ms, about 3 seconds, before asserting.
		for (int i = 0; i < 150 && !asleep(n); i++) {
			Thread.sleep(20);
		}
		assertEquals(n, animators().size());
		assertTrue(asleep(n));
	}

	static boolean asleep(int n) {
		List<Thread> found = animators();
		for (Thread t : found) {
			// Only TIMED_WAITING counts as asleep, the state that a Thread.sleep call leaves a
			// thread in.
			if (t.getState() != Thread.State.TIMED_WAITING) {
				return false;
			}
		}
		return found.size() == n;
	}

	static BufferedImage painted(cooscale b) {
		// 200 by 30 matches the bean bounds asserted in testAppletHostsOneCooscale.
		BufferedImage img = new BufferedImage(200, 30, BufferedImage.TYPE_INT_RGB);
		b.paint(img.getGraphics());
		return img;
	}

	int[] screen(Component c) throws Exception {
		idle();
		BufferedImage img = robot.createScreenCapture(new Rectangle(c.getLocationOnScreen(), c.getSize()));
		return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
	}

	static int count(BufferedImage img, Color c) {
		int n = 0;
		for (int rgb : img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth())) {
			// Only the low 24 bits are compared, so alpha does not matter.
			if ((rgb & 0xffffff) == (c.getRGB() & 0xffffff)) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void testAppletHostsOneCooscale() throws Exception {
		test t = new test();
		t.setStub(host);
		// The applet goes through init and start before it is shown, and it creates cooscale1
		// along the way.
		t.init();
		t.start();
		show(t);
		cooscale b = t.cooscale1;
		beans.add(b);
		b.setAnimationSpeed(1000);
		assertEquals(new Rectangle(84, 48, 200, 30), b.getBounds());
		assertSame(t, b.m_applet);
		// The first log entry is the clip load for the applet's sound.
		assertEquals("clip http://www.beans.example/html/sound/SOUND25.AU", host.log.get(0));

		b.setPercent(50);
		awaitAnimators(1);
		// Stopping the applet ends the animation thread, and the sound's last logged call is stop.
		t.stop();
		awaitAnimators(0);
		assertEquals("stop", last());

		// Back on the page, processing goes on with its animation and sound.
		t.start();
		b.setPercent(60);
		awaitAnimators(1);
		assertEquals("loop", last());
	}

	@Test
	public void testBarFillsToPercentWithText() throws Exception {
		cooscale b = bean(null);
		show(b);
		// At 50 percent the left half of the 200-pixel bar is blue at row 6, the right half gray,
		// and red pixels mark the text.
		b.setPercent(50);
		idle();
		BufferedImage img = painted(b);
		for (int x : new int[] {10, 90}) {
			assertEquals(Color.blue.getRGB(), img.getRGB(x, 6));
		}
		for (int x : new int[] {110, 190}) {
			assertEquals(Color.gray.getRGB(), img.getRGB(x, 6));
		}
		assertTrue(count(img, Color.red) > 10);

		// Turning the text off leaves no red pixel.
		b.setDisplayText(false);
		assertEquals(0, count(painted(b), Color.red));
	}

	@Test
	public void testPercentStaysInRange() {
		cooscale b = new cooscale();
		b.setPercent(100);
		// Values out of 0 to 100 are ignored by the setter, so 101 and -1 leave 100 in place,
		// while the constructor gives 0 for them.
		b.setPercent(101);
		b.setPercent(-1);
		assertEquals(100, b.getPercent());
		b.setPercent(0);
		assertEquals(0, b.getPercent());
		assertEquals(100, new cooscale(100).getPercent());
		assertEquals(0, new cooscale(101).getPercent());
		assertEquals(0, new cooscale(-1).getPercent());
	}

	@Test
	public void testAnimationRunsWhileProcessing() throws Exception {
		cooscale b = bean("f1.gif");
		show(b);
		// No animation thread runs before processing starts; a percentage of 50 starts one.
		assertEquals(0, animators().size());
		b.setPercent(50);
		awaitAnimators(1);
		Point p = b.getLocationOnScreen();
		// Polls up to 60 times at 50 ms for a green frame pixel near the bar's right end.
		for (int i = 0; i < 60 && !Color.green.equals(robot.getPixelColor(p.x + 185, p.y + 15)); i++) {
			Thread.sleep(50);
		}
		assertEquals(Color.green, robot.getPixelColor(p.x + 185, p.y + 15));
		awaitAnimators(1);
		// Reaching 100 ends the animation thread.
		b.setPercent(100);
		awaitAnimators(0);
	}

	@Test
	public void testFramesThatCannotLoadGiveTheBarFullWidth() throws Exception {
		cooscale b = bean("nothing:f1.gif");
		assertEquals("can't load image file", b.getFirstImageFileURL());
		show(b);
		// With no frames loaded, the gray bar covers the column where frames would be drawn.
		assertEquals(Color.gray.getRGB(), painted(b).getRGB(185, 15));
	}

	@Test
	public void testSoundLoopsOrPlaysWhileProcessing() throws Exception {
		cooscale b = bean("f1.gif");
		show(b);
		b.setPercent(50);
		idle();
		assertEquals("loop", last());
		awaitAnimators(1);
		b.setPercent(100);
		idle();
		assertEquals("stop", last());
		// After play style 0 is set, a new run plays the sound once instead of looping it.
		b.setSoundPlayStyle(0);
		b.setPercent(5);
		idle();
		assertEquals("play", last());
		awaitAnimators(1);
	}

	@Test
	public void testSoundStopsAt100WithoutAnimation() throws Exception {
		cooscale b = bean(null);
		show(b);
		// Without frames the sound still loops while processing, stops at 100 and loops again at
		// 5.
		for (int percent : new int[] {50, 100, 5}) {
			b.setPercent(percent);
			idle();
			assertEquals(percent == 100 ? "stop" : "loop", last());
		}
	}

	@Test
	public void testSoundFollowsMouseInMode1() throws Exception {
		cooscale b = bean(null);
		b.setSoundMode(1);
		// Self-test is turned off so that mouse entry does not step the percentage; in mode 1 only
		// the mouse starts and stops the sound.
		b.setSelfTest(false);
		show(b);
		int before = host.log.size();
		b.setPercent(50);
		idle();
		assertEquals(before, host.log.size());
		mouse(b, MouseEvent.MOUSE_ENTERED);
		assertEquals("loop", last());
		mouse(b, MouseEvent.MOUSE_EXITED);
		assertEquals("stop", last());
	}

	@Test
	public void testSoundThatCannotLoad() throws Exception {
		cooscale b = bean(null);
		// An empty URL, like a bean with no applet, yields the error message from the getter.
		b.setSoundURL("");
		assertEquals("can't load audio file", b.getSoundURL());
		cooscale alone = new cooscale();
		alone.setSoundURL("s.au");
		assertEquals("can't load audio file", alone.getSoundURL());
	}

	@Test
	public void testTipsWindowOpensOnceAndCloses() throws Exception {
		cooscale b = bean(null);
		b.setSelfTest(false);
		show(b);
		// No window opens for an empty text, and the mouse leaves the bar all the same.
		b.m_enableTipsText = true;
		b.setTipsText("");
		mouse(b, MouseEvent.MOUSE_ENTERED);
		mouse(b, MouseEvent.MOUSE_EXITED);
		assertEquals(null, tips());
		// The flag was used up by the previous call, so this call falls back to the default text.
		b.setTipsText("");
		mouse(b, MouseEvent.MOUSE_ENTERED);
		cootips t = tips();
		assertEquals(new Rectangle(200, 400, 300, 80), t.getBounds());
		assertEquals(AD, t.labtips.getText());
		mouse(b, MouseEvent.MOUSE_EXITED);
		assertFalse(t.isDisplayable());

		b.showTips();
		t = tips();
		// A second showTips disposes the open window and opens a new one with the same bounds.
		b.showTips();
		assertFalse(t.isDisplayable());
		t = tips();
		assertEquals(new Rectangle(200, 400, 300, 80), t.getBounds());
		// Leaving either the label or the window itself closes it.
		mouse(t.labtips, MouseEvent.MOUSE_EXITED);
		assertFalse(t.isDisplayable());
		b.showTips();
		t = tips();
		mouse(t, MouseEvent.MOUSE_EXITED);
		assertFalse(t.isDisplayable());
	}

	@Test
	public void testCustomTipsTextOnceThenTheAd() throws Exception {
		cooscale b = bean(null);
		show(b);
		// Without the flag the custom text is ignored; with it the text is taken once, and the
		// next set reverts.
		b.setTipsText("mine");
		assertEquals(AD, b.getTipsText());
		b.m_enableTipsText = true;
		b.setTipsText("mine");
		assertEquals("mine", b.getTipsText());
		b.setTipsText("again");
		assertEquals(AD, b.getTipsText());

		b.m_enableTipsText = true;
		b.setTipsText("mine");
		b.showTips();
		assertEquals("mine", tips().labtips.getText());
		// Starting processing resets the tips text to the default.
		b.setPercent(50);
		idle();
		assertEquals(AD, b.getTipsText());
	}

	@Test
	public void testClicksOpenTheBeanPage() throws Exception {
		cooscale b = bean(null);
		b.setSelfTest(false);
		show(b);
		mouse(b, MouseEvent.MOUSE_RELEASED);
		assertEquals("show http://www.beans.example/", last());
		b.showTips();
		// Clearing the log ensures that exactly one entry comes from the click on the label.
		host.log.clear();
		mouse(tips().labtips, MouseEvent.MOUSE_RELEASED);
		assertEquals(Arrays.asList("show http://www.beans.example/"), host.log);
	}

	@Test
	public void testClickWithoutAppletPrintsTheNote() throws Exception {
		cooscale b = new cooscale();
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream old = System.err;
		// System.err is captured and restored in finally even if handleEvent throws.
		System.setErr(new PrintStream(err, true));
		try {
			b.handleEvent(new Event(b, Event.MOUSE_UP, null));
		} finally {
			System.setErr(old);
		}
		assertTrue(err.toString().contains("call cooscale's public method, setApplet"));

		// A click on its tips window opens nothing either.
		show(b);
		b.showTips();
		mouse(tips().labtips, MouseEvent.MOUSE_RELEASED);
	}

	@Test
	public void testSelfTestStepsByFiveAndWraps() throws Exception {
		cooscale b = bean(null);
		show(b);
		for (int i = 0; i < 3; i++) {
			// In self-test each mouse entry adds 5, so three entries give 15.
			mouse(b, MouseEvent.MOUSE_ENTERED);
		}
		assertEquals(15, b.getPercent());
		// Each step leaves one readable percentage: the bar as a full paint draws it.
		int[] stepped = screen(b);
		b.repaint();
		// A full repaint must match the stepped screen, so stepping leaves no stale digits.
		assertTrue(Arrays.equals(screen(b), stepped));

		// Seventeen more steps reach 100, which stops the sound; one more step wraps to 0.
		for (int i = 0; i < 17; i++) {
			mouse(b, MouseEvent.MOUSE_ENTERED);
		}
		assertEquals(100, b.getPercent());
		assertEquals("stop", last());
		mouse(b, MouseEvent.MOUSE_ENTERED);
		assertEquals(0, b.getPercent());

		b.setSelfTest(false);
		mouse(b, MouseEvent.MOUSE_ENTERED);
		assertEquals(0, b.getPercent());
	}
}
