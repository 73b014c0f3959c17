/*
 * Borderless window that shows the tip text in a label and closes itself when the mouse leaves it.
 * Its caller resizes and places both the window and the label after construction.
 */
import java.awt.Event;
import java.awt.Frame;
import java.awt.Window;

public class cootips extends Window {

	coolab labtips;

	cooscale m_caller;

	public cootips(cooscale caller, Frame frame, String strTips) {
		super(frame);
		setLayout(null);
		resize(insets().left + insets().right + 430, insets().top + insets().bottom + 270);

		m_caller=caller;

		labtips = new coolab(this, strTips);
		labtips.reshape(insets().left + 0, insets().top + 0, 192, 132);
		
		add(labtips);
	
		labtips.setText("12345678901234567890");
		labtips.setText(strTips);
	}


    boolean fComponentsAdjusted = false;

    void cootips_MouseExit(Event event) {
    	this.dispose();	 
    }

    /**
     * Only mouse exit is handled here, and it disposes the window.
     */
    public boolean handleEvent(Event event) {
        if (event.id == Event.MOUSE_EXIT) {// mouse-out
            cootips_MouseExit(event);
            return true;
        }
        return super.handleEvent(event);
    }
}
