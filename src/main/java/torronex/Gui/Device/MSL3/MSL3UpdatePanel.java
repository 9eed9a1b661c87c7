/*
 * Lets the user choose an update file for an MSL3 device and start the update, and offers controls
 * to unlock or lock the device's light mode, with progress text shown in an info panel at the
 * bottom. Selecting a file puts its path into jTFFile; the start button saves that path into the
 * device and starts a writer chosen by the file extension through BasicReader.startReader, with
 * this panel as ready, write and error listener. Starting a writer or the version check sets the
 * main panel inactive, and isReady sets it active again. Messages reaching write go to the info
 * panel unless they come from an IPortReader, in which case they go to the debug output.
 */
package torronex.Gui.Device.MSL3;

import torronex.Debug;
import torronex.Device.Common.BasicReader;
import torronex.Device.Common.DBHandler;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.MSL3LightCodeGenerator;
import torronex.Device.MSL3.Reader.MSL3VersionNrReader;
import torronex.Device.MSL3.Writer.MSL3LockLightWriter;
import torronex.Device.MSL3.Writer.MSL3UpdateMBWriter;
import torronex.Device.MSL3.Writer.MSL3UpdateWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.AddressDeviceMainPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Main;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class MSL3UpdatePanel extends DeviceSubPanel implements ReadyListener, DataChangeListener, ErrorListener, WriteListener, ReceiveListener
{
	/**
	 * Created by getInfoPanel during jbInit, so write can use it once the layout exists.
	 */
	private JInfoPanel infoPanel;

  MSL3Device device = null;
  static ResourceBundle res = MSL3InputPanel.res;

  int pause = 1;
  boolean startUpdate = false;

  /**
   * Lays out the components only; with no device, init, save and the update actions cannot run on
   * this instance.
   */
  public MSL3UpdatePanel()
  {
    try
    {
      jbInit();
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
  }

  public MSL3UpdatePanel( MainFrame frame, BasicMainPanel mainPanel, MSL3Device device )
  {
    super( frame, mainPanel, device );
    this.device = device;
  }

  @Override
  public void initComponents()
  {
    // initList runs first, then layout and init; the change listener is added last, after the file
    // field holds the stored path.
    try
    {
      initList();

      titledBorder1.setTitle( res.getString( "werte" ) );
      titledBorder1.setTitleJustification(TitledBorder.CENTER);
      jbInit();
      init();
      // If the stored path is, for example, "fw.mb" and that file exists in the working directory,
      // the field text set by init is replaced by its absolute path; a missing file keeps the text
      // init wrote.
      File f = null;
      if(
        device.getUpdateFile() != null
        && device.getUpdateFile().length() > 0
      )
      {
        f = new File( device.getUpdateFile() );
      }
      if(
        f != null
        && f.exists()
      )
      {
        jTFFile.setText( f.getAbsolutePath() );
      }
      device.addChangeListener( this );
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
  }

  public void initList()
  {
  }

  @Override
  public String getPanelName()
  {
    return res.getString( "firmware_update" );
  }

  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel1 = new JPanel();
  JPanel jPMain = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();

  /**
   * jPMain fills the centre with absolute positions, and jPanel1 with the info panel asks for 120
   * px at the bottom; the zero sizes on jPMain let the centre give way to it.
   */
  private void jbInit() throws Exception
  {
    this.setLayout( borderLayout1 );
    jPMain.setLayout(null);
    this.add( jPMain );

    jPMain.setPreferredSize( new Dimension( 0, 0 ) );
    jPMain.setMinimumSize( new Dimension( 0, 0 ) );
    jBStart.setBounds( new Rectangle( 18, 162, 125, 25 ) );
    jBStart.setText( res.getString( "update_starten" ) );
    jBStart.addActionListener( new DeviceUpdatePanel_jBStart_actionAdapter( this ) );
    jBSelect.setBounds( new Rectangle( 18, 117, 125, 21 ) );
    jBSelect.setText( res.getString( "auswahl" ) );
    jBSelect.addActionListener( new DeviceUpdatePanel_jBSelect_actionAdapter( this ) );
    jLabel1.setText( res.getString( "datei_" ) );
    jLabel1.setBounds( new Rectangle( 18, 68, 255, 21 ) );
    jTFFile.addKeyListener( new DeviceUpdatePanel_jTFFile_keyAdapter( this ) );
    jTFFile.setBounds( new Rectangle( 18, 94, 678, 19 ) );
    jPMain.add( jBStart, null );
    jPMain.add( jTFFile, null );
    jPMain.add( jLabel1, null );
    jPMain.add( jBSelect, null );
    jPMain.add(getPanelFOLight());
    jPMain.add(getBLockMSL3Light());
    
    jPanel1.setLayout( borderLayout2 );
    jPanel1.setPreferredSize(new Dimension(0, 120));
    this.add( jPanel1, BorderLayout.SOUTH );
    jPanel1.add(getInfoPanel(), BorderLayout.CENTER);

  }

  @Override
  public synchronized void init()
  {
  	// The lock button is shown only when Main.getType() returns 1.
  	getBLockMSL3Light().setVisible(Main.getType() == 1);
    // The unlock panel is shown only if initlight.bin exists together with initcomserver.bin or
    // initdefault.bin, all looked up relative to the working directory.
    getPanelFOLight().setVisible(new File("initlight.bin").exists() && (new File("initcomserver.bin").exists() || new File("initdefault.bin").exists()));
    int i = 0;
    // A null stored path leaves the field text as it was.
    if( device.getUpdateFile() != null )
    {
      jTFFile.setText( device.getUpdateFile() );
    }
    validate();
  }

  @Override
  public void save()
  {
    device.setUpdateFile( jTFFile.getText() );
  }

  @Override
  public void removeListener()
  {

    if( device != null )
    {
      device.removeChangeListener( this );
    }
  }

  @Override
  public void dataChanged( Object source, int type )
  {
    isReceived = true;
  }

  @Override
  public void writeError( Object source, int type, String text )
  {
    // The type number is prepended to the text, so type 0 with "no data" is written as "0 no
    // data".
    write( source, type + " " + text );
  }

  @Override
  public void write( Object source, String s )
  {
    if( !(source instanceof IPortReader) )
    {
      infoPanel.write( s );
    }
    else
    {
      Debug.pe( (source + " " + s) );
    }
  }

  int toogle = 0;
  TitledBorder titledBorder1 = new TitledBorder( "" );
  public boolean isReceived = false;

  @Override
  public void receive(byte[] b)
  {
    try
    {
      // A null array is reported as "0 no data"; any other data is ignored.
      if( b == null )
      {
        writeError( this, 0, "no data" );
        return;
      }
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
  }

  @Override
  public void setInActive()
  {
    jBStart.setEnabled( false );
  }

  @Override
  public void setActive()
  {
    // With an empty or null file path the button keeps its current state; otherwise it is enabled
    // only if Main.canWrite allows writing.
    if(
      jTFFile.getText() != null
      && jTFFile.getText().length() > 0
    )
      jBStart.setEnabled( Main.canWrite() );
  }

  JButton jBStart = new JButton();
  MyTextField jTFFile = new MyTextField();
  JButton jBSelect = new JButton();
  JLabel jLabel1 = new JLabel();

  public void jBSelect_actionPerformed( ActionEvent e )
  {
    // The file dialog opens at the start path Main gives for this device; a cancelled or empty
    // choice leaves the field and the button unchanged.
    String p = Main.getStartPath(device);
    String name = Toolbox.selectFile( frame, p );
    if (name != null && name.length() > 0) {
    	jTFFile.setText(name);
      jBStart.setEnabled( Main.canWrite() );
    }
  }

  public void jBStart_actionPerformed( ActionEvent e )
  {
    startUpdate = true;
    doUpdate();
  }

	public void checkVersion() {
		// Reads the version number with this panel as ready, write and error listener, then
		// deactivates the main panel until isReady runs.
		MSL3VersionNrReader r = new MSL3VersionNrReader(device);
		BasicReader.startReader(this/* ListenerRunnable */, this/* Write */, this/* Error */,
				r/* Reader */);
		panel.setInActive();
	}

  public void doUpdate()
  {
    write(this, "START UPDATE...\n" );
    save();
    
    // The extension test ignores case, so "FW.MB" selects MSL3UpdateMBWriter; any other name, or a
    // null path, uses MSL3UpdateWriter.
    if (device.getUpdateFile() != null && device.getUpdateFile().toLowerCase().endsWith(".mb")) {
    	MSL3UpdateMBWriter w = new MSL3UpdateMBWriter( device );
    	w.setMsl3UpdatePanel(this);
      BasicReader.startReader( this, this, this, w );
    } else {
    	MSL3UpdateWriter w = new MSL3UpdateWriter( device );
    	w.setMsl3UpdatePanel(this);
      BasicReader.startReader( this, this, this, w );
    }

    panel.setInActive();
    
  }

  public void updateReady()
  {
  	if (panel instanceof AddressDeviceMainPanel) {
  	  AddressDeviceMainPanel a = (AddressDeviceMainPanel) panel;
  	  if (a.getDeviceInputPanel() != null) {
  	  	a.getDeviceInputPanel().close();
  	  	a.getDeviceInputPanel().connect();
  	  }
  	} 
  	
  }

  public void jTFFile_keyReleased( KeyEvent e )
  {
    // Enter in the file field starts the version check, not the update itself.
    if( e.getKeyCode() == KeyEvent.VK_ENTER )
    {
      startUpdate = true;
      checkVersion();
    }
  }

  protected JInfoPanel getInfoPanel()
  {
    if( infoPanel == null )
    {
      infoPanel = JInfoPanel.create();
      infoPanel.setPreferredSize(new Dimension(0, 120));
      infoPanel.setMinimumSize(new Dimension(0, 120));
    }
    return infoPanel;
  }

  @Override
  public void isReady( Object reader ) throws Exception
  {
    panel.setActive();
  }

	private JPanel panelFOLight;
	private JLabel lblNewLabel;
	private JTextField jTFFOLicence;
	private JButton btnNewButton;

	/**
	 * The code field and its button sit inside this bordered panel with a null layout; init
	 * decides whether it is shown.
	 */
	protected JPanel getPanelFOLight() {
		if (panelFOLight == null) {
			panelFOLight = new JPanel();
			panelFOLight.setBorder(new TitledBorder(null, "MSL3-Light freischalten", TitledBorder.LEADING, TitledBorder.TOP, null, null));
			panelFOLight.setBounds(32, 275, 326, 85);
			panelFOLight.setLayout(null);
			panelFOLight.add(getLblNewLabel());
			panelFOLight.add(getJTFFOLicence());
			panelFOLight.add(getBtnNewButton());
		}
		return panelFOLight;
	}

	protected JLabel getLblNewLabel() {
		if (lblNewLabel == null) {
			lblNewLabel = new JLabel("Code:");
			lblNewLabel.setBounds(24, 36, 49, 20);
		}
		return lblNewLabel;
	}

	protected JTextField getJTFFOLicence() {
		if (jTFFOLicence == null) {
			jTFFOLicence = new JTextField();
			jTFFOLicence.setBounds(74, 32, 86, 28);
			jTFFOLicence.setColumns(10);
		}
		return jTFFOLicence;
	}

	protected JButton getBtnNewButton() {
		if (btnNewButton == null) {
			btnNewButton = new JButton("Freischalten");
			btnNewButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					msl3Freischalten();
				}
			});
			btnNewButton.setBounds(172, 32, 128, 28);
		}
		return btnNewButton;
	}

	public void msl3Freischalten() {
		try {
			String l = getJTFFOLicence().getText();

			// The licence type is read before the code is checked, but it only matters once the
			// code passes.
			int licenceType = DBHandler.getDefault().getFOLizenzTyp();
			Debug.p( "licenceType:"+licenceType );
			// The code is checked against the device serial number; a null or failing code shows
			// the invalid-code message, and a valid code with licence type 1 shows a message
			// instead of writing.
			if (l != null && MSL3LightCodeGenerator.check(l, device.getSerialNr())) {
				if (licenceType == 1) {
					JOptionPane.showMessageDialog(this, "Nicht in der Light-Version");
				} else {
					Debug.p( "ToDo write" );
					// Passing false here, against true in lockMSL3Light, is the only difference
					// between the unlock and lock writes.
					MSL3LockLightWriter m = new MSL3LockLightWriter(device, false);
					BasicReader.startReader(this/* ListenerRunnable */, this/* Write */, this/* Error */, m/* Reader */);
				}
			} else {
				JOptionPane.showMessageDialog(this, "Code ung\u00fcltig");
			}
		} catch (Exception e3) {
			e3.printStackTrace();
		}
	}

	public void lockMSL3Light() {
		// Starts the lock writer with this panel as ready, write and error listener; the main
		// panel is not set inactive here.
		MSL3LockLightWriter m = new MSL3LockLightWriter(device, true);
		BasicReader.startReader(this/* ListenerRunnable */, this/* Write */, this/* Error */, m/* Reader */);
	}
	private JButton bLockMSL3Light;
	protected JButton getBLockMSL3Light() {
		if (bLockMSL3Light == null) {
			bLockMSL3Light = new JButton("MSL3-Light sperren");
			bLockMSL3Light.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					lockMSL3Light();
				}
			});
			bLockMSL3Light.setBounds(32, 395, 241, 28);
		}
		return bLockMSL3Light;
	}
}
