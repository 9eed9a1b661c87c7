/*
 * Builds a tabbed view of a device's recorded values, with one table tab for each value kind that
 * the device's LPConfig enables plus an event tab that is always present. The constructor that
 * takes an EABox2LPPanel takes the device from it and calls init(), which builds a model and table
 * for each enabled kind. fireTableDataChanged() forwards a refresh to whichever models exist. The
 * no-argument constructor builds only empty placeholder tabs, with no device and no models.
 */
package torronex.Gui.Device.EABox2;

import torronex.Debug;
import torronex.Device.EABox2.EABox2Device;
import torronex.Device.EABox2.LPConfig;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class EABox2LPTabPanel extends JPanel {
	/**
	 * Parent panel that supplies the device; it stays null when the no-argument constructor is
	 * used.
	 */
	EABox2LPPanel eaBox2LPPanel=null;
    EABox2Device device=null;
    
	/**
	 * These tables are replaced inside init() by tables created with the true flag; before that,
	 * only these defaults exist.
	 */
	LPTable jTableMin=new LPTable();
	LPTable jTableMax=new LPTable();
	LPTable jTableMittel=new LPTable();
	LPTable jTableMomentan=new LPTable();
	
	/**
	 * Models stay null for value kinds not enabled in the LPConfig, so fireTableDataChanged skips
	 * them.
	 */
	LPTableModel modelMin=null;
	LPTableModel modelMax=null;
	LPTableModel modelMittel=null;
	LPTableModel modelMomentan=null;
	
	EventTable jTableEvent=new EventTable();
	EventTableModel modelEvent=null;
   
   
    public EABox2LPTabPanel()
    {
        jbInit();
    }
    
    /**
     * The parent must already return a non-null device, because init() calls getLPConfig() on it
     * right away.
     */
    public EABox2LPTabPanel(EABox2LPPanel eaBox2LPPanel)
    {
    	this.eaBox2LPPanel=eaBox2LPPanel;
    	this.device=eaBox2LPPanel.getEABox2Device();
    	Debug.println("Device:"+device);
        init();
    }
    
    /**
     * May be called again to rebuild, since the old tabbed pane is removed before a new one is
     * added. Tabs appear in a fixed order: momentary, average, min, max, then events.
     */
    public void init() {
    	LPConfig lpConfig=device.getLPConfig();
    	setLayout(new BorderLayout());
	    if(tabbedPane!=null)remove(tabbedPane);
	    tabbedPane = new JTabbedPane();
	    add(tabbedPane);
	    
    	if(lpConfig.isMomentan()) {
    		scrollPaneMomentan=new JScrollPane();
    		
    		modelMomentan=new LPTableModel(device,LPTableModel.TYPE_MOMENTAN);
    	    jTableMomentan=new LPTable(true);
    	    jTableMomentan.invalidate();
    	    // In a standard JTable, setModel rebuilds the columns from the new model, so column
    	    // sizing has to come after it.
    	    jTableMomentan.setModel(modelMomentan);
    	    jTableMomentan.initColumnSizes();
    	    jTableMomentan.validate();
    	    
    	    scrollPaneMomentan.invalidate();
    	    scrollPaneMomentan.getViewport().removeAll();
    	    scrollPaneMomentan.getViewport().add(jTableMomentan);
    	    scrollPaneMomentan.validate();
    	    // The scroll bar's model clamps 1000 to the range it has at this moment, before the
    	    // pane has been laid out.
    	    scrollPaneMomentan.getVerticalScrollBar().setValue(1000);		
			
			tabbedPane.addTab("Momentanwerte", null, scrollPaneMomentan, null);
    	}
    	
    	if(lpConfig.isMittel()) {
    	    scrollPaneMittel=new JScrollPane();
    	    modelMittel=new LPTableModel(device,LPTableModel.TYPE_MITTEL);
    	    jTableMittel=new LPTable(true);
    	    jTableMittel.invalidate();
    	    jTableMittel.setModel(modelMittel);
    	    jTableMittel.initColumnSizes();
    	    jTableMittel.validate();
    	    
    	    scrollPaneMittel.invalidate();
    	    scrollPaneMittel.getViewport().removeAll();
    	    scrollPaneMittel.getViewport().add(jTableMittel);
    	    scrollPaneMittel.validate();
    	    scrollPaneMittel.getVerticalScrollBar().setValue(1000);	
    		
			tabbedPane.addTab("Mittelwerte", null, scrollPaneMittel, null);
    	}
    	
    	if(lpConfig.isMin()) {
    	    scrollPaneMin=new JScrollPane();
    	    modelMin=new LPTableModel(device,LPTableModel.TYPE_MIN);
    	    jTableMin=new LPTable(true);
    	    jTableMin.invalidate();
    	    jTableMin.setModel(modelMin);
    	    jTableMin.initColumnSizes();
    	    jTableMin.validate();
    	    
    	    scrollPaneMin.invalidate();
    	    scrollPaneMin.getViewport().removeAll();
    	    scrollPaneMin.getViewport().add(jTableMin);
    	    scrollPaneMin.validate();
    	    scrollPaneMin.getVerticalScrollBar().setValue(1000);	
    		
			tabbedPane.addTab("Min. Werte", null, scrollPaneMin, null);
    	}
    	
    	if(lpConfig.isMax()) {
    	   scrollPaneMax=new JScrollPane();
    	    modelMax=new LPTableModel(device,LPTableModel.TYPE_MAX);
    	    jTableMax=new LPTable(true);
    	    jTableMax.invalidate();
    	    jTableMax.setModel(modelMax);
    	    jTableMax.initColumnSizes();
    	    jTableMax.validate();
    		
    	    scrollPaneMax.invalidate();
    	    scrollPaneMax.getViewport().removeAll();
    	    scrollPaneMax.getViewport().add(jTableMax);
    	    scrollPaneMax.validate();
    	    scrollPaneMax.getVerticalScrollBar().setValue(1000);	
    		
			tabbedPane.addTab("Max. Werte", null, scrollPaneMax, null);
    	}
    	
		// The event tab does not depend on the LPConfig, so it is added on every call.
		scrollPaneEvent=new JScrollPane();
		modelEvent=new EventTableModel(device);
		jTableEvent=new EventTable(true);
		jTableEvent.invalidate();
		jTableEvent.setModel(modelEvent);
		jTableEvent.initColumnSizes();
		jTableEvent.validate();
		scrollPaneEvent.invalidate();
		scrollPaneEvent.getViewport().removeAll();
		scrollPaneEvent.getViewport().add(jTableEvent);
		scrollPaneEvent.validate();
		scrollPaneEvent.getVerticalScrollBar().setValue(1000);
		tabbedPane.addTab("Ereignisse", null, scrollPaneEvent, null);
	}
	
	private JScrollPane scrollPaneMin;
	private JScrollPane scrollPaneMax;
	private JScrollPane scrollPaneMittel;
	private JScrollPane scrollPaneMomentan;
	private JScrollPane scrollPaneEvent;
	private JTabbedPane tabbedPane;
    
    /**
     * Builds the same tab titles as init() but leaves every scroll pane empty and creates no
     * models.
     */
    private void jbInit() {
    	this.setLayout(new BorderLayout());
	    tabbedPane = new JTabbedPane();
	    add(tabbedPane);
	    
	    scrollPaneMomentan=new JScrollPane();
	    
		tabbedPane.addTab("Momentanwerte", null, scrollPaneMomentan, null);
	
	    scrollPaneMittel=new JScrollPane();
		tabbedPane.addTab("Mittelwerte", null, scrollPaneMittel, null);
	    scrollPaneMin=new JScrollPane();
		tabbedPane.addTab("Min. Werte", null, scrollPaneMin, null);
	    scrollPaneMax=new JScrollPane();
		tabbedPane.addTab("Max. Werte", null, scrollPaneMax, null);
	}
	
	/**
	 * Only models that init() has created are notified; with the no-argument constructor, this
	 * does nothing.
	 */
	public void fireTableDataChanged() {
		if(modelMin!=null)modelMin.fireTableDataChanged();
		if(modelMax!=null)modelMax.fireTableDataChanged();
		if(modelMittel!=null)modelMittel.fireTableDataChanged();
		if(modelMomentan!=null)modelMomentan.fireTableDataChanged();
		if(modelEvent!=null)modelEvent.fireTableDataChanged();
	}
	
	
	public EABox2Device getDevice() {
		return device;
	}
	
	/**
	 * Only replaces the reference; existing models keep the device they were built with until
	 * init() runs again.
	 */
	public void setDevice(EABox2Device device) {
		this.device = device;
	}
}
