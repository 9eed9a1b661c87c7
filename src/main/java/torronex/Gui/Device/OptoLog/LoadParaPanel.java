/*
 * Form for editing one consumer's load parameters: name, connected power, priority, minimum on and
 * off times, maximum off time, and a feedback mode chosen with three radio buttons. init copies a
 * LoadPara into the fields and records the shown values in the old* buffer. getLoadPara writes the
 * fields back into that same object, and hasChanged compares the result with the buffer. The panel
 * listens to the device, so a type-32 change reloads the parameters and refills the form.
 */
package torronex.Gui.Device.OptoLog;

import torronex.Device.OptoLog.LoadPara;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Common.RTIntField;
import torronex.Tools.DataChangeListener;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

public class LoadParaPanel extends JPanel implements DataChangeListener
{
	/**
	 * Edited in place: getLoadPara and the focus handler write straight into this object, so it
	 * changes before any save.
	 */
	LoadPara loadPara = null;
	TitledBorder titledBorder1 = new TitledBorder("");
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JPanel jPanel3 = new JPanel();
	JPanel jPanel4 = new JPanel();
	JPanel jPanel5 = new JPanel();
	JLabel jLabel1 = new JLabel();
	MyTextField jTFName = new MyTextField();
	JLabel jLabel2 = new JLabel();
	MyTextField jTFConnectValue = new MyTextField();
	JLabel jLUnit = new JLabel();
	JLabel jLImpuls = new JLabel();
	JLabel jLabel4 = new JLabel();
	/**
	 * The 0 and 99 passed here match the special priority values labelled beside the field.
	 */
	RTIntField jTFPriority = new RTIntField(0,99);
	JLabel jLabel5 = new JLabel();
	JLabel jLabel6 = new JLabel();
	RTIntField jTFMinTurnOnTime = new RTIntField();
	JLabel jLabel7 = new JLabel();
	JLabel jLabel8 = new JLabel();
	RTIntField jTFMaxTurnOffTime = new RTIntField();
	JLabel jLabel9 = new JLabel();
	JLabel jLabel10 = new JLabel();
	RTIntField jTFMinTurnOffTime = new RTIntField();
	JLabel jLabel11 = new JLabel();
	JLabel jLabel12 = new JLabel();
	JRadioButton jRBType0 = new JRadioButton();
	JRadioButton jRBType1 = new JRadioButton();
	JRadioButton jRBType2 = new JRadioButton();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	
	// Buffer
	String oldName = null;
	/**
	 * Snapshot of the values shown, taken by init, that hasChanged compares against.
	 */
	int oldConnectUnitValue = 0;
	int oldConnectValue = 0;
	int oldPriority = 0;
	int oldMinTurnOnTime = 0;
	int oldMinTurnOffTime = 0;
	int oldMaxTurnOffTime = 0;
	int oldRecallNr = 0;
	JLabel jLabel13 = new JLabel();
	/**
	 * Only set and read through setChanged and getChanged; hasChanged does not use it.
	 */
	boolean changed = false;
 
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.OptoLog.Res");
	
	/**
	 * Builds the widgets without data; init, getLoadPara and hasChanged need loadPara, which only
	 * the other constructor sets.
	 */
	public LoadParaPanel()
	{
		super();
		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public LoadParaPanel(LoadPara loadPara)
	{
		super();
		try
		{
			// loadPara must be assigned before init reads it, and jbInit must lay out the widgets
			// before init fills them. Any exception is only printed, which can leave the panel
			// partly filled.
			this.loadPara = loadPara;
			jbInit();
			loadPara.getDevice().addChangeListener(this);
			init();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void dataChanged(Object source, int type)
	{
		// 32: load parameters changed
		if(type == 32)
		{
			// Fetches a fresh object for the same load number from the device, discarding unsaved
			// edits, and init then resets the old* buffer to match.
			loadPara= loadPara.getDevice().getLoadPara(loadPara.getLoadNr());
			init();
		}
	}
	
	public void init()
	{
		// invalidate and validate bracket the updates so the layout is recomputed after the texts
		// change.
		invalidate();
		titledBorder1.setTitle(res.getString("verbraucher") + " " + loadPara.getLoadNr() + " "); 
		jTFName.setText(loadPara.getName());
		jTFConnectValue.setText((loadPara.getConnectUnitValue()) + "");		
		jLUnit.setText(loadPara.getDevice().getSysPara().getUnit());
		// The impulse label is the connected value times the load factor, truncated, so 15 with
		// factor 2.5 shows [37 ...].
		jLImpuls.setText("[" + (int)(loadPara.getConnectUnitValue() * loadPara.getFactor())  + " " + res.getString("impulse")+"]");
		jTFPriority.setText((loadPara.getPriority()) + "");
		jTFMinTurnOnTime.setText(loadPara.getMinTurnOnTime() + "");
		jTFMinTurnOffTime.setText(loadPara.getMinTurnOffTime() + "");
		jTFMaxTurnOffTime.setText((loadPara.getMaxTurnOffTime() ) + "");
		oldName = loadPara.getName();
		oldConnectUnitValue = loadPara.getConnectUnitValue();
		oldPriority = loadPara.getPriority();
		oldMinTurnOnTime = loadPara.getMinTurnOnTime();
		oldMinTurnOffTime = loadPara.getMinTurnOffTime();
		oldMaxTurnOffTime = loadPara.getMaxTurnOffTime();			
		oldRecallNr = loadPara.getRecallNr();
		
		// A recall number other than 0, 1 or 2 leaves the radio buttons as they were.
		if(loadPara.getRecallNr() == 0)
		{
			jRBType0.setSelected(true);
			jRBType1.setSelected(false);
			jRBType2.setSelected(false);
		}
		else if(loadPara.getRecallNr() == 1)
		{
			jRBType0.setSelected(false);
			jRBType1.setSelected(true);
			jRBType2.setSelected(false);
		}
		else if(loadPara.getRecallNr() == 2)
		{
			jRBType0.setSelected(false);
			jRBType1.setSelected(false);
			jRBType2.setSelected(true);
		}
		
		// Loads numbered below 4 show their feedback mode read-only; nothing here enables the
		// buttons again.
		if(loadPara.getLoadNr() < 4)
		{
			jRBType0.setEnabled(false);
			jRBType1.setEnabled(false);
			jRBType2.setEnabled(false);
		}		
		validate();		
	}	
	
	/**
	 * Copies every field into loadPara and returns that same object, not a copy.
	 */
	public LoadPara getLoadPara()
	{
		loadPara.setName(jTFName.getText());
		// The text is parsed as a double and truncated for the unit value. The stored connect
		// value is scaled by both the load factor and the system factor, so 15 with factors 2.5
		// and 4 stores 150.
		double v = getDouble(jTFConnectValue);
		loadPara.setConnectUnitValue((int)v);
		loadPara.setConnectValue((int)(v * loadPara.getFactor() * loadPara.getDevice().getSysPara().getFactor()));
		loadPara.setMinTurnOnTime(jTFMinTurnOnTime.getInt());
		loadPara.setMaxTurnOffTime(jTFMaxTurnOffTime.getInt());
		loadPara.setMinTurnOffTime(jTFMinTurnOffTime.getInt());
		loadPara.setPriority(jTFPriority.getInt());		
		
		// If no button is selected, the recall number keeps its previous value.
		if(jRBType0.isSelected())
		{
			loadPara.setRecallNr(0);
		}
		else if(jRBType1.isSelected())
		{
			loadPara.setRecallNr(1);
		}
		else if(jRBType2.isSelected())
		{
			loadPara.setRecallNr(2);
		}
		
		
		return loadPara;
	}
	
	public boolean hasChanged()
	{
		boolean ret = false;
		// Calls getLoadPara first, so checking for changes also writes the form into loadPara; any
		// single differing field makes the result true.
		LoadPara p = getLoadPara();
		// The name is compared only when a snapshot name exists, so with a null old name a rename
		// is not detected.
		if(oldName != null)
		{
			if(!oldName.equals(loadPara.getName())) ret = true;
		}

		// Only the unit value is compared, because getLoadPara derives the scaled connect value
		// from it.
		if(oldConnectUnitValue != p.getConnectUnitValue()) ret = true;
		if(oldPriority != p.getPriority()) ret = true;
		if(oldMinTurnOnTime != p.getMinTurnOnTime()) ret = true;
		if(oldMinTurnOffTime != p.getMinTurnOffTime()) ret = true;
		if(oldMaxTurnOffTime != p.getMaxTurnOffTime()) ret = true;
		if(oldRecallNr != p.getRecallNr()) ret = true;		
		
		return ret;
	}
	
	//Double aus MyTextField holen
	public double getDouble(MyTextField field)
	{
		// Accepts a decimal comma, so " 12,5 " parses as 12.5. Blank or non-numeric text prints
		// the stack trace and yields 0.
		String s = field.getText().trim().replace(",", ".");
		double d = 0;
		try
		{
			d = Double.parseDouble(s);
		}
		catch(NumberFormatException ex)
		{
			ex.printStackTrace();
			d = 0;
		}
		
		return d;
	}
	
	// Komponenten initialisieren
	private void jbInit() throws Exception
	{
		// Each row of the form sits in its own etched sub-panel with no layout manager, so every
		// child needs explicit setBounds to appear.
		this.setLayout(gridBagLayout1);
		this.setBorder(titledBorder1);
		jPanel1.setBorder(BorderFactory.createEtchedBorder());
		jPanel1.setPreferredSize(new Dimension(1, 26));
		jPanel1.setLayout(null);
		jPanel3.setBorder(BorderFactory.createEtchedBorder());
		jPanel3.setPreferredSize(new Dimension(1, 40));
		jPanel3.setLayout(null);
		jPanel2.setBorder(BorderFactory.createEtchedBorder());
		jPanel2.setPreferredSize(new Dimension(1, 27));
		jPanel2.setLayout(null);
		jPanel4.setBorder(BorderFactory.createEtchedBorder());
		jPanel4.setPreferredSize(new Dimension(1, 74));
		jPanel4.setLayout(null);
		jPanel5.setBorder(BorderFactory.createEtchedBorder());
		jPanel5.setPreferredSize(new Dimension(1, 105));
		jPanel5.setLayout(null);
		jLabel1.setText(res.getString("bezeichnung"));
		jLabel1.setBounds(new Rectangle(8, 6, 122, 18));
		jLabel2.setText(res.getString("optlstg"));
		jLabel2.setBounds(new Rectangle(8, 6, 131, 19));
		jLUnit.setText("");
		jLUnit.setBounds(new Rectangle(216, 4, 35, 20));
		jLImpuls.setText("[0 "+res.getString("impulse")+"]");
		jLImpuls.setBounds(new Rectangle(260, 4, 124, 20));
		jLabel4.setText(res.getString("prioritaet") + " [1-64]:");
		jLabel4.setBounds(new Rectangle(8, 11, 121, 18));
		jLabel5.setText(" 0 - "+res.getString("immeraus"));
		jLabel5.setBounds(new Rectangle(235, 4, 117, 16));
		jLabel6.setText(res.getString("minein"));
		jLabel6.setBounds(new Rectangle(8, 4, 130, 20));
		jLabel7.setText(res.getString("s"));
		jLabel7.setBounds(new Rectangle(216, 4, 64, 20));
		jLabel8.setText(res.getString("maxaus"));
		jLabel8.setBounds(new Rectangle(8, 27, 130, 20));
		jLabel9.setText(res.getString("s"));
		jLabel9.setBounds(new Rectangle(216, 27, 64, 20));
		jLabel10.setText(res.getString("minaus"));
		jLabel10.setBounds(new Rectangle(8, 52, 130, 20));
		jLabel11.setText(res.getString("s"));
		jLabel11.setBounds(new Rectangle(216, 52, 64, 20));
		jLabel12.setText(res.getString("rueckmeldung"));
		jLabel12.setBounds(new Rectangle(6, 5, 123, 16));
		jRBType0.setText(res.getString("keine"));
		jRBType0.setBounds(new Rectangle(143, 5, 196, 20));
		jRBType0.addActionListener(new LoadParaPanel_jRBType0_actionAdapter(this));
		// The HTML text lets this label wrap onto two lines at the BR tag.
		jRBType1.setText(
		"<HTML>Eingang ein-> Verbraucher steht f\u00FCr<BR> Optimierung zur Verf\u00FCgung</HTML>");
		jRBType1.setBounds(new Rectangle(143, 32, 237, 29));
		jRBType1.addActionListener(new LoadParaPanel_jRBType1_actionAdapter(this));
		jRBType2.setText(
		"<HTML>Eingang aus-> Verbraucher steht f\u00FCr<BR>Optimierung zur Verf\u00FCgung</HTML>");
		jRBType2.setBounds(new Rectangle(143, 69, 236, 34));
		jRBType2.addActionListener(new LoadParaPanel_jRBType2_actionAdapter(this));
		// Leaving the connect-value field updates loadPara and the impulse label at once, not only
		// on save.
		jTFConnectValue.addFocusListener(new LoadParaPanel_jTFConnectValue_focusAdapter(this));
		jLabel13.setText("99 - "+res.getString("immeran"));
		jLabel13.setBounds(new Rectangle(230, 22, 136, 16));
		jTFName.setBounds(new Rectangle(144, 6, 182, 18));
		jTFConnectValue.setBounds(new Rectangle(144, 4, 67, 20));
		jTFPriority.setBounds(new Rectangle(144, 11, 65, 19));
		jTFMinTurnOffTime.setBounds(new Rectangle(144, 52, 64, 20));
		jTFMaxTurnOffTime.setBounds(new Rectangle(144, 27, 64, 20));
		jTFMinTurnOnTime.setBounds(new Rectangle(144, 4, 64, 20));
		// All rows share column 0 with weight 1.0 and fill BOTH, so spare height is shared among
		// them. The negative left inset shifts each row 4 pixels left.
		this.add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, -4, 0, 0), 62, 3));
		this.add(jPanel2, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, -4, 0, 0), 4, 2));
		this.add(jPanel3, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(9, -4, 0, 0), 92, 1));
		this.add(jPanel4, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(11, -4, 0, 0), 107, 3));
		this.add(jPanel5, new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(11, -4, 6, 0), 5, 5));
		jPanel1.add(jLabel1, null);
		jPanel1.add(jTFName, null);
		jPanel2.add(jLabel2, null);
		jPanel2.add(jTFConnectValue, null);
		jPanel2.add(jLUnit, null);
		jPanel2.add(jLImpuls, null);
		jPanel3.add(jTFPriority, null);
		jPanel3.add(jLabel5, null);
		jPanel3.add(jLabel13, null);
		jPanel3.add(jLabel4, null);
		jPanel4.add(jLabel6, null);
		jPanel4.add(jLabel10, null);
		jPanel4.add(jTFMinTurnOnTime, null);
		jPanel4.add(jLabel7, null);
		jPanel4.add(jTFMinTurnOffTime, null);
		jPanel4.add(jLabel11, null);
		jPanel4.add(jTFMaxTurnOffTime, null);
		jPanel4.add(jLabel8, null);
		jPanel4.add(jLabel9, null);
		jPanel5.add(jLabel12, null);
		jPanel5.add(jRBType0, null);
		jPanel5.add(jRBType1, null);
		jPanel5.add(jRBType2, null);
	}
	
	public void jTFConnectValue_focusLost(FocusEvent e)
	{
		// Same conversion as getLoadPara, but the label is then derived from the stored scaled
		// value divided by the system factor. With 15, load factor 2.5 and system factor 4, it
		// stores 150 and shows 150 divided by 4.
		double v = getDouble(jTFConnectValue);
		loadPara.setConnectUnitValue((int)v);
		loadPara.setConnectValue((int)(v * loadPara.getFactor() * loadPara.getDevice().getSysPara().getFactor()));
		jLImpuls.setText("[" + loadPara.getConnectValue()/loadPara.getDevice().getSysPara().getFactor()  + " " + res.getString("impulse")+"]"); 
	}
	
	/**
	 * The three handlers keep the buttons mutually exclusive by hand, since no ButtonGroup is used
	 * here. Clicking an already selected button toggles it off and can leave none selected.
	 */
	public void jRBType0_actionPerformed(ActionEvent e)
	{
		jRBType1.setSelected(false);
		jRBType2.setSelected(false);
	}
	
	public void jRBType1_actionPerformed(ActionEvent e)
	{
		jRBType0.setSelected(false);
		jRBType2.setSelected(false);
	}
	
	public void jRBType2_actionPerformed(ActionEvent e)
	{
		jRBType0.setSelected(false);
		jRBType1.setSelected(false);
	}
	
	/**
	 * Plain flag for the owner of the panel; hasChanged does not read it.
	 */
	public void setChanged(boolean changed)
	{
		this.changed = changed;
	}
	
	public boolean getChanged()
	{
		return changed;
	}
}
