/*
 * Draws a percentage progress bar with bevelled shading and a square frame animation at its right
 * end, and can play a sound, show a tip window and open a page on click. paint drives everything.
 * On the first paint it loads the sound and the frames through the host applet passed to
 * setApplet. setStates then starts the animation thread and sound when the percentage enters
 * 1..99, and stops them once it reaches 100. The run loop and paint share m_currentImage and the
 * off-screen buffer built by prepareImage. stopAll releases the sound and the thread, and start
 * clears the flags when both are gone so the next paint reloads them.
 */
import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;

public class cooscale extends Applet implements Serializable,Runnable  {

	private String Name="";
	/**
	 * Release levels compared against releaseLevel; any level other than TheShareware forces the
	 * advertising tip text and enables the link on mouse-up.
	 */
	private int TheShareware=2, TheAdware=1, TheDemo=0;
	/**
	 * toInit sets this to TheAdware again, whatever this initializer says.
	 */
	private int releaseLevel=TheAdware;
	/**
	 * Host applet that supplies the document base, audio clips, images and applet context; while
	 * it is null, loading is skipped and a setup note is printed.
	 */
	protected Applet m_applet;

	/**
	 * Placed into m_firstImageFileURL when a frame fails to load.
	 */
	private final String ImageError="can't load image file";
	/**
	 * Placed into m_soundURLText when the sound cannot be set up.
	 */
	private final String SoundError="can't load audio file";

	/**
	 * Bar fill; the constructor and setPercent keep it in 0..100, while self-test adds 5 directly.
	 */
	private int m_percentage;
	/**
	 * Width in pixels of the shaded edge around the filled part of the bar.
	 */
	private int m_bevel=2;

	private Color m_barForeground=Color.blue;
	private Color m_barBackground=Color.gray;

	private Color m_tipsForeground=Color.black;
	private Color m_tipsBackground=Color.yellow;

	/**
	 * After construction m_doAnimation is only ever cleared, and updateData ANDs into it, so one
	 * failed frame load turns animation off for good; m_doSound is recomputed from the URL text on
	 * each updateData.
	 */
	private boolean m_doAnimation=true, m_doSound=true;

	private Color m_textColor=Color.red;
	private Color m_outerTLShadowColor=Color.lightGray.darker();	
	private Color m_outerBRShadowColor=Color.lightGray;

	private Color m_innerTLShadowColor=Color.yellow;
	private Color m_innerBRShadowColor=Color.black;

	private boolean m_displayText=true;

	private AudioClip m_sound;
	/**
	 * Set once the clip has been started, which keeps startSound from restarting it on every
	 * paint.
	 */
	private boolean m_soundPlaying=false;

	private cootips m_tips;

	/**
	 * False until the first paint loads the sound and frames; start clears it again after stopAll.
	 */
	private boolean m_loaded=false;

	private String m_coolshareAd="Click to get this Java Bean for FREE at www.beans.example";

	/**
	 * One-shot permit: on non-shareware levels setTipsText accepts one custom text while this is
	 * true, then clears it.
	 */
	public boolean m_enableTipsText=false;

	private int m_width, m_height; //width and height of applet size
	/**
	 * Size of the off-screen animation square; prepareImage sets both to the applet height.
	 */
	private int m_buffWidth, m_buffHeight;

	/**
	 * Position and size used when the tip window opens; toInit enlarges the size to 300 by 80 on
	 * non-shareware levels.
	 */
	private int m_tipsX=200, m_tipsY=400;

	private int m_tipsWidth=150, m_tipsHeight=32;

	private String m_tipsText="Processing...Please wait.";

	/**
	 * Default sound location, resolved against the host applet's document base.
	 */
	private String m_soundURLText="http://www.beans.example/html/sound/SOUND25.AU";

	/**
	 * Location of frame 1; setFirstImageFileURL derives the other frames' names from it.
	 */
	private String m_firstImageFileURL="http://www.beans.example/html/images/cooscale1.gif";

	// set your external URL here.
	protected String m_coolshareURL="http://www.beans.example/";

	// total number of images to be displayed.
	private int m_numImage = 8;

	// 1:fPlayOnMouseEnter, 0:fPlayOnProcessing
	private int m_soundMode = 0;

	// 0:play() or 1:loop()
	private int m_soundPlayStyle = 1;

	// animation speed: time to sleep between images. 
	private int m_animationSpeed = 50;

	/**
	 * Thread running run(); null while no animation is active.
	 */
	private Thread threadProcessAnimator;

	/**
	 * When true, each mouse entry advances the bar by 5 percent.
	 */
	private boolean m_selfTest=true;
	/**
	 * True from when the percentage enters 1..99 until it reaches 100; gates the transitions in
	 * setStates.
	 */
	private boolean m_processing=false;
	/**
	 * Frames are indexed 1..m_numImage; slot 0 stays empty so a frame number is its own index.
	 */
	private Image m_processImages[];
	/**
	 * Frame currently shown; run() keeps it in 1..m_numImage.
	 */
	private int m_currentImage = 1;
	private MediaTracker tracker;
	/**
	 * Buffer each frame is scaled into before it is copied to the right end of the bar.
	 */
	private Image imageOffScreen;
	private Graphics graphicsOffScreen;
	private String m_imageFilename;
	/**
	 * Computed in paint as the applet width minus the animation square, or the whole width when
	 * animation is off.
	 */
	private int m_barWidth;



	/**
	 * Starts at 0 percent and applies the release-level settings.
	 */
	public cooscale() {
		super();
		toInit();
	}

	/**
	 * An out-of-range value is replaced by 0, so 150 or -1 both start the bar empty.
	 */
	public cooscale(int percentage) {
		super();
		if (percentage<=100 && percentage>=0) {
   			m_percentage=percentage;
		} else {
			m_percentage=0;
		}
		toInit();
	}

    /**
     * Forces the adware level, which makes the tip text the advertising line and grows the tip to
     * 300 by 80, then caches the current size.
     */
    public void toInit() {
		releaseLevel=TheAdware;
		Name="Adware";
		if (releaseLevel!=TheShareware) {
			m_tipsText=m_coolshareAd;
			// enlarge the tips window
			m_tipsWidth=300;
			m_tipsHeight=80;
		}
		updateData();
    }
	
	public void start() {
		// take the preferred size
		resize(getPreferredSize());
		// paint and drawAnimation use this cached size; the animation square starts at x = m_width
		// - m_height.
		m_height = size().height;
		m_width = size().width;
		// After stopAll, with no sound and no animation thread left, the next paint loads the
		// sound again and takes processing up anew.
		if (m_sound==null && threadProcessAnimator==null) {
			m_loaded=false;
			m_processing=false;
			m_soundPlaying=false;
		}
		repaint();
	}

    /**
     * Nulls both fields so start can detect the stopped state and paint can create them afresh.
     */
    public void stopAll() {
		if (m_sound!=null) {
			m_sound.stop();
			m_sound=null;
		}
		if (threadProcessAnimator != null) {
			threadProcessAnimator.stop();
			threadProcessAnimator = null;
	    }
    }

    public void destroy() {
		stopAll();
    }

	public void stop() {
		stopAll();
	}

	/**
	 * Must be set before the first paint, because the sound and frames load only once per start
	 * cycle.
	 */
	public void setApplet(Applet p) {
		m_applet=p;
	}

	// for animation of processing image
	public void run () {
		while(true) {
			if (m_currentImage < m_numImage) {
				++m_currentImage;
			} else {
				m_currentImage=1;
			}
			drawAnimation(m_currentImage);
			sleep(m_animationSpeed);
    	}
    }

    void sleep(int msecond) {
		// Interruptions are ignored, so the animation loop keeps going.
		try { Thread.sleep(msecond); } catch (InterruptedException e) { }
    }
	
    public int getPercent() {
    	return m_percentage;
    }

	public void setBevel(int b) {
    	m_bevel=b;
		this.repaint();
	}

	public int getBevel() {
    	return m_bevel;
    }

	/**
	 * Values outside 0..100 are ignored but still repaint; that repaint is what runs the start and
	 * stop logic in paint.
	 */
	public void setPercent(int percentage) {
		if (percentage<=100 && percentage>=0) {
			m_percentage=percentage;
		}
		this.repaint();
	}

	public boolean getDisplayText() {
    	return m_displayText;
    }

	public boolean isDisplayText() {
    	return m_displayText;
    }
    
	/**
	 * Unlike the colour setters, this does not repaint; the change appears on the next paint.
	 */
	public void setDisplayText(boolean b) {
    	m_displayText=b;
    }

	public Color getBarForeground() {
    	return m_barForeground;
    }
    public void setBarForeground(Color c) {
    	m_barForeground=c;
		this.repaint();
    }
	public Color getBarBackground() {
    	return m_barBackground;
    }
    public void setBarBackground(Color c) {
    	m_barBackground=c;
		this.repaint();
    }
	


	public Color getTipsForeground() {
    	return m_tipsForeground;
    }
    public void setTipsForeground(Color c) {
    	m_tipsForeground=c;
		this.repaint();
    }
	public Color getTipsBackground() {
    	return m_tipsBackground;
    }
    public void setTipsBackground(Color c) {
    	m_tipsBackground=c;
		this.repaint();
    }
	
	public Color getTextColor() {
    	return m_textColor;
    }

	public void setTextColor(Color c) {
    	m_textColor=c;
		this.repaint();
    }

	public Color getOuterTLShadowColor() {
    	return m_outerTLShadowColor;
    }

	public void setOuterTLShadowColor(Color c) {
    	m_outerTLShadowColor=c;
		this.repaint();
    }	

	public Color getOuterBRShadowColor() {
    	return m_outerBRShadowColor;
    }

	public void setOuterBRShadowColor(Color c) {
    	m_outerBRShadowColor=c;
		this.repaint();
    }

	public Color getInnerTLShadowColor() {
    	return m_innerTLShadowColor;
    }

	public void setInnerTLShadowColor(Color c) {
    	m_innerTLShadowColor=c;
		this.repaint();
    }
	
	public Color getInnerBRShadowColor() {
    	return m_innerBRShadowColor;
    }

	public void setInnerBRShadowColor(Color c) {
    	m_innerBRShadowColor=c;
		this.repaint();
    }
	
    public void toggleDisplayText() {
   		m_displayText=!m_displayText;
    }

	public int getTipsX() {
		return m_tipsX;
	}

	/**
	 * The tip setters do not repaint; their values are read only when the tip window is next
	 * opened.
	 */
	public void setTipsX(int x) {
		m_tipsX=x;
	}

	public int getTipsY() {
		return m_tipsY;
	}

	public void setTipsY(int y) {
		m_tipsY=y;
	}

	public int getTipsWidth() {
		return m_tipsWidth;
	}

	public void setTipsWidth(int w) {
		m_tipsWidth=w;
	}

	public int getTipsHeight() {
		return m_tipsHeight;
	}

	public void setTipsHeight(int h) {
		m_tipsHeight=h;
	}

	public String getTipsText() {
		return m_tipsText;
	}

	/**
	 * On the shareware level any text is taken; otherwise one custom text is accepted per
	 * m_enableTipsText permit, and any other call resets the text to the advertising line.
	 */
	public void setTipsText(String s) {
		if (releaseLevel==TheShareware) {
			m_tipsText=s;
		} else {
			if (m_enableTipsText) {
				m_tipsText=s;
				m_enableTipsText=false;
			} else {
				m_tipsText=m_coolshareAd;
			}
		}
	}

	public String getSoundURL() {
		return m_soundURLText;
	}

	/**
	 * Needs m_applet to resolve a relative URL against the document base. On a missing applet, an
	 * empty string or a loading exception, sound is turned off and the URL text is replaced by
	 * SoundError.
	 */
	public void setSoundURL(String s) {
		if (m_applet != null && s!=null && !s.equals("")) {
			m_soundURLText = s;
		} else {
			if (m_applet==null) {
				printSetAppletNote();
			}
			m_sound=null;
			m_doSound=false;
			System.err.println("Couldn't load sound");
			m_soundURLText=SoundError;
			updateData();
			this.repaint();
			return;
		}
		try {
			// A relative text such as a bare file name resolves against the page's folder, while
			// an absolute URL ignores the base.
			URL url=new URL(m_applet.getDocumentBase(),m_soundURLText);
			m_sound = m_applet.getAudioClip(url);
		} catch(Exception e) {
			m_sound=null;
			m_doSound=false;
			System.err.println("Exception"+e+" - couldn't load sound");
			m_soundURLText=SoundError;
			updateData();
			this.repaint();
			return;
		}
    }

	/**
	 * Called once from the first paint; it needs m_height to be known, because the animation
	 * square is as wide as the applet is high.
	 */
	public void prepareImage() {
		// the animation area is a square as high as the applet
		m_buffWidth=m_height;
		m_buffHeight=m_height;
    
		imageOffScreen = createImage(m_buffWidth,m_buffHeight);
		graphicsOffScreen = imageOffScreen.getGraphics();
		// Clearing to white leaves a blank square until a frame is drawn.
		graphicsOffScreen.setColor(Color.white);
		graphicsOffScreen.fillRect(0,0,this.size().height,this.size().height);
	
		// set filenames
		setFirstImageFileURL(m_firstImageFileURL);
	} 

	public String getFirstImageFileURL() {
		return m_firstImageFileURL;
	}

	private void printSetAppletNote() {
		System.err.println("");
		System.err.println("***************** Note from Cooscale ***************************");
		System.err.println("*                                                              *");
		System.err.println("*  In order to enable animation and sound for cooscale, you    *");
		System.err.println("*  need to call cooscale's public method, setApplet, from      *");
		System.err.println("*  cooscale's parent and pass an applet object as the only     *");
		System.err.println("*  parameter of setApplet before starting or showing cooscale. *");
		System.err.println("*  You won't be able to do so (to change source code of        *");
		System.err.println("*  cooscale's caller) if you use BeanBox.  Sameple codes       *");
		System.err.println("*  to add setApplet is available at                            *");
		System.err.println("*   http://www.beans.example/html/src/caller_cs.java           *");
		System.err.println("*                                                              *");
		System.err.println("****************************************************************");
		System.err.println("");
	}

	/**
	 * Stores the name even without an applet, so prepareImage or setNumImage can load from it
	 * later.
	 */
	public void setFirstImageFileURL(String s) {
		m_firstImageFileURL=s;

		if (m_applet==null) {
			printSetAppletNote();
			return;
		}

		// the first file name ends in "1" plus a 4-character extension;
		// the other images replace that "1" with their number
		int length=s.length();
		// For "anim1.gif" the prefix drops the last five characters, "1.gif", and the tail keeps
		// ".gif", so frame 3 becomes "anim3.gif"; a name shorter than five characters makes
		// substring throw.
		String thePrefix=s.substring(0,length-5);
		String theLast=s.substring(length-4,length);

		// A fresh tracker replaces the old one; all frames share ID 0, so one wait and one check
		// cover the whole set.
		tracker = new MediaTracker(this);
		m_processImages = new Image[m_numImage+1];

		// A frame whose URL cannot be built turns animation off for good and skips the remaining
		// frames.
		for (int i=1; i<=m_numImage; i++) {
			try {
				URL url=new URL(m_applet.getDocumentBase(),thePrefix+i+theLast);
				m_processImages[i] = m_applet.getImage(url);
				tracker.addImage(m_processImages[i],0);
			} catch(Exception e) {
				System.err.println("Exception"+e+" - m_processImages["+i+"] is invalid");
				m_doAnimation=false;
				m_firstImageFileURL=ImageError;
				updateData();
				this.repaint();
				return;
			}
		}

		try { //pause until all images are loaded
			tracker.waitForID(0);
		} catch(InterruptedException e) { return; }

		this.repaint();  
	}

	public int getSoundMode() {
		return m_soundMode;
	}

	/**
	 * 0 plays sound while processing and 1 plays it on mouse entry; other values start it on
	 * neither path.
	 */
	public void setSoundMode(int mode) {
		m_soundMode=mode;
	}

	public int getNumImage() {
		return m_numImage;
	}

	public void setNumImage(int n) {
		m_numImage=n;
		// More frames than were loaded are loaded too.
		if (m_doAnimation && m_processImages!=null && n>=m_processImages.length) {
			setFirstImageFileURL(m_firstImageFileURL);
		}
		this.repaint();
	}

	public int getSoundPlayStyle() {
		return m_soundPlayStyle;
	}

	/**
	 * 0 plays once and 1 loops; any other value starts nothing but still marks the sound as
	 * playing.
	 */
	public void setSoundPlayStyle(int style) {
		m_soundPlayStyle=style;
	}

	public int getAnimationSpeed() {
		return m_animationSpeed;
	}

	/**
	 * Milliseconds run() sleeps between frames; it is read on every iteration, so a change applies
	 * at once.
	 */
	public void setAnimationSpeed(int speed) {
		m_animationSpeed=speed;
	}

	public boolean isSelfTest() {
		return m_selfTest;
	}
	
	public void setSelfTest(boolean b) {
		m_selfTest=b;
	}
		
	/**
	 * Refreshes the cached size and re-derives the flags; m_doAnimation can only drop to false
	 * here, while m_doSound is recomputed and can turn back on.
	 */
	private void updateData() {
		m_height = this.size().height;
		m_width = this.size().width;
		m_doAnimation&=(m_firstImageFileURL!=null && !m_firstImageFileURL.equals("") && m_numImage > 0);
		m_doSound=(m_soundURLText!=null && !m_soundURLText.equals(""));
	}

	/**
	 * Every paint re-evaluates the progress state, so a repaint after a percentage change is what
	 * starts and stops the thread and sound.
	 */
	public void paint(Graphics g) {
		updateData();
		// Resources load only on the first paint after construction, or after start resets the
		// flag.
		if (!m_loaded) {
			m_loaded=true;
			this.setSoundURL(m_soundURLText);
			prepareImage();
		}


		setStates();

		// At the preferred 200 by 30 size the bar is 170 wide, leaving a 30 by 30 square for the
		// animation.
		m_barWidth=m_width-m_height;

		if (!m_doAnimation) {
			m_barWidth=m_width;
		}

		// Draws the recessed frame: dark lines along the top and left edges, and the two shadow
		// colours along the bottom and right.
		g.setColor(m_barBackground);
		g.fillRect(0,0,m_barWidth,m_height);
		g.setColor(Color.gray);
		g.drawLine(0,0,m_barWidth,0);
		g.drawLine(0,0,0,m_height);
		g.setColor(Color.black.brighter());
		g.drawLine(1,1,m_barWidth-1,1);
		g.drawLine(1,1,1,m_height-1);

		g.setColor(m_outerTLShadowColor);
		g.drawLine(2,m_height-1,m_barWidth-1,m_height-1);
		g.drawLine(m_barWidth-1,m_height-1,m_barWidth-1,1);
		g.setColor(m_outerBRShadowColor);
		g.drawLine(2,m_height-2,m_barWidth-2,m_height-2);
		g.drawLine(m_barWidth-2,m_height-2,m_barWidth-2,2);


		paintBar(g);

		drawAnimation(m_currentImage);
	}

	private void paintBar(Graphics g) {

		if (m_percentage!=0) {
			// The fill scales with the bar, so 40 percent of a 170-pixel bar gives x = 68; the cap
			// at m_barWidth - 3 keeps 100 percent inside the frame.
			int x=(int)((m_barWidth/100.0)*m_percentage);
			if (x>m_barWidth-3) { 
				x=m_barWidth-3;
			}
			// The upper-left bevel is a six-point polygon from the left edge along the top to x,
			// with its inner edge m_bevel pixels in.
			int xPoint[]={0,0,0,0,0,0},yPoint[]={0,0,0,0,0,0}; 
			int nPoint=6;

			xPoint[0]=0;
			yPoint[0]=0;
			xPoint[1]=0;
			yPoint[1]=m_height;
			xPoint[2]=m_bevel;
			yPoint[2]=m_height-m_bevel;
			xPoint[3]=m_bevel;
			yPoint[3]=m_bevel;
			xPoint[4]=x-m_bevel;
			yPoint[4]=m_bevel;
			xPoint[5]=x;
			yPoint[5]=0;
			g.setColor(m_innerTLShadowColor);
			g.fillPolygon(xPoint,yPoint,nPoint);

			g.setColor(m_barForeground);
			// The fill sits inside both the 2-pixel frame and the bevel.
			g.fillRect(2+m_bevel,2+m_bevel,x-2*m_bevel,m_height-4-2*m_bevel);

			// The lower-right bevel reuses the arrays to trace the bottom edge and the right end
			// of the fill.
			g.setColor(m_innerBRShadowColor);
			g.drawLine(0,0,m_bevel,m_bevel);
			xPoint[0]=x;
			yPoint[0]=m_height;
			xPoint[1]=0;
			yPoint[1]=m_height;
			xPoint[2]=m_bevel;
			yPoint[2]=m_height-m_bevel;
			xPoint[3]=x-m_bevel;
			yPoint[3]=m_height-m_bevel;
			xPoint[4]=x-m_bevel;
			yPoint[4]=m_bevel;
			xPoint[5]=x;
			yPoint[5]=0;
			g.fillPolygon(xPoint,yPoint,nPoint);

			g.setColor(m_innerTLShadowColor);
			g.drawLine(x-m_bevel,m_height-m_bevel,x,m_height);
		}

		// The percentage is drawn twice, first one pixel up and left in the outer shadow colour,
		// then in the text colour, centred on the whole bar rather than on the fill.
		if (m_displayText) {
			FontMetrics fm = g.getFontMetrics(); 
			String s=String.valueOf(m_percentage)+"%";

			g.setColor(m_outerTLShadowColor);
			g.drawString(s,(m_barWidth-fm.stringWidth(s))/2-1,m_height/2+fm.getHeight()/2-1);
			g.setColor(m_textColor);
			g.drawString(s,(m_barWidth-fm.stringWidth(s))/2,m_height/2+fm.getHeight()/2);
		}
	}

	/**
	 * Starting needs 1..99 and stopping needs 100, so at most one process transition happens per
	 * call; the process steps come first, so sound starts on the same paint that sets
	 * m_processing.
	 */
	private void setStates() {
		startProcess();
		stopProcess();
		startSound(false);
		stopSound(false);
	}

	/**
	 * Runs once per processing cycle; a bar at 0 does not start it, and a thread object that is
	 * already held is reused.
	 */
	private void startProcess() {
		if (!m_processing && m_percentage <100 && m_percentage >0) {
			m_processing=true;

			if (m_doAnimation) {
				if (threadProcessAnimator == null) {
					threadProcessAnimator = new Thread (this);
				}
				threadProcessAnimator.start();
			}

			if (releaseLevel!=TheShareware) {
				m_tipsText=m_coolshareAd;
			}
		}
	}

	private void stopProcess() {
		if (m_processing && m_percentage >=100) {
			// Draws the finished bar before the animation thread, where there is one, is stopped.
			paintBar(this.getGraphics());
			m_processing=false;
			// The forced stop ignores the sound mode, so hover sound started in mode 1 stops too.
			stopSound(true);

			if (m_doAnimation && threadProcessAnimator!=null) {
				threadProcessAnimator.stop();
				threadProcessAnimator = null;
			}

			if (releaseLevel!=TheShareware) {
				m_tipsText=m_coolshareAd;
			}
		}
	}

	private void startSound(boolean fForce) {
		// Because && binds tighter than ||, fForce alone is enough; otherwise sound must be on,
		// processing active, the clip present and not yet playing, and the mode 0.
		if (m_doSound && m_processing && (!m_soundPlaying && m_sound != null && m_soundMode == 0) || fForce) {
			if (m_soundPlayStyle == 0) {
				m_sound.play();
			} else if (m_soundPlayStyle == 1) { 
	    		m_sound.loop();
			}
			m_soundPlaying=true;
		}
	}

	private void stopSound(boolean fForce) {
		// fForce alone is enough here as well, which is why the clip is null-checked again inside.
		if (m_doSound && (!m_processing && m_soundPlaying && m_sound != null && m_soundMode == 0) || fForce) {
			if (m_sound != null) {
				m_sound.stop();
			}
			m_soundPlaying=false;
		}
	}

	/**
	 * Scales frame num into the buffer, then copies it to the right end of the bar; nothing is
	 * drawn until every frame under ID 0 has finished loading.
	 */
	private void drawAnimation(int num) {
		if (!m_doAnimation) {
			return;
		}
		try {
			if (graphicsOffScreen!=null && m_processImages[num]!=null && tracker.checkID(0)) {
				graphicsOffScreen.setColor(Color.white);
				graphicsOffScreen.drawImage(m_processImages[num],0,0,m_buffWidth,m_buffHeight,this);  //draw the next image
				Graphics g = this.getGraphics();
				g.drawImage(imageOffScreen,m_width-m_height,0,m_height,m_height,this);
			}
		} catch(Exception e) {
			// Any failure, such as frames that were never loaded or an index past the array, turns
			// animation off for good.
			System.err.println("Exception"+e+" - m_processImages["+num+"] is invalid");
			m_doAnimation=false;
			m_firstImageFileURL=ImageError;
			updateData();
			this.repaint();
		}
	}

	public Dimension getMinimumSize() {
		return new Dimension(50, 15);
	}

	public Dimension getPreferredSize() {
		return new Dimension(200, 30);
	}

	/**
	 * Opens the tip at the configured position, as mouse entry does.
	 */
	public void showTips() {
		openHints(m_tipsX, m_tipsY);
	}
	
	/**
	 * An empty tip text shows nothing; otherwise any open tip is disposed first, so only one
	 * exists.
	 */
	private void openHints(int x, int y) {
		if (m_tipsText.equals("")) {
			return;
		}
		if (m_tips != null) {
			m_tips.dispose();
			m_tips = null;
		}

		// The tip window is owned by a frame that is never shown.
		Frame frame = new Frame();

		m_tips = new cootips(this, frame, m_tipsText);

    	this.getGraphics().setFont(new Font("TimesRoman",Font.BOLD,10));

		// The label fills the window less a 2-pixel margin, replacing the size cootips gave it.
		m_tips.labtips.reshape(2,2,m_tipsWidth-2, m_tipsHeight-2);
		m_tips.reshape(x,y,m_tipsWidth,m_tipsHeight);

		m_tips.show();
		m_tips.requestFocus();
	}

	/**
	 * Enter, exit and mouse-up are consumed here; every other event goes to the default handling.
	 */
	public boolean handleEvent(java.awt.Event event) {
		if (event.id == java.awt.Event.MOUSE_EXIT) {// mouse-out
			cooscale_MouseExit(event);
			return true;
		}
		if (event.id == java.awt.Event.MOUSE_ENTER) {// mouse-in
			cooscale_MouseEnter(event);
			return true;
		}
		if (event.id == java.awt.Event.MOUSE_UP) {// mouse-up
			cooscale_MouseUp(event);
			return true;
		}
		return super.handleEvent(event);
	}

	/**
	 * Entry opens the tip and, in mode 1, plays the sound; in self-test it steps the bar, so 95
	 * goes to 100 and finishes, while 100 goes to 105 and wraps to 0.
	 */
	void cooscale_MouseEnter(Event event) {
		openHints(m_tipsX, m_tipsY);
		if (m_soundMode==1) {
			if (m_soundPlayStyle==0 && m_sound!=null) {
				m_sound.play();
			} else if (m_soundPlayStyle==1 && m_sound!=null) {
	    		m_sound.loop();
			}
		}
		if (m_selfTest) {
			m_percentage+=5;
			if (m_percentage>100) {
				m_percentage=0;
				this.repaint();
			}
			setStates();
			// A full paint clears the bar, so the new percentage is not drawn over the old one.
			paint(this.getGraphics());
		}
	}

	/**
	 * Closes the tip without nulling it, since openHints disposes it again, and stops hover sound
	 * in mode 1.
	 */
	void cooscale_MouseExit(Event event) {
		if (m_tips != null) {
			m_tips.dispose();
		}
		this.setVisible(true);
		if (m_soundMode==1 && m_sound!=null) {
    		m_sound.stop();
		}
	}

	/**
	 * On non-shareware levels a click opens the configured page through the applet context;
	 * without an applet it only prints the setup note.
	 */
	void cooscale_MouseUp(Event event) {
		if (m_applet != null && releaseLevel!=TheShareware) {
			try {
				URL url=new URL(m_coolshareURL);
				m_applet.getAppletContext().showDocument(url);
			} catch(MalformedURLException e) {
				System.err.println("Can't open URL");
			}
		} else {
			if (m_applet==null) {
				printSetAppletNote();
			}
		}
   	}

}
