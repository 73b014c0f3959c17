package symantec.itools.lang;

import java.applet.Applet;

/**
 * Stand-in for the class of the same name in Symantec Visual Cafe's runtime, which no registry
 * serves. It holds only what test.java calls: setApplet keeps the applet it is handed.
 */
public class Context {

	private static Applet applet;

	public static void setApplet(Applet a) {
		applet = a;
	}
}
