/*
 * Simple serial terminal in two text areas: jEPIn on the left for typed commands and status lines,
 * jEPOut on the right for what the port reports. The port constructor builds the layout and then
 * opens the port with the TerminalPara defaults, registering this panel as its write, receive and
 * error listener. Pressing Enter sends the text typed since lastPos. receive shows data only in
 * hex mode, while write and writeError show text only when hex mode is off. writeOut appends a
 * line and then briefly waits on an InOutUpdate thread that moves the caret to the end.
 */
package torronex.Gui.Terminal;

import torronex.Device.Common.BitTool;
import torronex.IPortControl;
import torronex.Port;
import torronex.PortOwner;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;

/**
 * Simple Terminal
 * with a single Data from/to Com
 */
public class InOutPanel extends JPanel implements WriteListener,ReceiveListener,ErrorListener,PortOwner{
	private static final long serialVersionUID = -1489798190183992715L;
	JTextArea jEPOut = new JTextArea();
	JButton jBClearIn = new JButton();
	JButton jBClearOut = new JButton();
	JScrollPane jSPIn = new JScrollPane();
	JScrollPane jSPOut = new JScrollPane();
	JTextArea jEPIn = new JTextArea();
	IPortControl port = null;
	/**
	 * Offset in jEPIn's text where the next command to send starts; clearing the input area resets
	 * it to 0.
	 */
	int lastPos = 0;
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	/**
	 * Chooses the display path: true shows received bytes as hex, false shows the strings passed
	 * to write and writeError.
	 */
	boolean hexMode = true;

	/**
	 * @see torronex.PortOwner#getOwnerName()
	 */
	@Override
	public String getOwnerName() {
		return getClass().getSimpleName();
	}
	
	public void setHexMode(boolean hex){
		hexMode = hex;
	}

	/**
	 * Builds only the layout and leaves port null, so init and close need a panel made with the
	 * port constructor.
	 */
	public InOutPanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public InOutPanel(IPortControl port){
		try {
			this.port = port;
			jbInit();
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public void init(){
		// The open string is baud:bits:1:parity with the third field fixed at 1; for example, baud
		// 9600 and 8 bits give "9600:8:1:" followed by the parity value.
		TerminalPara p  = TerminalPara.getDefault();
		// 10 signals a successful open
		if(port.open(this,p.getBaud() + ":" + p.getBit() + ":1:" + p.getParity() )!=Port.PORT_OK){
				writeIn("Error: open port failed");
		}else{
			// Listeners are registered only after a successful open; after a failure the panel
			// receives nothing from the port.
			port.setWriteListener(this);
			port.setReceiveListener(this);
			port.setErrorListener(this);
		}
	}

	private void jbInit() throws Exception {
		this.setLayout( gridBagLayout1 );
		jBClearIn.setText("Clear");
		jBClearIn.addActionListener(new
				InOutPanel_jBClearIn_actionAdapter(this));
		jBClearOut.setText("Clear");
		jBClearOut.addActionListener(new
				InOutPanel_jBClearOut_actionAdapter(this));
		jEPIn.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e) {
				jEPIn_keyPressed(e);
			}
		});
		jSPIn.getViewport().add(jEPIn);
		jSPOut.getViewport().add(jEPOut);
		
		
		// Two columns. Row 0 holds the input (left) and output (right) scroll panes, which take
		// all spare space through weight 1.0; row 1 holds each column's Clear button at its
		// natural size.
		this.add(jSPIn,    new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
	            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(29, 18, 0, 0), 177, 211));
		this.add(jBClearIn,    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 18, 12, 97), 21, -4));
		this.add(jSPOut,    new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0

 		,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(29, 24, 0, 17), 164, 211));
		this.add(jBClearOut,   new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
 		,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 24, 12, 103), 21, -4));
	}

	public void jBClearIn_actionPerformed(ActionEvent e) {
		jEPIn.setText("");
		// Restarting at 0 makes the next Enter send from the start of the now empty text.
		lastPos = 0;
	}

	public void jBClearOut_actionPerformed(ActionEvent e) {
		jEPOut.setText("");
	}
	
	public void writeIn(String s){
		try {
			jEPIn.getDocument().insertString(jEPIn.getDocument().getLength(),s+"\n"
					,null );
		} catch (BadLocationException ex) {
			ex.printStackTrace();
		}
		refreshPanelIn();
	}
		
	public void refreshPanelIn(){
		// Example: a 100-pixel-high view at y 40 over a 300-pixel area gives delta 60 and a
		// 300-pixel-high rectangle starting at y 240, which jEPIn is then asked to show.
		Rectangle rect = jSPIn.getViewport().getViewRect();
		int delta = rect.height - rect.y; //verschoben um (rect - Höhe des Viewport!) Pixel
		rect.height = jEPIn.getHeight(); //setze Rect-Höhe auf Höhe des JTextArea
		rect.y = rect.height - delta; //verschiebe JViewport im selben Verhältnis
		try {
			jEPIn.scrollRectToVisible(rect);
		} catch (Exception e) {
			e.printStackTrace();
			// If scrolling throws, the panel is repainted directly with its current graphics.
			this.update(getGraphics());
		}
		//Ansonsten war der Viewport nicht glatt
		jSPIn.validate();
	}
	
	/**
	 * Each byte's BitTool.uInt value is written as unpadded lowercase hex plus a space. A break
	 * follows index 0 and every tenth index, so 12 bytes give "1: b0", then "1: b1 … b10", then
	 * "2: b11". The label 1 appears twice because line starts at 0.
	 */
	public void receive(byte[] data){
		  if (hexMode) {
				String s = "1: ";
				int line = 0;
				for(int i=0;i<data.length;i++){
					s+=Integer.toHexString(BitTool.uInt(data[i])) +" ";
					if(i%10==0){
						line++;
						s+="\r\n"+line+": ";
						
					}
					
				}	
				
				// writeOut's trim drops the trailing space and anything after the last label.
				writeOut(s);
				return;
			}
	}
	
	@Override
	public void write(Object source,String s){
		if (!hexMode) {
			writeOut(s);
		}
	}
	
	@Override
	public void writeError(Object source,int type,String s){
		if (!hexMode) {
			// The error type number comes first; for example, type 3 with "timeout" shows "3
			// timeout".
			writeOut(type+" "+s);		
		}
	}
	
	public void writeOut(String s){
            try{
                // Trimming and then adding one newline means leading or trailing whitespace and
                // blank lines from the source are not kept.
                s=s.trim();
                s+="\n";
            jEPOut.getDocument().insertString(jEPOut.getDocument().getLength(),s,null );
            }catch(Exception ex){
                ex.printStackTrace();
            }

            // The thread moves the caret to the document end so the area scrolls to the new line.
            // join waits at most 200 ms, and writeOut then returns even if the thread has not
            // finished.
            InOutUpdate t = new InOutUpdate(this,jEPOut, s);
            t.start();
            try {
                t.join(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        
  	}

	
	public void finalize() throws Throwable {
		super.finalize();
		// Releases this panel's hold on the port when the object is garbage-collected; close needs
		// a non-null port.
		close();
	}
	
	public void close(){
		port.close(this);
	}

	public void jEPIn_keyPressed(KeyEvent e) {
		// Key listeners run before the text area inserts the newline. For example, typing "AT"
		// gives i = 2, sends "AT\r\n" and sets lastPos to 3 so the coming newline is skipped;
		// typing "X" next sends substring(3,4) = "X". An empty area sends nothing.
		if(e.getKeyCode()==KeyEvent.VK_ENTER){
			try {
				int i = jEPIn.getText().length() ;
				if(i>0){
					String s = jEPIn.getText().substring(lastPos,i);
					lastPos = i+1;
					port.send(s+"\r\n");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	
}
