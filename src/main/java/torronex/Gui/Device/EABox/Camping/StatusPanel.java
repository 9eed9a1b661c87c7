package torronex.Gui.Device.EABox.Camping;

import torronex.Tools.RTDateField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Darstellen von Statusnachrichten
 */
public class StatusPanel extends JPanel {
	
	private static final long serialVersionUID = 2441861673035511051L;
	JLabel jLText = new JLabel();
	RTDateField jRTTextField = new RTDateField();
	BorderLayout borderLayout1 = new BorderLayout();
	TimerThread timerThread = null;
	
	public StatusPanel(){
		
		try	{			
			
			jRTTextField.setDate(new Date());
			jRTTextField.setEditable(false);
			jbInit();
			
			// The clock thread updates the date field about once a second.
			timerThread = new TimerThread(this);
			timerThread.start();
		}	catch (Exception ex){
			
			ex.printStackTrace();
		}
	}
	void jbInit() throws Exception{
		// Style 1 is bold.
		jLText.setFont(new Font("Dialog", Font.BOLD, 11));
		jLText.setForeground(Color.white);
		this.setLayout(borderLayout1);
		this.setBackground(Color.darkGray);
		this.setBorder(BorderFactory.createLineBorder(Color.black));
		this.setMinimumSize(new Dimension(54, 20));
		jRTTextField.addFocusListener(new StatusPanel_jRTTextField_focusAdapter(this));
		this.add(jLText, BorderLayout.CENTER);
		this.add(jRTTextField, BorderLayout.EAST);
	}
	
	/**
	 * Anzuzeigenden Text setzen
	 * @param text Text
	 */
	public void setText(String text){
		
		this.invalidate();
		jLText.setText(text);
		this.validate();
	}
	
	/**
	 * Starts the clock thread again when the panel is shown after a removal.
	 */
	public void addNotify(){
		
		super.addNotify();
		if (timerThread == null){
			
			timerThread = new TimerThread(this);
			timerThread.start();
		}
	}
	
	/**
	 * Stops the clock thread when the panel is removed from its window.
	 */
	public void removeNotify(){
		
		if (timerThread != null){
			
			timerThread.active = false;
			timerThread = null;
		}
		super.removeNotify();
	}
	
	/**
	 * Stops the clock thread when the panel is finalized.
	 */
	public void finalize() throws Throwable{
		 
		if (timerThread != null){
			
			timerThread.active = false;
		}
		
		super.finalize();
	}
	/**
	 * The panel gives up focus when the read-only date field gains it.
	 */
	public void jRTTextField_focusGained(FocusEvent e) {
		this.setFocusable(false);
	}		
}
