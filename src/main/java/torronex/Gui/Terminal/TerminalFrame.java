/*
 * Window of the serial terminal. Its menu bar's first menu holds three items: one opens
 * TerminalParaDialog, one opens CommandDialog, and one closes the terminal. A central mainPanel
 * holds a TerminalPanel or an InOutPanel, and menu texts come from the res.Gui.Terminal.Res
 * bundle. setTerminalPanel closes any previous TerminalPanel, builds a new one on the port from
 * the TerminalPara defaults, opens it and swaps it into mainPanel. The standalone constructor runs
 * it on a background thread, and the parameter dialog runs it again after closing. dispose also
 * hands this frame to Serial's closeAll.
 */
package torronex.Gui.Terminal;

import torronex.Debug;
import torronex.IPortControl;
import torronex.PortOwner;
import torronex.Serial;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

/**
 * Fenster für das Terminal
 * 
 * 
 */
public class TerminalFrame extends javax.swing.JFrame implements PortOwner{
	private JMenuItem befehleMenuItem;
	private JMenu befehleMenu;
	private JMenuItem beendenMenuItem;
	private JMenuItem verbindungMenuItem;
	private JMenu einstellungenMenu;
	private JMenuBar menuBar;
	private JPanel mainPanel;
	private JPanel panel_1;
	private JPanel panel;
	
	private static final long serialVersionUID = 1L;
	/**
	 * Set only by the constructor that takes a parent; the quit action uses it to choose between
	 * disposing this window (null) and exiting the program.
	 */
	JFrame parent = null;
	TerminalPanel terminalPanel = null;
	private JPanel jContentPane = null;
	/**
	 * Loaded once when the class initializes; a missing bundle makes class initialization fail.
	 */
	public static ResourceBundle res;
	static{
		res = ResourceBundle
			.getBundle("res.Gui.Terminal.Res");
	}
	
	/**
	 * @see torronex.PortOwner#getOwnerName()
	 */
	@Override
	public String getOwnerName() {
		return getClass().getSimpleName();
	}
	
	

	/**
	 * Builds the standalone frame on the event thread; setBounds after setVisible moves the
	 * visible window to 200,200 and resizes it to 800 by 600.
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				TerminalFrame thisClass = new TerminalFrame();
				thisClass.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
				thisClass.setVisible(true);
				thisClass.setBounds(200,200,800,600);
			}
		});
	}

	/**
	 * No terminal panel is built here; the center stays empty until the parameter dialog runs or
	 * setTerminalPanel or setInOutPanel is called.
	 */
	public TerminalFrame(JFrame parent) {
		this.parent = parent;
		initialize();
	}
	
	public TerminalFrame(){
		Debug.init(); //fü STandalone
		// initialize must run before setTerminalPanel, because that method uses the mainPanel
		// field, which only getMainPanel creates. The thread lets the constructor return without
		// waiting for the port to open.
		initialize();
                Thread t = new Thread(){
                   public void run(){
                       setTerminalPanel();
                   }
                };
               t.start();
		
	}

	
	private void initialize() {
			this.setSize(397, 435);
			this.setContentPane(getJContentPane());
			//language
			this.setTitle(res.getString("terminal"));
			// getMainJMenuBar installs the bar on the frame itself, so its return value is not
			// needed.
			getMainJMenuBar();
			
			
		
	}

	
	
	/**
	 * @return Returns the contentPanel.
	 */
	private JPanel getJContentPane() {
		if(jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getPanel());
		}
		return jContentPane;
	}

	protected JPanel getPanel() {
		if(panel == null) {
			panel = new JPanel();
			panel.setLayout(new BorderLayout());
			panel.add(getMainPanel(), BorderLayout.CENTER);
		}
		return panel;
	}
	protected JPanel getPanel_1() {
		if(panel_1 == null) {
			panel_1 = new JPanel();
			panel_1.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
			// A null layout means any child needs explicit bounds; the preferred width of 0 leaves
			// the width to the enclosing layout.
			panel_1.setPreferredSize(new Dimension(0, 50));
			panel_1.setLayout(null);
		}
		return panel_1;
	}
	protected JPanel getMainPanel() {
		if(mainPanel == null) {
			mainPanel = new JPanel();
			mainPanel.setLayout(new BorderLayout());
		}
		return mainPanel;
	}
	
	protected JMenuBar getMainJMenuBar() {
		if (menuBar == null) {
			menuBar = new JMenuBar();
			this.setJMenuBar(menuBar);
			menuBar.add(getEinstellungenMenu());
			menuBar.add(getBefehleMenu());
		}
		return menuBar;
	}
	
	protected JMenu getEinstellungenMenu() {
		if (einstellungenMenu == null) {
			einstellungenMenu = new JMenu();
			//language
			einstellungenMenu.setText(res.getString("einstellungen"));
			einstellungenMenu.add(getVerbindungMenuItem());
			einstellungenMenu.add(getBefehleMenuItem());
			einstellungenMenu.add(getBeendenMenuItem());
		}
		return einstellungenMenu;
	}
	
	
	protected JMenuItem getVerbindungMenuItem() {
		if (verbindungMenuItem == null) {
			verbindungMenuItem = new JMenuItem();
			verbindungMenuItem.addActionListener(new VerbindungMenuItemActionListener());
			//language
			verbindungMenuItem.setText(res.getString("verbindung"));
		}
		return verbindungMenuItem;
	}
	
	public void openParaDialog(){
		TerminalParaDialog dialog = new TerminalParaDialog(this);
		dialog.pack();
		// setModal must come before setVisible for the call to block. setTerminalPanel therefore
		// runs only after the dialog closes and uses whatever defaults it left in TerminalPara.
		dialog.setModal(true);
		// Placed 100 pixels right of and 20 below the frame's corner at a fixed 400 by 410,
		// replacing the size pack chose.
		dialog.setBounds(TerminalFrame.this.getX()+100 ,getY()+20,400,410);
		dialog.setVisible(true); //modal				
		setTerminalPanel();
	}
	
	public void openCommandDialog(){
		CommandDialog dialog = new CommandDialog(this);
		dialog.pack();
		dialog.setModal(true);
		dialog.setBounds(TerminalFrame.this.getX()+100 ,getY()+20,600,510);
		dialog.setVisible(true); //modal
	}
	
	
	
	protected JMenuItem getBeendenMenuItem() {
		if (beendenMenuItem == null) {
			beendenMenuItem = new JMenuItem();
			beendenMenuItem.addActionListener(new BeendenMenuItemActionListener());
			//language
			beendenMenuItem.setText(res.getString("beenden"));
		}
		return beendenMenuItem;
	}
	
	
	public void setTerminalPanel(){ 
		// Any previous TerminalPanel is closed before the new one opens. removeAll followed by
		// validate replaces the center so only the new panel is shown.
		if(terminalPanel != null){
			terminalPanel.close();
		}
      TerminalPara p = TerminalPara.getDefault();
      terminalPanel = new TerminalPanel(this,(IPortControl)p.getPort());
      terminalPanel.open();
      mainPanel.removeAll();
			mainPanel.add( BorderLayout.CENTER, terminalPanel );
			mainPanel.validate();
		}
	
	public void setInOutPanel(){ 
		      // The InOutPanel constructor opens the port itself, so no open call follows; the
		      // previous center panel is removed without a close call.
		      TerminalPara p = TerminalPara.getDefault();
		      InOutPanel panel= new InOutPanel((IPortControl)p.getPort());
					mainPanel.removeAll();
					mainPanel.add( BorderLayout.CENTER, panel );
					mainPanel.validate();
				}
	/**
	 * Opens the modal parameter dialog, which then rebuilds the terminal panel.
	 */
	private class VerbindungMenuItemActionListener implements ActionListener {
		public void actionPerformed(ActionEvent arg0) {
			openParaDialog();
			
		}
	}
	
	protected JMenu getBefehleMenu() {
		if (befehleMenu == null) {
			befehleMenu = new JMenu();
		}
		return befehleMenu;
	}
	
	/*
	* BeendenMenuItemActionListener
	*/
	private class BeendenMenuItemActionListener implements ActionListener {
		/**
		 * Closes the terminal panel first. Without a parent it only disposes the window, and the
		 * dispose override then calls Serial's closeAll; with a parent it calls closeAll directly
		 * and ends the JVM with System.exit(0).
		 */
		public void actionPerformed(java.awt.event.ActionEvent e) {
			if(terminalPanel != null){
				terminalPanel.close();				
			}
			if(parent == null){
				TerminalFrame.this.dispose();
			}else{
				Serial.getDefault().closeAll(TerminalFrame.this);
				System.exit(0);
			}
		}
	}
	public void dispose(){
		// Every disposal, whether from the quit action or elsewhere, also passes this frame to
		// Serial's closeAll after the window is released.
		super.dispose();
		Serial.getDefault().closeAll(this);
		
	}
	/*
	* BefehleMenuItemActionListener
	*/
	private class BefehleMenuItemActionListener implements ActionListener {
		/**
		 * Opens the modal command dialog; unlike the parameter dialog, nothing is rebuilt
		 * afterwards.
		 */
		public void actionPerformed(java.awt.event.ActionEvent e) {
			openCommandDialog();
			
		}
	}
	protected JMenuItem getBefehleMenuItem() {
		if (befehleMenuItem == null) {
			befehleMenuItem = new JMenuItem();
			befehleMenuItem.addActionListener(new BefehleMenuItemActionListener());
			//language
			befehleMenuItem.setText(res.getString("befehle"));
		}
		return befehleMenuItem;
	}
}
