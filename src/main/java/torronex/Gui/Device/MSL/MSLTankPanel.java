/*
 * Shows one tab per tank and two buttons that read or write every tank in turn. initComponents
 * builds the buttons and the tab pane, adds sub-panels for tanks 1 to 6 as tabs whose index is the
 * tank number minus one, then registers the panel for device changes. Each button starts a
 * background thread that, holding a lock on the sub-panel list, selects a tank's tab, starts that
 * sub-panel's read or write, then polls its isActive flag before going on. setActive and
 * setInActive switch the two buttons here and pass the call on to every sub-panel, whose flag the
 * polling reads.
 */
package torronex.Gui.Device.MSL;

import torronex.Device.MSL.MSLDevice;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Main;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;

public class MSLTankPanel extends DeviceSubPanel implements DataChangeListener,ErrorListener
																,WriteListener,ReceiveListener{

	MSLDevice device=null;
	ArrayList<MyTextField> list=new ArrayList<MyTextField>();
	/**
	 * Shared by all instances; initComponents may swap it for the alternate bundle, and jbInit
	 * takes the button labels from it.
	 */
	static ResourceBundle res=ResourceBundle
	.getBundle("res.Gui.Device.MSL.Res");
	
	ArrayList<MSLTankSubPanel> tankSubPanels=new ArrayList<MSLTankSubPanel>();
	
	public MSLTankPanel() {
		try {
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
	
	/**
	 * Unlike the sub-panel constructor, this one does not call initComponents, so tabs and buttons
	 * exist only once initComponents has run.
	 */
	public MSLTankPanel(final MainFrame frame,final BasicMainPanel panel,final MSLDevice device) {
		super(frame,panel,device);
		this.device=device;
	}
	
	public void initComponents(){
		
		// The swap happens before jbInit so the button labels come from the chosen bundle; the
		// field is static, so later instances keep the swapped bundle.
		if(Main.getType()==Main.COMSERVER_COFELY){
			res=ResourceBundle
			.getBundle("res.Gui.Device.MSL.ResProEnergy");
		}
		
		try {
			jbInit();
			
			// jbInit adds the empty tab pane, initTanks fills it, and init runs last over the text
			// fields.
			initTanks();
			init();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		// Registered outside the try, so the panel listens even if building failed; removeListener
		// undoes this.
		device.addChangeListener(this);
	}
	
	public String getPanelName(){
		return "Tank";
	}
	
	private void jbInit() throws Exception {
		this.setLayout(null);
		jBRead.setBounds(new Rectangle(10, 0, 121, 24));
		jBRead.setText(res.getString("alle_lesen"));
		jBRead.addActionListener(new MSLTankPanel_jBRead_actionAdapter(this));
		jBWrite.setText(res.getString("alle_schreiben"));
		jBWrite.setBounds(new Rectangle(196, 0, 121, 24));
		jBWrite.addActionListener(new MSLTankPanel_jTWrite_actionAdapter(this));
		jPanel2.setLayout(null);
		jPanel2.setBorder(null);
		jPanel2.setBounds(new Rectangle(10, 425, 427, 32));
		jTabTank.setBounds(new Rectangle(9, 10, 503, 409));
		this.add(jPanel2);
		this.add(jTabTank);
		
		
		jPanel2.add(jBWrite);
		jPanel2.add(jBRead);
		
	}
	
	public void initTanks(){
		MSLTankSubPanel p=null;
		// i runs from 1 to 6, so tank n lands at tab index n-1, the index the read and write
		// sweeps select.
		for(int i=1;i<7;i++){
			p=new MSLTankSubPanel(frame,panel,device,i);
			jTabTank.add(p,"Tank "+i );
			tankSubPanels.add(p);
		}
	}
	
	public void init(){
		
		int i=0;
		for(MyTextField t:list){
			// Under the alternate server type, entries from index 6 on are divided by 20 and the
			// rest by 2, so a raw value of 45 shows as 2.25 or as 22.5.
			if(Main.getType()==Main.COMSERVER_COFELY&&i>5){
				t.setText(""+(device.getTemperature()[i]/20.0));
			}
			else{
			t.setText(""+(device.getTemperature()[i]/2.0));
			}
			i++;
		}
		this.validate();
	}
	
	public void save(){
		
		
		
	}
	
	public void removeListener() {
		if(device!=null){
			device.removeChangeListener(this);
		}
	}
	
	public synchronized void dataChanged(Object source,int type){
		// SMS and event additions are ignored, so they neither refresh the fields nor re-enable
		// the main panel.
		if(type!=MSLDevice.CHANGE_ADD_SMS&&type!=MSLDevice.CHANGE_ADD_EVENT){
			isReceived=true;
			init();
			panel.setActive();
		}
		
	}
	
	/**
	 * Only re-enables the main panel; the message text is not shown here.
	 */
	public void writeError(Object source,int type,String text){
		
		panel.setActive();
	}
	
	
	
	int toogle=0;
	TitledBorder titledBorder1 = new TitledBorder("");
	JButton jBRead = new JButton();
	JToggleButton jBWrite = new JToggleButton();
	JPanel jPanel2 = new JPanel();
	public boolean isReceived=false;
	JTabbedPane jTabTank = new JTabbedPane();
	JPanel jPTank = new JPanel();
	
	

	public void write(Object source, String text) {
	       if ((source instanceof IPortReader) == false) {
	       }
	}

	public void receive(byte data[]){
		try {
			// A null buffer goes through writeError, which re-enables the main panel; any other
			// data is left alone.
			if (data == null) {
	           writeError(this, 0, "no data");
	        }
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void setInActive() {
		jBRead.setEnabled(false);
		jBWrite.setEnabled(false);
		for(MSLTankSubPanel p:tankSubPanels){
			p.setInActive();
		}
	}	
	
	public void setActive() {
		jBRead.setEnabled(true);
		jBWrite.setEnabled(true);
		for(MSLTankSubPanel p:tankSubPanels){
			p.setActive();
		}
	}

	
	
	public void jBRead_actionPerformed(ActionEvent e) {
		
		// The sweep runs on its own thread so the event thread stays free. A sweep started while
		// another one runs waits for it, so the tanks are still read one after another.
		new Thread() {
			public void run() {
				synchronized (tankSubPanels) {
					// count is reset per tank, so each tank is waited for at most 50 polls of
					// 500 ms, about 25 s, before the next one starts.
					for(MSLTankSubPanel p:tankSubPanels){
						int count=0;
						// Selecting the tab first keeps the visible tab on the tank being
						// processed.
						jTabTank.setSelectedIndex(p.getTankNr()-1);
						p.read();
						// Waiting ends as soon as the sub-panel is active again; an interrupt
						// during the sleep is swallowed and polling goes on.
						while(!p.isActive()&&count<50){
							count++;
							try {
								Thread.currentThread().sleep(500);
							} catch (InterruptedException e1) {
							}	
						}
						
					}
				}
			}
		}.start();
	}
	
	public void jTWrite_actionPerformed(ActionEvent e) {
		
		// Same thread, lock and 25 s polling budget per tank as the read loop.
		new Thread() {
			public void run() {
				synchronized (tankSubPanels) {
					for(MSLTankSubPanel p:tankSubPanels){
						int count=0;
						jTabTank.setSelectedIndex(p.getTankNr()-1);
						// Each sub-panel's write takes its limits from that tab's own text fields,
						// so edits on every tab are sent.
						p.write();
						while(!p.isActive()&&count<50){
							count++;
							try {
								Thread.currentThread().sleep(500);
							} catch (InterruptedException e1) {
							}	
						}
						
					}
				}
			}
		}.start();
			
	}
	

}
