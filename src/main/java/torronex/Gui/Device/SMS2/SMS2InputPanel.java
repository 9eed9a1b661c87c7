/*
 * Builds the sub-panels for an SMS2 device, picking them by Main.getType(), and caches the list on
 * first use. It keeps references to the standard panels so that it can pass relay changes and save
 * calls on to them. When the connection closes, it clears the device's read flag and deactivates
 * the main panel after half a second on a separate thread.
 */
package torronex.Gui.Device.SMS2;

import torronex.Device.SMS2.SMS2Device;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Device.DeviceInputPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.Device.SMS2.MQTT.MQTTPanel;
import torronex.Gui.MainFrame;
import torronex.Main;

import java.awt.BorderLayout;
import java.util.ArrayList;

/**
 * This Class implements the Input Panel for SMS2 Devices
 */
public class SMS2InputPanel extends DeviceInputPanel
{
private static final long serialVersionUID = 5062618585977723318L;
BorderLayout borderLayout1 = new BorderLayout();
  /**
   * Holds the same device passed to super, kept with its SMS2Device type.
   */
  SMS2Device device     = null;
  
  /**
   * These references stay null until subPanels() creates the matching panel, and they also stay
   * null for types that never get it. relaisChanged and saveAll skip any that are null.
   */
  DeviceParaPanel deviceParaPanel = null;
  
  DeviceDigitalPanel	deviceDigitalPanel = null;
  
  DeviceAnalogPanel deviceAnalogPanel =null;

  DeviceAkkuPanel deviceAkkuPanel = null;
  
  MQTTPanel mqttPanel = null;


  /**
   * Creates a new SMS2InputPanel object
   */
  public SMS2InputPanel()
  {
    try
    {
      jbInit();
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
  }

  /**
   * Creates a new SMS2InputPanel object
   *
   * @param frame Reference to JFrame
   * @param panel Reference to BasicMainpanel
   * @param device Reference  to Device
   */
  public SMS2InputPanel(MainFrame frame, BasicMainPanel panel, SMS2Device device)
  {
    super(frame, panel, device);

    this.device = device;
  }

  /*
   * Tab Panels are SubPanels from BasicFrame, Panels with Labels and Buttons,
   * That don't necessary  need to be in Tab Panels
   *
   * @see torronex.Gui.Device.DeviceInputPanel#subPanels()
   */
  @Override
  public ArrayList<DeviceSubPanel> subPanels()
  {
    // The list is built only once, so later calls return the same panels and Main.getType() is
    // checked only at the first call.
    if (subPanels == null)
    {
      subPanels = new ArrayList<DeviceSubPanel>();

    	
      // The Stulz variants are not stored in fields, so relaisChanged and saveAll never reach
      // them.
      if( Main.getType() == Main.COMSERVER_STULZ || 
    	  Main.getType() == Main.COMSERVER_STULZ_SERIAL ||
    	  Main.getType() == Main.COMSERVER_COMPTROL_VARIO )
      {
	      subPanels.add(new StulzDeviceParaPanel(frame, panel, device));
	      subPanels.add(new StulzDeviceDigitalPanel(frame, panel, device));
	      subPanels.add(new StulzDeviceAnalogPanel(frame, panel, device));
      }
      else
      {
    	  // Each standard panel gets a reference back to this input panel.
    	  deviceParaPanel = new DeviceParaPanel(frame, panel, device);
    	  deviceParaPanel.setSms2InputPanel(this);
    	  subPanels.add(deviceParaPanel);
    	  
          deviceDigitalPanel  = new DeviceDigitalPanel(frame, panel, device);
          deviceDigitalPanel.setSms2InputPanel(this);
          subPanels.add(deviceDigitalPanel);
          
          deviceAnalogPanel  = new DeviceAnalogPanel(frame, panel, device);
          deviceAnalogPanel.setSms2InputPanel(this);
          subPanels.add(deviceAnalogPanel);
      }
      
      
      
      // The accu panel is added for every type except these three.
      if( Main.getType() != Main.COMSERVER_BROETJE_SMS22 &&
    	  Main.getType() != Main.COMSERVER_NOW_SMS &&
    	  Main.getType() != Main.COMSERVER_NOW_SMS_AGRO )
      {
          deviceAkkuPanel = new DeviceAkkuPanel(frame, panel, device);
          deviceAkkuPanel.setSms2InputPanel(this);
          subPanels.add(deviceAkkuPanel);
      }
      
      // For the Stulz and Comptrol types, deviceParaPanel is still null when it is passed to
      // MQTTPanel here.
      mqttPanel = new MQTTPanel(frame, panel, device, deviceParaPanel);
      subPanels.add(mqttPanel);
	      
      
      // The update panel is always added last and is kept only in the list, so saveAll does not
      // save it.
      SMS2UpdatePanel sms2UpdatePanel = new SMS2UpdatePanel(frame, panel, device);
      
      subPanels.add(sms2UpdatePanel);
      

    }
    
   
    
    
    return subPanels;
  }

  /**
   * Only the parameter, digital and analog panels are notified; the accu and MQTT panels are not.
   */
  public void relaisChanged()
  {
    if (deviceParaPanel != null)
    {
    	deviceParaPanel.relaisTypeChanged();
    }
    
    if (deviceDigitalPanel != null)
    {
    	deviceDigitalPanel.relaisChanged();
    }
    
    if (deviceAnalogPanel != null)
    {
    	deviceAnalogPanel.relaisChanged();
    }


  }

  private void jbInit() throws Exception
  {
    this.setLayout(borderLayout1);
    
  }
  
  /**
   * Saves in a fixed order, from parameters down to MQTT, and skips any panel that was not
   * created.
   */
  public void saveAll()
  {
	  
	  if (deviceParaPanel != null)
	    {
	    	deviceParaPanel.save();
	    }
	    
	    if (deviceDigitalPanel != null)
	    {
	    	deviceDigitalPanel.save();
	    }
	    
	    if (deviceAnalogPanel != null)
	    {
	    	deviceAnalogPanel.save();
	    }
	    
	    if (deviceAkkuPanel != null)
	    {
	    	deviceAkkuPanel.save();
	    }
	    
	    if (mqttPanel != null)
	    {
	    	mqttPanel.save();
	    }
	  
	  
  }
  
  @Override
  public void connectionWasClosed()
  {
	  // The read flag is cleared at once, before the delayed deactivation.
	  device.setHasRead(false);
	  
	  // Deactivate the panel after a short delay
	  Thread t = new Thread()
	  {
		  @Override
		  public void run()
		  {
			  try {
				sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			  // This runs even when the sleep was interrupted, so the panel is still deactivated,
			  // only sooner.
			  panel.setInActive();
		  }
	  };
	  
	  t.start();
	  
  }

}
