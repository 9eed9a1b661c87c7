/*
 * Shows the eight measured values of an NTC module device and lets the user read them again.
 * initComponents picks the unit from the device subtype, builds the fixed-position fields with
 * jbInit, fills them with init and registers the panel as a change listener on the device. The
 * read button calls readData, which starts a new NTCDeviceReader through BasicReader, passes this
 * panel twice and disables the button. dataChanged then refreshes the fields, or writes an error
 * to the info panel, and enables the button again; writeError also enables it. removeListener
 * undoes the registration.
 */
package torronex.Gui.Device.NTCModul;

import torronex.Device.Common.BasicReader;
import torronex.Device.NTCModul.NTCDeviceReader;
import torronex.Device.NTCModul.NTCModulDevice;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel der die aktuellen Temperaturen anzeigt.
 */
public class NTCModulTempPanel  extends DeviceSubPanel implements DataChangeListener, ErrorListener, WriteListener
{
   /**
    * Bottom area that shows text passed to write.
    */
   private JInfoPanel infoPanel;
   private JLabel label_8;
   private JLabel label_7;
   private JLabel label_6;
   private JLabel label_5;
   private JLabel label_4;
   private JLabel label_3;
   private JLabel label_2;
   private JLabel label;
   private MyTextField jTFTemperatur8;
   private JLabel atbefehl3_6;
   private MyTextField jTFTemperatur7;
   private JLabel atbefehl3_5;
   private MyTextField jTFTemperatur6;
   private JLabel atbefehl3_4;
   private MyTextField jTFTemperatur5;
   private JLabel atbefehl3_3;
   private MyTextField jTFTemperatur4;
   private JLabel atbefehl3_2;
   private MyTextField jTFTemperatur3;
   private JLabel atbefehl3_1;
   private JButton lesenButton;
   private JLabel atbefehl3;
   private MyTextField jTFTemperatur2;
   private JLabel atbefehl2;
   /**
    * Field for value 1; fields 2 to 8 follow in the left column (1–4) and the right column (5–8).
    */
   private MyTextField jTFTempertur1;
   private JPanel panel_1;
   private JPanel panel;
static   ResourceBundle res = ResourceBundle
         .getBundle("res.Gui.Device.SMS2.Res");
   // Referenz auf Mainframe
   MainFrame frame = null;
   // Modul für das die Parameter gelesen / gesetzt werden
   NTCModulDevice device = null;
   // Reader um Daten zu lesen
   NTCDeviceReader deviceReader = null;
   
   /**
    * Default unit for temperatures. jbInit reads it once, when it creates the eight unit labels,
    * so a later change does not update them.
    */
   String unit="°C";

   public NTCModulTempPanel()
   {
      // The no-arg constructor builds the components with the default unit and no device, so init
      // and removeListener see a null device here.
      try
      {
         jbInit();
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

   /**
    * erzeugt ein Panel fuer einen NTCModul.
    * 
    * @param frame
    *           Referenz auf MainFrame
    * @param device
    */
   public NTCModulTempPanel(MainFrame frame, BasicMainPanel parent,
         NTCModulDevice device)
   {
      // Only stores the device; the components are not built until initComponents runs.
      super(frame, parent, device);
      this.device = device;
   }

   @Override
   public void initComponents()
   {
      try
      {
         // The unit must be set before jbInit, because each unit label copies the string when it
         // is created. Any subtype other than 0–10 V or 0–20 mA keeps "°C".
         if(device.getSubType()==NTCModulDevice.SUBTYPE_0_10V)
            unit="V";
         else if(device.getSubType()==NTCModulDevice.SUBTYPE_0_20MA)
            unit="mA";
         jbInit();
         init();
         // Registered last, so if jbInit or init throws, the panel is never registered and gets no
         // updates.
         device.addChangeListener(this);
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }

   }
   @Override
   public String getPanelName()
   {
      // Tab title follows the same subtype choice as the unit; every other subtype falls back to
      // "Temperaturen".
      if(device.getSubType()==NTCModulDevice.SUBTYPE_0_10V)
         return "Spannungen";
      else if(device.getSubType()==NTCModulDevice.SUBTYPE_0_20MA)
         return "Ströme";
      return "Temperaturen";
   }
   /**
    * initialisiert die Panelfelder mit den gelesenen Parametern.
    */
   @Override
   public void init()
   {
      // Field n shows element n-1 of device.getRealTemperatur(). The array must hold at least
      // eight elements, or an index exception is thrown here.
      jTFTempertur1.setText(getTemp(device.getRealTemperatur()[0]));
      jTFTemperatur2.setText(getTemp(device.getRealTemperatur()[1]));
      jTFTemperatur3.setText(getTemp(device.getRealTemperatur()[2]));
      jTFTemperatur4.setText(getTemp(device.getRealTemperatur()[3]));
      jTFTemperatur5.setText(getTemp(device.getRealTemperatur()[4]));
      jTFTemperatur6.setText(getTemp(device.getRealTemperatur()[5]));
      jTFTemperatur7.setText(getTemp(device.getRealTemperatur()[6]));
      jTFTemperatur8.setText(getTemp(device.getRealTemperatur()[7]));
      this.validate();
   }

   public String getTemp(double value)
   {
      // Plain Double to String conversion with no rounding and no unit; for example 21.5 gives
      // "21.5", 20 gives "20.0" and NaN gives "NaN".
      return value+"";
   }

   /**
    * Speichert die Panelinhalte in Device.
    */
   public void save()
   {
      try
      {
         // Exceptions are only printed, so a caller cannot tell that saving failed.
         device.save();
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
      }
   }

   public void removeListener()
   {
      // The check covers the no-arg constructor, which leaves device null.
      if (device != null)
      {
         device.removeChangeListener(this);
      }
      
   }
   
// DataChangeListener
   /**
    * Implementation der DeviceListener Schnittstelle.
    * 
    * @param source
    *           Quelle des Changes auf device.
    */
   public synchronized void dataChanged(Object source, int type)
   {
      // 9999 meldet einen Gerätefehler
      if (type == 9999)
      {
         // The text goes through write, which drops it when the source is an IPortReader, so in
         // that case no error appears.
         write(source,"\r\nERROR");
      }
      else
      {
         init();
      }
      // Ends the disabled state that readData set, for errors and for normal updates alike.
      setActive();
   }
   
   
   private void jbInit() throws Exception
   {
      // The centre panel uses absolute positions. Labels "1."–"8." sit 32 px left of their fields,
      // and unit labels sit 6 px right of each 55 px field (68+55+6=129, 304+55+6=365). Rows are
      // at about y=43, 77, 113 and 152.
      setPreferredSize(new Dimension(668, 400));
      setLayout(new BorderLayout());
      setMinimumSize(new Dimension(0, 0));
      panel = new JPanel();
      panel.setLayout(new BorderLayout());
      // Only the height counts in the SOUTH slot, so the info area is 100 px high.
      panel.setPreferredSize(new Dimension(0, 100));
      add(panel, BorderLayout.SOUTH);

      infoPanel = JInfoPanel.create();
      panel.add(infoPanel, BorderLayout.CENTER);

      panel_1 = new JPanel();
      // With a null layout the setBounds calls below decide placement, and nothing rearranges the
      // fields on resize.
      panel_1.setLayout(null);
      add(panel_1, BorderLayout.CENTER);

      jTFTempertur1 = new MyTextField();
      jTFTempertur1.setBounds(68, 43, 55, 20);
      panel_1.add(jTFTempertur1);

      atbefehl2 = new JLabel();
      atbefehl2.setText("1.");
      atbefehl2.setBounds(36, 43, 26, 20);
      panel_1.add(atbefehl2);

      jTFTemperatur2 = new MyTextField();
      jTFTemperatur2.setBounds(68, 77, 55, 20);
      panel_1.add(jTFTemperatur2);

      atbefehl3 = new JLabel();
      atbefehl3.setText("2.");
      atbefehl3.setBounds(36, 76, 26, 20);
      panel_1.add(atbefehl3);

      lesenButton = new JButton();
      // Placed below both columns; its listener starts a full read.
      lesenButton.addActionListener(new LesenButtonActionListener());
      lesenButton.setText("Lesen");
      lesenButton.setBounds(188, 240, 93, 23);
      panel_1.add(lesenButton);

      atbefehl3_1 = new JLabel();
      atbefehl3_1.setText("3.");
      atbefehl3_1.setBounds(36, 113, 26, 20);
      panel_1.add(atbefehl3_1);

      jTFTemperatur3 = new MyTextField();
      jTFTemperatur3.setBounds(68, 114, 55, 20);
      panel_1.add(jTFTemperatur3);

      atbefehl3_2 = new JLabel();
      atbefehl3_2.setText("4.");
      atbefehl3_2.setBounds(36, 151, 26, 20);
      panel_1.add(atbefehl3_2);

      jTFTemperatur4 = new MyTextField();
      jTFTemperatur4.setBounds(68, 152, 55, 20);
      panel_1.add(jTFTemperatur4);

      atbefehl3_3 = new JLabel();
      atbefehl3_3.setText("5.");
      atbefehl3_3.setBounds(272, 43, 26, 20);
      panel_1.add(atbefehl3_3);

      jTFTemperatur5 = new MyTextField();
      jTFTemperatur5.setBounds(304, 43, 55, 20);
      panel_1.add(jTFTemperatur5);

      atbefehl3_4 = new JLabel();
      atbefehl3_4.setText("6.");
      atbefehl3_4.setBounds(272, 77, 26, 20);
      panel_1.add(atbefehl3_4);

      jTFTemperatur6 = new MyTextField();
      jTFTemperatur6.setBounds(304, 77, 55, 20);
      panel_1.add(jTFTemperatur6);

      atbefehl3_5 = new JLabel();
      atbefehl3_5.setText("7.");
      atbefehl3_5.setBounds(272, 113, 26, 20);
      panel_1.add(atbefehl3_5);

      jTFTemperatur7 = new MyTextField();
      jTFTemperatur7.setBounds(304, 113, 55, 20);
      panel_1.add(jTFTemperatur7);

      atbefehl3_6 = new JLabel();
      atbefehl3_6.setText("8.");
      atbefehl3_6.setBounds(272, 152, 26, 20);
      panel_1.add(atbefehl3_6);

      jTFTemperatur8 = new MyTextField();
      jTFTemperatur8.setBounds(304, 152, 55, 20);
      panel_1.add(jTFTemperatur8);
      
      label = new JLabel();
      label.setText(unit);
      label.setBounds(129, 46, 26, 14);
      panel_1.add(label);
      
      label_2 = new JLabel();
      label_2.setText(unit);
      label_2.setBounds(129, 79, 26, 14);
      panel_1.add(label_2);
      
      label_3 = new JLabel();
      label_3.setText(unit);
      label_3.setBounds(129, 116, 26, 14);
      panel_1.add(label_3);
      
      label_4 = new JLabel();
      label_4.setText(unit);
      label_4.setBounds(129, 154, 26, 14);
      panel_1.add(label_4);
      
      label_5 = new JLabel();
      label_5.setText(unit);
      label_5.setBounds(365, 45, 26, 14);
      panel_1.add(label_5);
      
      label_6 = new JLabel();
      label_6.setText(unit);
      label_6.setBounds(365, 79, 26, 14);
      panel_1.add(label_6);
      
      label_7 = new JLabel();
      label_7.setText(unit);
      label_7.setBounds(365, 116, 26, 14);
      panel_1.add(label_7);
      
      label_8 = new JLabel();
      label_8.setText(unit);
      label_8.setBounds(365, 154, 26, 14);
      panel_1.add(label_8);
   }

   /**
    * Lesen Button. Löst das komplette Lesen aus.
    */
   private class LesenButtonActionListener implements ActionListener
   {
      public LesenButtonActionListener()
      {
         super();
      }

      /**
       * Runs on the Swing event thread and only delegates to readData.
       */
      public void actionPerformed(final ActionEvent arg0)
      {
         readData();
      }
   }
   public void setInActive()
   {
      lesenButton.setEnabled(false);
   }

   public void setActive()
   {
      lesenButton.setEnabled(true);
   }

   public void readData()
   {
      // A new reader is made for every click, replacing the previous reference.
      deviceReader = new NTCDeviceReader(device);
      BasicReader.startReader(this, this, deviceReader);
      // The button stays disabled until dataChanged or writeError enables it again.
      setInActive();
   }

   
   // WriteListener Schnittstelle um Konsolenausgaben zu machen
// ///////////////////////////////////////
   public void writeError(Object source, int type, String text)
   {
      // Only enables the button again; the error text is not shown.
      setActive();
   }
   public void write(Object source, String text)
   {
      // Output whose source is an IPortReader is ignored; all other text is added to the info
      // panel.
      if (!(source instanceof IPortReader))
      {
         infoPanel.write(text);
      }
   }
}
