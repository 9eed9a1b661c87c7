/*
 * Thread that moves a JTextArea's caret to its document's length so the area scrolls to the newest
 * text. InOutPanel.writeOut starts it and waits up to 200 ms; any exception in run is ignored.
 */
package torronex.Gui.Terminal;

import javax.swing.JTextArea;
import javax.swing.text.Document;

class InOutUpdate extends Thread{
	Document document = null;
	InOutPanel p = null;
	String s = null;
	JTextArea textArea = null;
	
	protected InOutUpdate(InOutPanel p,JTextArea textArea,String s){
		this.p = p;
		this.textArea = textArea;
		this.document = textArea.getDocument();
		this.s = s;
	}
	
	public void run(){
		try{
                    textArea.setCaretPosition( document.getLength() );
		}catch (Exception e) {
		
		}
	}
	
	
}
