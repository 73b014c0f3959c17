/*
 * Tests that a coolab label wraps its text into lines that fit its width and places each line
 * according to its alignment style. The Label subclass records every string handed to
 * drawAlignedString and then paints into an off-screen image. Expected widths are measured with
 * FontMetrics of the same font that is set on the label and on the image's graphics.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CoolabTest {

	static final Font FONT = new Font("Dialog", Font.PLAIN, 12);
	static final FontMetrics FM = Toolkit.getDefaultToolkit().getFontMetrics(FONT);

	/** A tips label that records each line its paint draws. */
	static class Label extends coolab {
		final List<String> lines = new ArrayList<String>();

		Label(String text, int width, int height) {
			// The tips window takes a cooscale, a Frame and a string, while the label's own text
			// is passed separately to coolab.
			super(new cootips(new cooscale(), new Frame(), ""), text);
			setFont(FONT);
			setSize(width, height);
		}

		/**
		 * Each string is recorded before the call is passed to super, so the paint still draws it.
		 */
		protected void drawAlignedString(Graphics g, String s, int x, int y, int width) {
			lines.add(s);
			super.drawAlignedString(g, s, x, y, width);
		}

		BufferedImage painted() {
			// A new TYPE_INT_RGB image starts all black, so the alignment test treats any
			// non-black pixel as ink.
			BufferedImage img = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics g = img.getGraphics();
			g.setFont(FONT);
			g.setColor(Color.white);
			paint(g);
			return img;
		}
	}

	@Test
	public void testWrapsWholeWordsIntoWholeLines() {
		String text = "one two three four five six seven eight nine ten eleven twelve";
		// Three words fit with 4 pixels to spare, but adding " four" does not fit, which the check
		// on the last line of this test confirms.
		int width = FM.stringWidth("one two three") + 4;
		// Three and a half line heights leave room for exactly three lines.
		Label lab = new Label(text, width, FM.getHeight() * 3 + FM.getHeight() / 2);
		lab.painted();
		assertEquals(3, lab.lines.size());
		// The lines must be whole consecutive words from the start of the text, with the break
		// spaces dropped.
		assertTrue(text.startsWith(String.join(" ", lab.lines)));
		for (String line : lab.lines) {
			assertTrue(line, FM.stringWidth(line) < width);
		}
		assertTrue(FM.stringWidth(lab.lines.get(0) + " four") >= width);
	}

	@Test
	public void testSplitsAWordWiderThanTheLabel() {
		String word = "abcdefghijklmnopqrstuvwxyz";
		// A third of the word's width plus 2 pixels forces the word into more than two pieces.
		int width = FM.stringWidth(word) / 3 + 2;
		Label lab = new Label(word, width, FM.getHeight() * 10);
		lab.painted();
		assertTrue(lab.lines.size() > 2);
		// Joining the pieces with no separator must give back the word, so no character is lost or
		// added.
		assertEquals(word, String.join("", lab.lines));
		for (String line : lab.lines) {
			assertTrue(line, FM.stringWidth(line) < width);
		}
	}

	@Test
	public void testAlignmentPlacesTheLine() {
		int[][] inkFor = new int[3][];
		for (int align = coolab.ALIGN_LEFT; align <= coolab.ALIGN_RIGHT; align++) {
			Label lab = new Label("tip", 100, FM.getHeight());
			lab.setAlignStyle(align);
			BufferedImage img = lab.painted();
			int first = 100, last = -1;
			for (int x = 0; x < 100; x++) {
				for (int y = 0; y < img.getHeight(); y++) {
					if ((img.getRGB(x, y) & 0xffffff) != 0) {
						first = Math.min(first, x);
						last = x;
					}
				}
			}
			// Stores the blank columns to the left and to the right of the ink; for example, ink
			// in columns 40 to 59 gives {40, 40}. This indexing assumes the three alignment
			// constants fall in 0 to 2.
			inkFor[align] = new int[] {first, 99 - last};
		}
		assertTrue(inkFor[coolab.ALIGN_LEFT][0] <= 2);
		assertTrue(inkFor[coolab.ALIGN_RIGHT][1] <= 2);
		int[] centred = inkFor[coolab.ALIGN_CENTERED];
		// The centred margins must be within 3 pixels of each other, and the left margin must be
		// over 20 so that a left-aligned result cannot pass.
		assertTrue(Math.abs(centred[0] - centred[1]) <= 3 && centred[0] > 20);
	}
}
