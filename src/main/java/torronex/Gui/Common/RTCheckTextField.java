/*
 * Text field whose document is a CheckDocument built from its disallowed characters and a maximum
 * length equal to its column count.
 */
package torronex.Gui.Common;

import java.awt.event.KeyEvent;

import javax.swing.JTextField;
import javax.swing.text.Document;

/** 
  * erweitert Klasee JTextField um Eingabe prüfung
  * 
  */
public class RTCheckTextField extends JTextField {   
	
	private static final long serialVersionUID = -563031871936214144L;
	int maxLength = 0;
	char[] notAllowed = null; 
	
	public RTCheckTextField(int columns) {
		super( columns);
		init();
		maxLength = columns;
		// The JTextField constructor already called createDefaultModel while notAllowed was still
		// null and maxLength 0, so the document is rebuilt here with the real values.
		setDocument(createDefaultModel());
	}

	public RTCheckTextField(int columns, char[] notAllowed) {
		super( columns);
		// No init here, so the given array alone is used.
		maxLength = columns;
		this.notAllowed=notAllowed;	
		setDocument(createDefaultModel());
	}
	public void init() {					
		notAllowed=new char[146];
		int pos=0;
		for (int i = 0; i < 20; i++) {
			if ((i==13)||(i==10) )continue;
			notAllowed[pos++]=(char)i;
		}
		for (int i = 127; i < 255; i++) {
			notAllowed[pos++]=(char)i;
		}
	}
	
   public void setNotAllowedChars(char[] notAllowed ){
	   Thread.dumpStack();
	   this.notAllowed=notAllowed;
	   this.setDocument(createDefaultModel());
   }
	
	  
	@Override
	protected Document createDefaultModel() {		
		// Reads the current notAllowed and maxLength fields, so it must run after they are set.
		return new CheckDocument(notAllowed,maxLength);
	}

	
	public void this_keyTyped(KeyEvent e) {		
	}

	public void this_keyReleased(KeyEvent e) {
		
	}
  
  
}
