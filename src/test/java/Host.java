import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Test side: the part an applet container hands an applet. The document base is a folder; images
 * load through the Toolkit; audio clips and shown documents are only recorded in the log.
 */
class Host implements AppletStub, AppletContext {

	final File dir;
	final List<String> log = Collections.synchronizedList(new ArrayList<String>());

	Host(File dir) {
		this.dir = dir;
	}

	/** An applet on this host, as a page hands it to the bean. */
	Applet page() {
		Applet a = new Applet();
		a.setStub(this);
		return a;
	}

	/** Writes the frames f1.gif .. f8.gif, each filled with the colour. */
	void frames(Color c) throws IOException {
		for (int i = 1; i <= 8; i++) {
			BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
			Graphics g = img.getGraphics();
			g.setColor(c);
			g.fillRect(0, 0, 8, 8);
			ImageIO.write(img, "gif", new File(dir, "f" + i + ".gif"));
		}
	}

	public boolean isActive() { return true; }
	public URL getDocumentBase() {
		try {
			return dir.toURI().toURL();
		} catch (MalformedURLException e) {
			throw new IllegalStateException(e);
		}
	}
	public URL getCodeBase() { return getDocumentBase(); }
	public String getParameter(String name) { return null; }
	public AppletContext getAppletContext() { return this; }
	public void appletResize(int width, int height) { }

	public AudioClip getAudioClip(URL url) {
		log.add("clip " + url);
		return new AudioClip() {
			public void play() { log.add("play"); }
			public void loop() { log.add("loop"); }
			public void stop() { log.add("stop"); }
		};
	}
	public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
	public Applet getApplet(String name) { return null; }
	public Enumeration<Applet> getApplets() { return Collections.emptyEnumeration(); }
	public void showDocument(URL url) { log.add("show " + url); }
	public void showDocument(URL url, String target) { showDocument(url); }
	public void showStatus(String status) { }
	public void setStream(String key, InputStream stream) { }
	public InputStream getStream(String key) { return null; }
	public Iterator<String> getStreamKeys() { return Collections.<String>emptyIterator(); }
}
