/*
 * Host applet that creates the bar as a bean, places it at 84,48 with a size of 240 by 36, and
 * passes itself to setApplet so the bar can load sound and frames. Its own start and stop are
 * forwarded to the bar.
 */
import java.applet.Applet;
import java.awt.FlowLayout;
import java.beans.Beans;

import symantec.itools.lang.Context;

public class test extends Applet {

	cooscale cooscale1;

	public void init() {

		Context.setApplet(this);

		setLayout(null);
		setSize(426,266);
		try {
			ClassLoader cl = Class.forName("cooscale").getClassLoader();

			//Populate the cooscale object
			cooscale1 = (cooscale) Beans.instantiate(cl, "cooscale");
			cooscale1.setLayout(new FlowLayout(FlowLayout.CENTER,5,5));

			cooscale1.setBounds(84,48,240,36);
			add(cooscale1);
			cooscale1.start();
		} catch (Exception ex) {
		}
		
		cooscale1.setApplet(this);
	}

	public void start() {
		cooscale1.start();
	}

	public void stop() {
		cooscale1.stopAll();
	}
}
