package torronex.Gui.Device.MSL;

import torronex.Device.MSL.MSLDevice;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * MSLMeterFactorPanel
 * 
 * Panel zum Bearbeiten der Z&auml;hlerfaktoren der MSL Ger&auml;te
 */
public class MSLMeterFactorPanel extends DeviceSubPanel implements DataChangeListener, ErrorListener, WriteListener, ReceiveListener {
	
	/** Ressourcen */
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.MSL.Res");
	
	/** das zugehöhrige Ger&auml;t */
	MSLDevice device = null;
	
	/**
	 * Argumentloser Konstruktor f&uuml;r den Designer 
	 */
	public MSLMeterFactorPanel() {
		try {
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**  
	 * Konstruktor
	 * @param frame MainFrame
	 * @param panel BasicMainPanel
	 * @param device Device
	 */
	public MSLMeterFactorPanel(MainFrame frame, BasicMainPanel panel, MSLDevice device) {
		super(frame, panel, device);
		this.device = device;
	}
	
	/**
	 * Initialisiert die Komponenten des Panels und meldet es beim Ger&auml;t an
	 */
	public void initComponents() {
		try {
			// initList must run before init, which fills the fields through listFactor; a second
			// call would add all eight fields again and make init and save walk sixteen factors.
			initList();
			// The title is set before jbInit attaches this border to jPanel1.
			titledBorder1.setTitle(res.getString("werte"));
			titledBorder1.setTitleJustification(TitledBorder.CENTER);
			jbInit();
			init();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		device.addChangeListener(this);
	}
	
  /**
   * The order of the adds fixes the mapping: jTFFactor1 belongs to meterFactors()[0], jTFFactor8
   * to index 7.
   */
  public void initList(){
    listFactor.add(jTFFactor1);
    listFactor.add(jTFFactor2);
    listFactor.add(jTFFactor3);
    listFactor.add(jTFFactor4);
    listFactor.add(jTFFactor5);
    listFactor.add(jTFFactor6);
    listFactor.add(jTFFactor7);
    listFactor.add(jTFFactor8);
  }

	/**
	 * gibt den Namen des Panels zurück
	 * @return den Namen des Panels
	 */
	public String getPanelName() {
		return res.getString("zaehlerfaktor");
	}
	
	int toogle = 0;
	JPanel jPanel1 = new JPanel();
	TitledBorder titledBorder1 = new TitledBorder("");
	JLabel jLNr1 = new JLabel();
	JLabel jLNr2 = new JLabel();
	JLabel jLNr3 = new JLabel();
	JLabel jLNr4 = new JLabel();
	JLabel jLNr5 = new JLabel();
	JLabel jLNr6 = new JLabel();
	JLabel jLNr7 = new JLabel();
	JLabel jLNr8 = new JLabel();
  ArrayList<MyTextField> listName = new ArrayList<MyTextField>();
  ArrayList<MyTextField> listFactor = new ArrayList<MyTextField>();
  /**
   * Set on every data change event and never reset in this class.
   */
  public boolean  isReceived = false;
  int pause=1;

	MyTextField jTFFactor1 = new MyTextField();
	JLabel jLabel2 = new JLabel();
	private void jbInit() throws Exception {
		// Both panels use null layouts, so the setBounds rectangles alone place the labels and
		// fields.
		this.setLayout(null);
		jPanel1.setLayout(null);
		jPanel1.setBorder(titledBorder1);
		jPanel1.setBounds(new Rectangle(22, 36, 347, 293));
		jLNr1.setText("Nr. 1: ");
		jLNr1.setBounds(new Rectangle(12, 41, 46, 21));
		jLNr2.setText("Nr. 2:");
		jLNr2.setBounds(new Rectangle(12, 71, 46, 21));
		jLNr3.setText("Nr. 3:");
		jLNr3.setBounds(new Rectangle(12, 101, 46, 21));
		jLNr4.setText("Nr. 4:");
		jLNr4.setBounds(new Rectangle(12, 131, 46, 21));
		jLNr5.setText("Nr. 5:");
		jLNr5.setBounds(new Rectangle(12, 160, 46, 21));
		jLNr6.setText("Nr. 6:");
		jLNr6.setBounds(new Rectangle(12, 190, 46, 21));
		jLNr7.setText("Nr. 7:");
		jLNr7.setBounds(new Rectangle(12, 220, 46, 21));
		jLNr8.setText("Nr. 8:");
		jLNr8.setBounds(new Rectangle(12, 250, 46, 21));
		jLabel2.setText(res.getString("faktor"));
		jLabel2.setBounds(new Rectangle(75, 19, 109, 21));
		jTFFactor8.setBounds(new Rectangle(76, 249, 109, 21));
		jTFFactor7.setBounds(new Rectangle(76, 219, 109, 21));
		jTFFactor6.setBounds(new Rectangle(76, 189, 109, 21));
		jTFFactor5.setBounds(new Rectangle(76, 159, 109, 21));
		jTFFactor4.setBounds(new Rectangle(76, 130, 109, 21));
		jTFFactor3.setBounds(new Rectangle(76, 100, 109, 21));
		jTFFactor2.setBounds(new Rectangle(76, 70, 109, 21));
		jTFFactor1.setBounds(new Rectangle(76, 40, 109, 21));
		this.add(jPanel1, null);
		jPanel1.add(jLNr8, null);
		jPanel1.add(jTFFactor8, null);
		jPanel1.add(jLabel2, null);
		jPanel1.add(jTFFactor1, null);
		jPanel1.add(jTFFactor2, null);
		jPanel1.add(jTFFactor3, null);
		jPanel1.add(jTFFactor4, null);
		jPanel1.add(jTFFactor5, null);
		jPanel1.add(jTFFactor6, null);
		jPanel1.add(jTFFactor7, null);
		jPanel1.add(jLNr7, null);
		jPanel1.add(jLNr6, null);
		jPanel1.add(jLNr5, null);
		jPanel1.add(jLNr4, null);
		jPanel1.add(jLNr3, null);
		jPanel1.add(jLNr2, null);
		jPanel1.add(jLNr1, null);

	}
	
	/**
	 * Initialisiert die Daten im Fenster
	 */
	public void init() {
	  // meterFactors() must have at least as many entries as listFactor holds; a value of 2.5
	  // shows as "2.5", and 1 as "1.0".
	  int i=0;
	  for(MyTextField t: listFactor){
	    t.setText(""+device.meterFactors()[i]);
	    i++;
	  }
		validate();
	}
	
	/**
	 * Speichert die eingegebenen Z&auml;hlerfaktoren im Ger&auml;t, ung&uuml;ltige Eingaben werden zu 1
	 */
	public void save() {
	  int i=0;
	  // Each field is parsed on its own, so one invalid entry does not stop the others from being
	  // saved.
	  for(MyTextField t: listFactor){
	    try{
	      // A comma is taken as decimal point: "2,5" becomes 2.5, but "1,000.5" becomes "1.000.5",
	      // fails and is saved as 1. Empty fields also give 1.
	      device.meterFactors()[i]= Double.parseDouble(t.getText().trim().replace(",","."));
	    }
	    catch(NumberFormatException ex){
	      device.meterFactors()[i]=1;
	    }
	    i++;
	  }
	}
	
	/**
	 * Zum Entfernen des Listeners aus dem Datenmodell
	 */
	public void removeListener() {
		if (device != null)
			device.removeChangeListener(this);
	}

	/**
	 * wird aufgerufen wenn sich die Daten im Ger&auml;t ge&auml;ndert haben
	 * @param source Datachangeable daten
	 * @param event int 
	 */
	public synchronized void dataChanged(Object source, int event) {
		isReceived=true;
		// Reloading overwrites any values typed but not yet saved.
		init();
		panel.setActive();
		invalidate();
		validate();
	}
	
	/**
	 * Stellt das Panel nach einem Fehler wieder aktiv
	 * @param source Object
	 * @param port int
	 * @param string String
	 */
	public void writeError(Object source, int port, String string) {
		// The message and port are not shown; the error only re-enables the main panel.
		panel.setActive();
	}
	
	/**
	 * keine Ausgabe
	 */
	public void write(Object source, String string) {
	}
	
	/**
	 * meldet einen Fehler, wenn keine Daten empfangen wurden
	 */
	public void receive(byte buffer[]) {
	  try{
	    // Only a null buffer counts as missing data; an empty array is accepted without a message.
	    if(buffer==null){
	      writeError(this,0,"no data");
	    }
	  }
	  catch(Exception ex){ex.printStackTrace();}
	}
	
	/**
	 * Setzt das Panel inaktiv
	 */
	public void setInActive() {
	}
	
	/**
	 * Setzt das Panel wieder aktiv
	 */
	public void setActive() {
	}
	
	MyTextField jTFFactor2 = new MyTextField();
	MyTextField jTFFactor3 = new MyTextField();
	MyTextField jTFFactor4 = new MyTextField();
	MyTextField jTFFactor5 = new MyTextField();
	MyTextField jTFFactor6 = new MyTextField();
	MyTextField jTFFactor7 = new MyTextField();
	MyTextField jTFFactor8 = new MyTextField();
}
