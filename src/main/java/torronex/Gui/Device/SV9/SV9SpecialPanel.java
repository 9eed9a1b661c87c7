/*
 * Swing sub-panel that reads and switches the special relays of an SV9Device, and reads its
 * special input state once or by repeated polling. Its buttons start readers or writers through
 * BasicReader.startReader with this panel as listener. The device answers through dataChanged,
 * which refreshes onOffPanelRelais or statusPanel from the device and re-enables the parent panel;
 * writeError shows failures in the info panel. The volatile isReceived flag is shared between
 * these callbacks and the background threads of the write and polling actions, which wait on it.
 * With the three-argument constructor, initComponents must run before the panel is used.
 */
package torronex.Gui.Device.SV9;

import torronex.Device.Common.BasicReader;
import torronex.Device.SV9.Reader.SV9InputSpecialStateReader;
import torronex.Device.SV9.Reader.SV9RelaisReader;
import torronex.Device.SV9.SV9Device;
import torronex.Device.SV9.Writer.SV9SingleRelaisWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;

public class SV9SpecialPanel extends DeviceSubPanel implements
  DataChangeListener,ErrorListener,WriteListener,ReceiveListener{
  private JInfoPanel infoPanel;
 	static ResourceBundle res=ResourceBundle.getBundle("res.Gui.Device.SV9.Res");
  SV9Device device=null;
  SV9SingleRelaisWriter singleRelaisWriter=null;
  SV9RelaisReader gsmRelaisReader=null;
  SV9InputSpecialStateReader inputStatusReader=null;
	/**
	 * volatile so that a value set by dataChanged or writeError is seen by the background threads
	 * that loop on it.
	 */
	public volatile boolean isReceived=false;
  int toogle=0;
  OnOffPanel onOffPanelRelais=new OnOffPanel(1);
  JPanel jPRelais = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  TitledBorder titledRelaisBorder = new TitledBorder("");
  JPanel jPanel1 = new JPanel();
  JButton jBReadRelais = new JButton();
  Component component1 = Box.createHorizontalStrut(8);
  JButton jBWriteRelais = new JButton();
  JPanel jPInput = new JPanel();
  TitledBorder titledBorderInput = new TitledBorder("");
  BorderLayout borderLayout2 = new BorderLayout();
  StatusPanel statusPanel=new StatusPanel(2);
  JPanel jPanel2 = new JPanel();
  JButton jBRead = new JButton();
  Component component2 = Box.createHorizontalStrut(8);
  JToggleButton jTBActive = new JToggleButton();

  /**
   * Builds the components at once with the title "Relais" and no device, so init and the button
   * actions cannot be used on such an instance.
   */
  public SV9SpecialPanel() {
    try {
      titledRelaisBorder.setTitle("Relais");
      titledBorderInput.setTitle(res.getString("eingaenge"));
      titledBorderInput.setTitleJustification(TitledBorder.CENTER);
      titledRelaisBorder.setTitleJustification(TitledBorder.CENTER);
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Leaves the components unbuilt; initComponents must follow, after device is set.
   */
  public SV9SpecialPanel(MainFrame frame,BasicMainPanel panel,SV9Device device) {
    super(frame, panel,device);
    this.device=device;
  }

  /**
   * Order matters here: jbInit creates the info panel and layout before init fills the panels from
   * the device.
   */
  public void initComponents() {
    try {
     titledRelaisBorder.setTitle("Spezial-Relais");
     titledBorderInput.setTitle(res.getString("eingaenge"));
     titledBorderInput.setTitleJustification(TitledBorder.CENTER);
     titledRelaisBorder.setTitleJustification(TitledBorder.CENTER);
     device.addChangeListener(this);
     jbInit();
     init();
   }
   catch(Exception e) {
     e.printStackTrace();
   }
  }

  public String getPanelName() {
    return "Spezial";
  }


  /**
   * Absolute layout: the relay box spans x 12 to 234 and the input box spans 247 to 478, so the
   * 466-wide info panel at x 12 ends at 478, under both boxes.
   */
  private void jbInit() throws Exception {
    component1 = Box.createHorizontalStrut(8);
    this.setLayout(null);
    jPRelais.setLayout(borderLayout1);
    jPRelais.setBorder(titledRelaisBorder);
    jPRelais.setBounds(new Rectangle(12, 16, 222, 336));
    jBReadRelais.setText(res.getString("lesen"));
    jBReadRelais.addActionListener(new SV9SpecialPanel_jBReadRelais_actionAdapter(this));
    jBWriteRelais.setText(res.getString("schalten"));
    jBWriteRelais.addActionListener(new SV9SpecialPanel_jBWriteRelais_actionAdapter(this));

    jPInput.setBorder(titledBorderInput);
    jPInput.setBounds(new Rectangle(247, 16, 231, 336));
    jPInput.setLayout(borderLayout2);
    jBRead.setText(res.getString("lesen"));
    jBRead.addActionListener(new SV9SpecialPanel_jBRead_actionAdapter(this));

    jTBActive.setText(res.getString("aktiv"));
    jTBActive.addActionListener(new SV9SpecialPanel_jTBActive_actionAdapter(this));
    jPRelais.add(onOffPanelRelais,BorderLayout.CENTER);
    jPRelais.add(jPanel1, BorderLayout.SOUTH);
    jPanel1.add(jBReadRelais, null);
    jPanel1.add(component1, null);
    jPanel1.add(jBWriteRelais, null);

    jPInput.add(statusPanel,BorderLayout.CENTER);
    jPInput.add(jPanel2,BorderLayout.SOUTH);
    jPanel2.add(jBRead, null);
    jPanel2.add(component2,null);
    jPanel2.add(jTBActive,null);


    this.add(jPRelais, null);
    this.add(jPInput, null);
    this.add(getInfoPanel());


  }

  /**
   * Copies the device's current special input state and special relay flags into the two display
   * panels.
   */
  public void init() {
    statusPanel.setSignal(device.getInputSpecialState());
    onOffPanelRelais.setFlags(device.getSpecialRelaisFlags());
  	validate();
  }

  public void save() {

  }

  public void removeListener() {
  	if(device!=null)
		  device.removeChangeListener(this);

  }

	/**
	 * Any notification counts as an answer and releases a waiting write or poll loop; only the two
	 * named change kinds refresh a display, and the parent panel is re-enabled in every case.
	 */
	public void dataChanged(Object o,int type) {
    isReceived=true;
	  if(type==SV9Device.CHANGE_INPUT_SPECIAL_STATUS) {
      statusPanel.setSignal(device.getInputSpecialState());
    }
    else if(type==SV9Device.CHANGE_FLAG_RELAIS||type==SV9Device.CHANGE_DATA_WRITE) {
      onOffPanelRelais.setFlags(device.getSpecialRelaisFlags());
    }
  	panel.setActive();
  }

	/**
	 * Setting isReceived here ends a waiting loop early on failure instead of letting it run out
	 * its full timeout.
	 */
	public void writeError(Object o,int type,String s) {
		write(o,s);
		isReceived=true;
  	panel.setActive();
	}

  /**
   * Messages whose source is an IPortReader are dropped; all others go to the info panel, which
   * must already exist via jbInit.
   */
  public void write(Object o,String s) {
  	if(!(o instanceof IPortReader))
    	infoPanel.write(s);
  }

  /**
   * Only a null payload is acted on, reported as a "no data" error; non-null bytes are ignored
   * here.
   */
  public void receive(byte[] b) {
    try {
      if(b==null)
        writeError(this,0,"no data");
    }
    catch(Exception e) {e.printStackTrace();}
  }

  public void setInActive() {
    jBRead.setEnabled(false);
    jBReadRelais.setEnabled(false);
    jBWriteRelais.setEnabled(false);
    jTBActive.setEnabled(false);
  }

  public void setActive() {
    jBRead.setEnabled(true);
    jBReadRelais.setEnabled(true);
    jBWriteRelais.setEnabled(true);
    jTBActive.setEnabled(true);
  }

  /**
   * Writes run on a new thread so the event thread is not blocked during the per-relay waits.
   */
  public void jBWriteRelais_actionPerformed(ActionEvent e) {
  	infoPanel.reset();
    new Thread(){
      public void run(){
    // One write per changed relay, in the order changed() returns them; for example, with indices
    // 0 and 2 changed, the writer gets 9 and then 11, each with that index's flag.
    for(Integer i:onOffPanelRelais.changed()) {
      singleRelaisWriter=new SV9SingleRelaisWriter
        (device,9+i.intValue(),onOffPanelRelais.getFlags()[i]);
      // Cleared before starting the writer, so the loop below waits for this write's answer and
      // not an earlier one.
      isReceived=false;
      BasicReader.startReader(SV9SpecialPanel.this,SV9SpecialPanel.this,singleRelaisWriter);
      panel.setInActive();
      int count=0;
      // Post-increment allows at most 20 sleeps of 200 ms, about 4 s per relais, before the next
      // write starts; the wait runs on a background thread.
      while(!isReceived&&count++ <20){
       try {
         Thread.currentThread().sleep(200);  //wait a little for the answer
       }
       catch (InterruptedException ex) {}
      }
    }
      }
    }.start();
  }

  /**
   * One-shot relay read; the panel stays disabled until dataChanged or writeError re-enables it.
   */
  public void jBReadRelais_actionPerformed(ActionEvent e) {
  	infoPanel.reset();
      gsmRelaisReader=new SV9RelaisReader(device);
      BasicReader.startReader(this,this,gsmRelaisReader);
      panel.setInActive();
  }

  /**
   * One-shot read of the special input state, handled the same way as the relay read.
   */
  public void jBRead_actionPerformed(ActionEvent e) {
  	infoPanel.reset();
      inputStatusReader=new SV9InputSpecialStateReader(device);
      BasicReader.startReader(this,this,inputStatusReader);
      panel.setInActive();
  }

  /**
   * Selecting the toggle starts a polling thread; deselecting only restores the label, and the
   * thread exits at its next check of the toggle, within about a second.
   */
  public void jTBActive_actionPerformed(ActionEvent e) {
    if(jTBActive.isSelected()) {
      jTBActive.setText("Stop");
      Thread t=new Thread(){
        public void run(){
          while(jTBActive.isSelected()){
            // Stops the previous reader before it is replaced, so two polls never overlap.
            if(inputStatusReader!=null)
              inputStatusReader.stopIt();
            inputStatusReader=new SV9InputSpecialStateReader(device);
            isReceived=false;
            BasicReader.startReader(SV9SpecialPanel.this,SV9SpecialPanel.this,inputStatusReader);
            // Waits in one-second steps until an answer arrives or the toggle is released, so
            // polls are at least one second apart.
            do {
            try {
              sleep(1000);  //wait 1 sec
            }
            catch (InterruptedException ex) {}
            } while(!isReceived&&jTBActive.isSelected()) ;
           }
        }
      };
      t.start();
    }
    else {
       jTBActive.setText(res.getString("aktiv"));
    }
  }

  /**
   * Created lazily on first call and reused afterwards; the fixed bounds place it below the two
   * boxes.
   */
  protected JInfoPanel getInfoPanel(){
    if(infoPanel == null){
      infoPanel = JInfoPanel.create();
      infoPanel.setPreferredSize(new Dimension(0,90));
      infoPanel.setBounds(12, 358, 466, 90);
    }
    return infoPanel;
  }
}
