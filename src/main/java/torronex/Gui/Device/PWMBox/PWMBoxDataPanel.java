/*
 * Edits the list of program entries of a PWM box device in a table and moves that list between the
 * device, a file and the hardware. The Auswahl button, or Enter or focus loss in the file name
 * field, points the device at a file, reads it and reloads the table. Einfügen and Entfernen
 * change the device's list through the table. Lesen and Schreiben run a data reader or writer
 * through BasicReader, with the read and write buttons disabled until a callback re-enables them.
 */
package torronex.Gui.Device.PWMBox;

import torronex.Device.Common.BasicReader;
import torronex.Device.PWMBox.PWMBoxBasicDataReader;
import torronex.Device.PWMBox.PWMBoxBasicDataWriter;
import torronex.Device.PWMBox.PWMBoxDevice;
import torronex.Device.PWMBox.PWMData;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PWMBoxDataPanel extends DeviceSubPanel implements DataChangeListener, ErrorListener, WriteListener
{
  private JInfoPanel infoPanel;
  private JButton buttonInsert;
  private JButton entfernenButton;
  private JButton dateiSchreibenButton;
  private JButton auswahlButton;
  private MyTextField jTFFile;
  private JLabel dateiLabel;
  private JScrollPane scrollPane_1;
  private JPanel panel_2;
  private JButton schreibenButton;
  private JButton lesenButton;
  private JPanel panel_1;
  private JPanel panel;


  static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.SMS2.Res");


  MainFrame frame = null;
  PWMBoxDevice device = null;

  PWMBoxBasicDataReader deviceReader = null;
  PWMBoxBasicDataWriter deviceWriter = null;

  /**
   * Created in initTable; its model is built on the same device, so reload shows changes made to
   * the device's list.
   */
  PWMDataTable table = null;

  public PWMBoxDataPanel()
  {
    try {
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public PWMBoxDataPanel(MainFrame frame, BasicMainPanel panel, PWMBoxDevice device)
  {
    super(frame, panel, device);
    this.device = device;    
  }
  
  /**
   * jbInit must run before initTable, which places the table in scrollPane_1, and initTable must
   * run before init, which calls table.reload. The change listener is added last.
   */
  public void initComponents() 
  {
    try {
      jbInit();
      initTable();
      init();
      device.addChangeListener(this);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void initTable()
  {
    // On a PWMDataTable, setModel also installs the column editors and renderers, so the model is
    // set before the table goes into the view.
    PWMDataTableModel tableModel = new PWMDataTableModel(device);
    table = new PWMDataTable();
    table.setModel(tableModel);      
    scrollPane_1.getViewport().add(table);
  }

  public String getPanelName()
  {
    return "Programmdaten";
  }

  public void init()
  {
    // A missing file name is shown as an empty field.
    String file =   device.getProgramFile();
    if( file == null ) file = "";
    jTFFile.setText(file);

    table.reload();
    validate();
  }

  public void save()
  {
    try{
      // Only the file name is stored here; the table rows are not copied by this method.
      device.setProgramFile(jTFFile.getText());
      device.save();
    } catch( Exception ex) {
      ex.printStackTrace();
    }
  }

  public void removeListener()
  {
    if( device != null )
      device.removeChangeListener(this);
  }

  /**
   * Same contract as in the basic panel: event 9999 only reports an error, any other event reloads
   * the file name and table, and both cases re-enable the read and write buttons.
   */
  public void dataChanged( Object source, int event )
  {
    // 9999 signals an error
    if( event == 9999 )
      write(source,"\r\nERROR" );
    else
      init();
    setActive();
  }


  private void jbInit() throws Exception
  {                               
    // Builds three areas: a 100-pixel-high toolbar with absolute positions at the top, the
    // scrollable table in the centre and the info panel at the bottom.
    this.setPreferredSize(new Dimension(668, 400));
    this.setLayout(new BorderLayout());
    this.setMinimumSize(new Dimension(0, 0));
    panel = new JPanel();
    panel.setLayout(new BorderLayout());
    panel.setPreferredSize(new Dimension(0, 100));
    this.add(panel, BorderLayout.SOUTH);
    infoPanel = JInfoPanel.create();
    panel.add(infoPanel, BorderLayout.CENTER);
    panel_1 = new JPanel();
    panel_1.setLayout(new BorderLayout());
    this.add(panel_1, BorderLayout.CENTER);
    scrollPane_1 = new JScrollPane();
    panel_1.add(scrollPane_1, BorderLayout.CENTER);
    panel_2 = new JPanel();
    panel_2.setPreferredSize(new Dimension(0, 100));
    panel_2.setLayout(null);
    this.add(panel_2, BorderLayout.NORTH);
    lesenButton = new JButton();
    lesenButton.setBounds(321, 67, 93, 23);
    panel_2.add(lesenButton);
    lesenButton.addActionListener(new DataLesenButtonActionListener());
    lesenButton.setText("Lesen");
    schreibenButton = new JButton();
    schreibenButton.setBounds(430, 67, 93, 23);
    panel_2.add(schreibenButton);
    schreibenButton.addActionListener(new DataSchreibenButtonActionListener());
    schreibenButton.setText("Schreiben");
    dateiLabel = new JLabel();
    dateiLabel.setText("Datei:");
    dateiLabel.setBounds(10, 7, 104, 14);
    panel_2.add(dateiLabel);
    jTFFile = new MyTextField();
    jTFFile.addKeyListener(new JTFFileKeyListener());
    jTFFile.addFocusListener(new JTFFileFocusListener());
    jTFFile.setBounds(58, 5, 356, 19);
    panel_2.add(jTFFile);
    auswahlButton = new JButton();
    auswahlButton.addActionListener(new AuswahlButtonActionListener());
    auswahlButton.setText("Auswahl");
    auswahlButton.setBounds(430, 3, 93, 23);
    panel_2.add(auswahlButton);
    dateiSchreibenButton = new JButton();
    dateiSchreibenButton.addActionListener(new DateiSchreibenButtonActionListener());
    dateiSchreibenButton.setText("Datei Schreiben");
    dateiSchreibenButton.setBounds(10, 40, 163, 23);
    panel_2.add(dateiSchreibenButton);
    entfernenButton = new JButton();
    entfernenButton.addActionListener(new EntfernenButtonActionListener());
    entfernenButton.setText("Entfernen");
    entfernenButton.setBounds(137, 67, 93, 23);
    panel_2.add(entfernenButton);
    buttonInsert = new JButton();
    buttonInsert.addActionListener(new ButtonInsertActionListener());
    buttonInsert.setText("Einf\u00fcgen");
    buttonInsert.setBounds(10, 67, 93, 23);
    panel_2.add(buttonInsert);
  }

  public void setInActive()
  {
    lesenButton.setEnabled(false);
    schreibenButton.setEnabled(false);
  }

  public void setActive()
  {
    lesenButton.setEnabled(true);
    schreibenButton.setEnabled(true);
  }

  /**
   * The buttons stay disabled until dataChanged or writeError calls setActive.
   */
  public void readData()
  {
    deviceReader = new PWMBoxBasicDataReader(device);
    BasicReader.startReader(this, this, deviceReader );
    setInActive();
  }

  public void writeData()
  {
    // save runs first so the device holds the current file name when the writer starts.
    save();
    deviceWriter = new PWMBoxBasicDataWriter(device);
    BasicReader.startReader(this, this, deviceWriter );
    setInActive();
  }


  private class DataLesenButtonActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent evt)
    {
      readData();
    }
  }

  private class DataSchreibenButtonActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent evt)
    {
      writeData();
    }
  }

  public void writeError(Object source, int code, String text)
  {
      write(source,text);
      setActive();
  }

  public void write(Object source, String text)
  {
    if( !( source instanceof IPortReader) )
      infoPanel.write(text);
  }

  private class AuswahlButtonActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent evt)
    {
      selectFile();
    }
  }

  public void selectFile()
  {
    // A null or empty result leaves everything unchanged. A name with no dot anywhere gets .txt
    // appended, e.g. prog becomes prog.txt, while prog.dat is kept as is.
    String value = Toolbox.selectFile( frame, "." );
    if( value != null &&  value.length() > 0 )
    {
      if( value.indexOf(".") < 0 ) value += ".txt";
      jTFFile.setText( value );
      device.setProgramFile(value);
      // The file is read into the device before the table is reloaded, so the table shows the new
      // contents.
      device.readFile();
      table.reload();
    }
  }

 
  private class DateiSchreibenButtonActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent evt)
    {
        // Writes the device's current data to its program file. The name comes from the device,
        // not from the text field, which is copied over only by Enter, focus loss, Auswahl or
        // save.
        device.writeFile();
    }
  }

  private class ButtonInsertActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent evt)
    {
      add();
    }
  }

  private class EntfernenButtonActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent evt)
    {
      table.remove();
    }
  }


  private class JTFFileKeyListener extends KeyAdapter
  {
    public void keyReleased(KeyEvent e)
    {
      // Enter with a non-empty name switches the device to that file and reloads it, and an empty
      // field is ignored.
      if( e.getKeyCode() == KeyEvent.VK_ENTER && jTFFile.getText().length() > 0  )
      {
        device.setProgramFile(jTFFile.getText() );
        device.readFile();
        table.reload();
      }
    }
  }

  private class JTFFileFocusListener extends FocusAdapter
  {
    public void focusLost(FocusEvent e)
    {
      // Leaving the field reads the named file again even if the name is unchanged, and an empty
      // field is ignored.
      if( jTFFile.getText().length() > 0 )
      {
        device.setProgramFile(jTFFile.getText() );
        device.readFile();
        table.reload();
      }
    }
  }

  /**
   * Inserts ten default entries directly after the selected row, or at the top when nothing is
   * selected, because getSelectedRow returns -1 and the index becomes 0. All ten go to the same
   * index, so each new entry pushes the previous one down. The list is capped at 250 entries: with
   * 245 only five are added, and with 250 none.
   */
  public void add()
  {
    PWMData data = null;
    int actIndex = table.getSelectedRow() + 1; 
    for( int i=0;i<10;i++ )
    {
      data = new PWMData(false,5,5,"s",false);
      if( device.pwmData().size() < 250 )
        device.pwmData().add(actIndex, data );
    }
    table.reload();
  }

}
