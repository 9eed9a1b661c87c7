/*
 * Thread whose run moves a HexPane's caret to the current length of a ToHexDocument, which scrolls
 * the pane to its end; any exception from that call is ignored.
 */
package torronex.Gui.Terminal;

import java.awt.Color;

class HexUpdate extends Thread{
	ToHexDocument hexDocument = null;
	HexPane p = null;
	Color color = null;
	String s = null;
	
	protected HexUpdate(HexPane p,ToHexDocument hexDocument,Color color,String s){
		this.p = p;
		this.hexDocument = hexDocument;
		this.color = color;
		this.s = s;
	}
	
	public void run(){
		try{
			p.setCaretPosition( hexDocument.getLength() );
		}catch (Exception e) {
		
		}
	}
	
}
