import java.applet.Applet;
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.net.MalformedURLException;
import java.net.URL;

// cootip's coolab class, contains tip text, gets clipped

public class coolab extends Canvas {   

	// text display
	protected String text;
	// Display information
	protected int align;
	protected int baseline;
	protected FontMetrics fm;

	// parent
	protected cootips m_parent;

	// Styles
	public static final int ALIGN_LEFT     = 0;
	public static final int ALIGN_CENTERED = 1;
	public static final int ALIGN_RIGHT    = 2;

	public coolab ( cootips parent,String label )
	{
	    setText (label);
	    // default alignment style
	    setAlignStyle (ALIGN_LEFT);

		// set parent
		m_parent = parent;

		// set colors
		setForeground (m_parent.m_caller.getTipsForeground());
		setBackground (m_parent.m_caller.getTipsBackground());

		return;
	}

	public int getAlignStyle()
	{
	    return align;
	}

	public void setAlignStyle(int style)
	{
	    align = style;
		invalidate();
	    return;
	}

	public String getText ()
	{
	    return text;
	}

	public void setText ( String value )
	{
	    text = value;
		repaint();
	    return;
	}

	public String paramString ()
	{
	    return "";
	}

	/** Paint method for the canvas. */
	public void paint (Graphics g)
	{
		// if there is some content
	    if (text != null)
		{
		    int newline  = 0;
		    int pos      = 0;
			fm = getToolkit().getFontMetrics(getFont());
		    baseline = fm.getMaxAscent();

			// get size
			Dimension dim = size();
			int boundx = dim.width;
			int boundy = dim.height;
		    int x = 0;

		    // Draws one line per pass while a whole line height still fits; a partial last line is
		    // never drawn. Ends once newline is -1, meaning all text has been drawn.
		    for (int y = 0; ((y + fm.getHeight()) <= boundy) && (newline != -1); y += fm.getHeight())
		    {
			  // Leading blank fix
		      while ((newline < (text.length())) && (text.charAt(newline) == ' '))
		      {
				  newline++;
				  if (newline >= text.length())
					  break;
		      }

  		      pos = newline;
		      int lastlinebreak        = -1;
		      String matchingSubstring = null;

		      // Greedy wrap: extends the candidate to each next space while its width stays under
		      // boundx. indexOf returning -1 ends the scan with the rest of the text.
		      while (pos >= newline)
		      {
		        String substr;

		        pos = text.indexOf (' ',pos);

		        if (pos == -1)
		          substr = text.substring (newline);
		        else
		          substr = text.substring (newline,pos);

		        int width = fm.stringWidth (substr);

		        if (width < boundx)
		        {
		          matchingSubstring = substr;
		          lastlinebreak = pos;
		          if (pos == -1)
		            break;
		        }
		        else
		          break;

		        // Steps past the space just found so the next indexOf finds the following one.
		        pos++;
		      }

		      if (matchingSubstring == null)
		      {
		        // we couldn't fit any words on this line.
		        // split the next word on a character boundary,
		        // spit them on the screen, and continue.

		        pos = newline;
		        int width = 0;
		        int w     = 0;

		        while (pos < text.length())
		        {
		          w = fm.charWidth (text.charAt (pos));

		          // Strict less-than matches the word check, so a split chunk also stays narrower
		          // than the canvas.
		          if ((width + w) < boundx)
		          {
		            width += w;
		            pos++;
		          }
		          else
		            break;
		        }

		        String substr = text.substring (newline,pos);
				drawAlignedString (g,substr,x,y,boundx);
		        newline = pos;
		      }
		      else
		      {
		        // print out the last match
				drawAlignedString (g,matchingSubstring,x,y,boundx);
		        // Either -1, which stops the outer loop, or the index of a space, which the
		        // leading blank skip consumes next pass.
		        newline = lastlinebreak;
		      }
		    }

			// fm is only valid during paint, so drawAlignedString must only be called from it.
			fm = null;
		}

	    return;
	}

	protected void drawAlignedString (Graphics g,String substr,int x,int y,int width)
	{
		int drawx = x;
		// drawString takes the baseline, so the max ascent is added to the line top.
		int drawy = y + baseline;
	    if (align != ALIGN_LEFT)
	    {
	      int sw = fm.stringWidth (substr);
	      if (align == ALIGN_CENTERED)
	        drawx += ((width - sw) / 2);
	      else if (align == ALIGN_RIGHT)
	        drawx = drawx + width - sw;
	    }
	    g.drawString (substr,drawx,drawy);
		return;
	}

	public boolean handleEvent(Event evt)
	{
		if (evt.id == Event.MOUSE_EXIT)
		{
			// we simply dispose of ourself
			coolab_MouseExit(evt);
			return true;
		}

		if (evt.id == Event.MOUSE_UP)
		{
			// we launch our url
			coolab_MouseUp(evt);
			return true;
		}

		return super.handleEvent(evt);
	}

	void coolab_MouseExit(Event event) {
		m_parent.dispose();
	}

	void coolab_MouseUp(Event event) {
		// openning coolab's web site

		// get our applet reference
		Applet applet = (m_parent.m_caller).m_applet;
		// Without one, as in cooscale's own click, nothing is opened.
		if (applet == null) {
			return;
		}

		try {
			// from parent's information
			URL url = new URL((m_parent.m_caller).m_coolshareURL);
			applet.getAppletContext().showDocument(url);
		} catch (MalformedURLException e) {
			// A malformed URL is only logged and nothing is opened.
			System.err.println("Can't open URL");
		}
	}
}
