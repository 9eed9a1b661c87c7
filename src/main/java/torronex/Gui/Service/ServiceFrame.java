/*
 * Shows progress text while a service is started or stopped. The constructor writes a wait message
 * and then launches StartServiceThread or StopServiceThread, passing the frame itself for both
 * arguments. Text reported through write is appended to the text area, which is then scrolled
 * toward its end. isReady closes the frame five seconds after the text contains FERTIG.
 */
package torronex.Gui.Service;

import torronex.Tools.WriteListener;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;

public class ServiceFrame extends JFrame implements WriteListener{
	JPanel jPanel1 = new JPanel();
	JScrollPane jScrollPane1 = new JScrollPane();
	JButton jBOK = new JButton();
	JTextArea jTAText = new JTextArea();
	static ResourceBundle res= 
		ResourceBundle.getBundle("res.Gui.Service.Res");
	public ServiceFrame(boolean start) {
		try {
			jbInit();
			write(this, res.getString("bitte_warten")+"\n");
			if(start){
				StartServiceThread s = new StartServiceThread(this,this);
				s.start();
			}
			else{
				StopServiceThread s = new StopServiceThread(this,this);
				s.start();
			}
		}
		catch(Exception exception) {
			exception.printStackTrace();
		}
	}
	private void jbInit() throws Exception {
		getContentPane().setLayout( null );
		jBOK.addActionListener(new ServiceFrame_jBOK_actionAdapter(this));
		jBOK.setBounds(new Rectangle(228, 262, 130, 29));
		jBOK.setText("OK");
		jScrollPane1.setBounds(new Rectangle(8, 10, 386, 235));
		jPanel1.setBounds(new Rectangle(0, 0, 10, 10));
		jScrollPane1.getViewport().add(jTAText);
		getContentPane().add(jBOK, null);
		getContentPane().add(jScrollPane1, null);
		getContentPane().add(jPanel1, null);
	}
	public static void main(String[] args) {
		new ServiceFrame(true);
	}
	public void jBOK_actionPerformed(ActionEvent e) {
		dispose();
	}
	public void isReady(){
		// Only a match at an index above zero counts; the five-second sleep runs on the calling
		// thread before dispose.
		if(jTAText.getText().indexOf("FERTIG")>0){
			try {
				Thread.currentThread().sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			dispose();
		}
	}
	public void write(Object object,String s){
		try{
			jTAText.getDocument().insertString(jTAText.getDocument().getLength(), s, null);
		}
		catch (BadLocationException ex){
			ex.printStackTrace();
		}
		// A second refresh one second later, on its own thread, scrolls again after the text area
		// has had time to grow; the immediate refresh below runs as well.
		Thread t= new Thread(){
			public void run(){
				try{
					sleep(1000);
				}
				catch (InterruptedException e){}
				refreshPanel();
			}
		};
		t.setPriority(Thread.MAX_PRIORITY);
		t.start();
		refreshPanel();
	}
	public void refreshPanel(){
		jScrollPane1.invalidate();
		jScrollPane1.getVerticalScrollBar().setValue(1000);
		Rectangle rect=jScrollPane1.getViewport().getViewRect();
		// delta is the viewport height minus its offset. For example, height 200 at y 0 with a
		// text height of 500 gives a target rectangle at y 300 with height 500, which brings the
		// bottom into view.
		int delta=rect.height-rect.y;
		rect.height=jTAText.getHeight();
		rect.y=rect.height-delta;
		try{
			jScrollPane1.scrollRectToVisible(rect);
			jTAText.scrollRectToVisible(rect);
		}
		catch (Exception e){
			e.printStackTrace();
			update(getGraphics());
			jTAText.update(jTAText.getGraphics());
		}
		jScrollPane1.validate();
	}
}
