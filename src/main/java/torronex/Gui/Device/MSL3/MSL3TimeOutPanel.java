/*
 * Edits the device's timeout values (start, data, max, update and MBus, each labelled in ms) and a
 * block-hours choice, on a panel laid out in fixed pixel positions, and offers two buttons that
 * open memory-dump and e-mail-dump dialogs. initComponents lays out the components with jbInit,
 * fills them from the device with init, then registers as change listener so that dataChanged
 * reloads every field whenever the device reports a change. save copies the field values back into
 * the device, and removeListener ends the registration. Because init, save and initComponents read
 * device, they need the three-argument constructor.
 */
package torronex.Gui.Device.MSL3;

import torronex.Device.MSL3.MSL3Device;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class MSL3TimeOutPanel extends DeviceSubPanel implements DataChangeListener, ErrorListener, WriteListener, ReceiveListener {
	private JLabel	msLabel_3;
	private JLabel	msLabel_2;
	private JLabel	msLabel_1;
	private JLabel	msLabel;

	/**
	 * Uses the resource bundle of MSL3InputPanel, so every key passed to res.getString here must
	 * exist in that bundle.
	 */
	static ResourceBundle res = MSL3InputPanel.res;
	/**
	 * Stays null after the no-argument constructor.
	 */
	MSL3Device device = null;

	/**
	 * Lays out the components only; with no device and no border title, init and save cannot run
	 * on an instance built this way.
	 */
	public MSL3TimeOutPanel() {
		try {
			jbInit();
		}
		catch( Exception e ) {
			e.printStackTrace();
		}
	}

	public MSL3TimeOutPanel( MainFrame f, BasicMainPanel p, MSL3Device d ) {
		super( f, p, d );
		device = d;
	}

	@Override
  public void initComponents() {
		// jbInit runs before init so the fields exist on the panel before values are written, and
		// the change listener is added last, once the fields hold the device's values.
		try {
			titledBorder1.setTitle( res.getString( "timeout_einstellungen" ) );
			titledBorder1.setTitleJustification( TitledBorder.CENTER );
			jbInit();
			init();
			device.addChangeListener( this );

			// The memory dump button is only shown when a ".project" file exists in the working directory
			getBMemDump().setVisible( new File( ".project" ).exists() );

		}
		catch( Exception e ) {
			e.printStackTrace();
		}
	}

	@Override
  public String getPanelName() {
		return res.getString( "timeout" );
	}

	/**
	 * Null layout: rows sit 30 px apart (start at y=41, data 71, max 101, update 131), with labels
	 * at x=12 and input fields at x=115.
	 */
	private void jbInit() throws Exception {
		setLayout( null );
		jPanel1.setLayout( null );
		jPanel1.setBorder( titledBorder1 );
		jPanel1.setBounds( new Rectangle( 22, 36, 347, 242 ) );
		jLNr1.setText( res.getString( "start_" ) );
		jLNr1.setBounds( new Rectangle( 12, 41, 84, 21 ) );
		jLNr2.setText( res.getString( "daten_" ) );
		jLNr2.setBounds( new Rectangle( 12, 71, 97, 21 ) );
		jLNr3.setText( res.getString( "max_" ) );
		jLNr3.setBounds( new Rectangle( 12, 101, 97, 21 ) );
		jLNr4.setText( res.getString( "update_" ) );
		jLNr4.setBounds( new Rectangle( 12, 131, 97, 21 ) );
		jTFUpdateTimeOut.setBounds( new Rectangle( 115, 131, 71, 21 ) );
		jTFMaxTimeOut.setBounds( new Rectangle( 115, 101, 71, 21 ) );
		jTFDataTimeOut.setBounds( new Rectangle( 115, 71, 71, 21 ) );
		jTFStartTimeOut.setBounds( new Rectangle( 115, 41, 71, 21 ) );
		this.add( jPanel1, null );
		jPanel1.add( jTFStartTimeOut );
		jPanel1.add( jTFDataTimeOut );
		jPanel1.add( jTFMaxTimeOut );
		jPanel1.add( jTFUpdateTimeOut );
		jPanel1.add( jLNr4 );
		jPanel1.add( jLNr3 );
		jPanel1.add( jLNr2 );
		jPanel1.add( jLNr1 );
		jPanel1.add( getMsLabel() );
		jPanel1.add( getMsLabel_1() );
		jPanel1.add( getMsLabel_2() );
		jPanel1.add( getMsLabel_3() );
		jPanel1.add( getLblMbus() );
		jPanel1.add( getJTFMBusTimeOut() );
		jPanel1.add( getLabel_1() );
		jPanel1.add( getLblNewLabel() );
		jPanel1.add( getSelectBlockHours() );
		// The dump buttons go on this panel, not jPanel1; at x=388 they sit right of jPanel1,
		// which ends at 22 + 347 = 369.
		this.add( getBMemDump() );
		this.add( getBTCPDump() );
	}

	@Override
  public synchronized void init() {
		// The cast narrows whatever numeric type the device getter returns to the int the field is
		// given.
		jTFStartTimeOut.setValue( (int) device.getStartTimeOut() );
		jTFDataTimeOut.setValue( (int) device.getDataTimeOut() );
		jTFMaxTimeOut.setValue( (int) device.getMaxTimeOut() );
		jTFUpdateTimeOut.setValue( (int) device.getUpdateTimeOut() );
		getJTFMBusTimeOut().setValue( (int) device.getMBusTimeOut() );
		// Marks the device's stored block-hours value as selected; save reads the selection back
		// with getSelected.
		getSelectBlockHours().select( device.getBlockHours() );
		validate();
	}

	@Override
  public void save() {
		device.setStartTimeOut( jTFStartTimeOut.getInt() );
		device.setDataTimeOut( jTFDataTimeOut.getInt() );
		device.setMaxTimeOut( jTFMaxTimeOut.getInt() );
		device.setUpdateTimeOut( jTFUpdateTimeOut.getInt() );
		device.setMBusTimeOut( jTFMBusTimeOut.getInt() );
		device.setBlockHours( getSelectBlockHours().getSelected() );
	}

	@Override
  public void removeListener() {

		if( device != null ) {
			device.removeChangeListener( this );
		}
	}

	@Override
  public synchronized void dataChanged( Object source, int type ) {
		isReceived = true;
		init();
		invalidate();
		validate();
	}

	@Override
  public void writeError( Object source, int type, String text ) {
		write( source, text );
		panel.setActive();
	}

	@Override
  public void write( Object source, String text ) {
	}

	@Override
  public void receive( byte[] b ) {
		try {
			if( b == null ) {
				writeError( this, 0, "no data" );
			}
		}
		catch( Exception e ) {
			e.printStackTrace();
		}
	}

	@Override
  public void setInActive() {
	}

	@Override
  public void setActive() {
	}

	int					toogle			= 0;
	JPanel				jPanel1			= new JPanel();
	TitledBorder		titledBorder1	= new TitledBorder( "" );
	JLabel				jLNr1			= new JLabel();
	JLabel				jLNr2			= new JLabel();
	JLabel				jLNr3			= new JLabel();
	JLabel				jLNr4			= new JLabel();

	/**
	 * Set to true by dataChanged and never reset in this class.
	 */
	public boolean		isReceived		= false;
	/**
	 * Each of the four timeout fields is built with the same arguments, 0 and 99999999, as the
	 * MBus field.
	 */
	RTIntField			jTFStartTimeOut	= new RTIntField( 0, 99999999 );
	RTIntField			jTFDataTimeOut	= new RTIntField( 0, 99999999 );
	RTIntField			jTFMaxTimeOut	= new RTIntField( 0, 99999999 );
	RTIntField			jTFUpdateTimeOut	= new RTIntField( 0, 99999999 );
	/**
	 * Each ms label is created on first call and cached; its y sits 3 px below its field's row,
	 * for example 44 against the start field's 41.
	 */
	protected JLabel	getMsLabel() {
		if( msLabel == null ) {
			msLabel = new JLabel();
			msLabel.setText( "ms" );
			msLabel.setBounds( 201, 44, 54, 14 );
		}
    return msLabel;
	}
	protected JLabel	getMsLabel_1() {
		if( msLabel_1 == null ) {
			msLabel_1 = new JLabel();
			msLabel_1.setText( "ms" );
			msLabel_1.setBounds( 201, 74, 54, 14 );
		}
    return msLabel_1;
	}
	protected JLabel	getMsLabel_2() {
		if( msLabel_2 == null ) {
			msLabel_2 = new JLabel();
			msLabel_2.setText( "ms" );
			msLabel_2.setBounds( 201, 104, 54, 14 );
		}
    return msLabel_2;
	}
	protected JLabel	getMsLabel_3() {
		if( msLabel_3 == null ) {
			msLabel_3 = new JLabel();
			msLabel_3.setText( "ms" );
			msLabel_3.setBounds( 201, 134, 54, 14 );
		}
    return msLabel_3;
	}

	private JButton	bMemDump;
	private JButton	bTCPDump;

	/**
	 * Created once and cached; initComponents then decides whether the button is shown.
	 */
	private JButton getBMemDump() {
		if( bMemDump == null ) {
			bMemDump = new JButton( "Memory Dump" );
			bMemDump.addActionListener( new ActionListener() {

				@Override
        public void actionPerformed( ActionEvent arg0 ) {
					openMemoryDump();
				}
			} );
			bMemDump.setBounds( 388, 36, 234, 23 );
		}
		return bMemDump;
	}

	/**
	 * Builds a new dialog for the current device on every call, owned by frame.
	 */
	public void openMemoryDump() {
		MSL3MemDumpDialog d = new MSL3MemDumpDialog( frame, device );
		d.setVisible( true );
	}

	public void openTCPDump() {
		MSL3TCPDumpDialog d = new MSL3TCPDumpDialog( frame, device );
		d.setVisible( true );
	}

	/**
	 * Same lazy pattern as getBMemDump; the label says E-Mail but the click opens
	 * MSL3TCPDumpDialog.
	 */
	private JButton getBTCPDump() {
		if( bTCPDump == null ) {
			bTCPDump = new JButton( "E-Mail Dump" );
			bTCPDump.addActionListener( new ActionListener() {

				@Override
        public void actionPerformed( ActionEvent arg0 ) {
					openTCPDump();
				}
			} );
			bTCPDump.setBounds( 388, 82, 234, 23 );
		}
		return bTCPDump;
		
	}


	private JLabel	lblMbus;
	private RTIntField	jTFMBusTimeOut;
	private JLabel	label_1;
	private JLabel	lblNewLabel;
	private SelectBlockHours	selectBlockHours;
	
	/**
	 * The MBus row ends at y=163, 32 px under the update row at 131; its field and ms label use
	 * the same row.
	 */
	private JLabel getLblMbus() {
		if (lblMbus == null) {
			lblMbus = new JLabel();
			lblMbus.setText("MBus:");
			lblMbus.setBounds(new Rectangle(12, 131, 97, 21));
			lblMbus.setBounds(12, 163, 97, 21);
		}
		return lblMbus;
	}
	private RTIntField getJTFMBusTimeOut() {
		if (jTFMBusTimeOut == null) {
			jTFMBusTimeOut = new RTIntField(0, 99999999);
			jTFMBusTimeOut.setBounds(new Rectangle(115, 131, 71, 21));
			jTFMBusTimeOut.setBounds(115, 163, 71, 21);
		}
		return jTFMBusTimeOut;
	}
	private JLabel getLabel_1() {
		if (label_1 == null) {
			label_1 = new JLabel();
			label_1.setText("ms");
			label_1.setBounds(201, 166, 54, 14);
		}
		return label_1;
	}
	protected JLabel getLblNewLabel() {
		if (lblNewLabel == null) {
			lblNewLabel = new JLabel("Blockgr\u00f6\u00dfe:");
			lblNewLabel.setBounds(12, 204, 84, 14);
		}
		return lblNewLabel;
	}
	/**
	 * The block-hours selector sits on the last row at y=201, under its label at y=204.
	 */
	protected SelectBlockHours getSelectBlockHours() {
		if (selectBlockHours == null) {
			selectBlockHours = new SelectBlockHours();
			selectBlockHours.setBounds(115, 201, 71, 20);
		}
		return selectBlockHours;
	}
}
