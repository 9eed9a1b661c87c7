/*
 * Wraps a HexPane in a panel that scrolls vertically, and passes text, colour, font, mode and key
 * settings on to it. getHexPane creates the pane lazily. The constructor calls getHexPane first,
 * so the methods that read the hexPane field directly find it already set. Two panels can scroll
 * together: one is registered on the other through addL, and adjustmentValueChanged copies the
 * event's value onto this panel's own vertical scrollbar.
 */
package torronex.Gui.Terminal;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class HexPanel extends JPanel implements AdjustmentListener{
    HexPane hexPane = null;
    HexPanel listener = null;
    JScrollPane sp = null;


	public HexPanel(){
		sp = new JScrollPane();
        sp.getViewport().add(getHexPane());
		this.setLayout(new BorderLayout());
		add(sp,BorderLayout.CENTER);
	}
	
	
	/**
	 * for a linked view
	 * @param listener
	 */
    public void addL(AdjustmentListener listener){
    	sp.getVerticalScrollBar().addAdjustmentListener(listener);
    }
    
    //for no scrollbar view
    public void hide(){
    	// Only the bar is hidden. The scrollbar model still drives the viewport, so setView and
    	// adjustmentValueChanged keep scrolling the view.
    	sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
    	
    }
    
    public void setView(int pos){
    	sp.getVerticalScrollBar().setValue(pos);
    }

	public void addKeyListener(KeyListener k) {
		getHexPane().addKeyListener(k);
	}

	
	public HexPane getHexPane() {
		if (hexPane == null) {
			hexPane = new HexPane(this);
		}
		return hexPane;
	}
	
	public void setHexMode(boolean hex){
		hexPane.setHexMode(hex);
	}
	
	public void setText(String text){
		hexPane.setText(text);
	}
	
    public void setLineBreak(int lineBreak){
    	hexPane.setLineBreak(lineBreak);
    }
    
    public void requestFocus(){
    	getHexPane().requestFocus();
    }

	
	public String getSelectedText() {
		return getHexPane().getSelectedText();
	}
	
	public void write(String s,Color c){
		try {
			getHexPane().write(s,c);
			if(listener!=null)
				listener.write(s,c);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void write(Color color, char c){
		getHexPane().write(color, c);
		if(listener!=null)
			listener.write(color, c);
	}
	
	public void setBackground(Color c) {
		getHexPane().setBackground(c);
	}

	public void setForeground(Color c) {
		getHexPane().setForeground(c);
	}

	public void setFont(Font f) {
		getHexPane().setFont(f);
	}

	@Override
	public void adjustmentValueChanged(AdjustmentEvent e) {
		// JScrollBar clamps the copied value to this bar's own range, so the two views line up
		// exactly only when both ranges match.
		sp.getVerticalScrollBar().setValue(e.getValue());
	}
}
