/*
 * Modal dialog that lists the devices from BasicDevice.list() in a read-only ExportTable and can
 * save them to an Excel file. The constructor builds the layout first. It then fills the table
 * model on a background thread and loads the settings that hold the last export folder. The save
 * button runs export(), which asks for a file, remembers its folder and passes a fresh device list
 * to an ExportThread. The close button only disposes the dialog.
 */
package torronex.Gui.Device.Export;

import torronex.Device.Common.BasicDevice;
import torronex.Tools.InitPara;
import torronex.Tools.Toolbox;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ExportDialog extends JDialog
{
  static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.Export.Res");
  private ExportTable table;
  private JScrollPane scrollPane;
  private JButton beendenButton;
  private JButton speichernButton;
  private JPanel panel;

  ExportTableModel model = null;
  InitPara initPara = null;

  public ExportDialog(Frame owner)
  {
    super(owner);
    // Being modal, the dialog blocks the owner frame until it is disposed; the export runs on its
    // own thread and does not close the dialog.
    setModal(true);
    this.frame = owner;
    jbInit();
    startInit();
    try
    {
      initPara = InitPara.getInitPara(this.getClass().getCanonicalName());
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit()
  {
    this.setTitle(res.getString("export"));
    panel = new JPanel();
    panel.setPreferredSize(new Dimension(0, 50));
    panel.setMinimumSize(new Dimension(0, 50));
    panel.setLayout(null);
    this.getContentPane().add(panel, BorderLayout.NORTH);
    speichernButton = new JButton();
    speichernButton
        .addActionListener(new ExportDialog.SpeichernButtonActionListener());
    speichernButton.setText(res.getString("speichern"));
    speichernButton.setBounds(new Rectangle(229, 10, 106, 26));
    panel.add(speichernButton);
    beendenButton = new JButton();
    beendenButton
        .addActionListener(new ExportDialog.BeendenButtonActionListener());
    beendenButton.setText(res.getString("beenden"));
    beendenButton.setBounds(new Rectangle(376, 10, 106, 26));
    panel.add(beendenButton);

    scrollPane = new JScrollPane();
    this.getContentPane().add(scrollPane, BorderLayout.CENTER);
    table = new ExportTable();
    scrollPane.setViewportView(table);
  }

  private class SpeichernButtonActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      export();
    }
  }

  private class BeendenButtonActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      dispose();
    }
  }

  Frame frame = null;

  public void export()
  {
    String startDir = initPara.getString("FOLDER_NAME");
    if (startDir == null)
    {
      startDir = File.separator;
    }
    String fileName = Toolbox.selectExcelFile(frame, startDir);
    if (fileName != null && fileName.length() > 0)
    {
      // The Excel extension is added only when the chosen path has no dot at all, e.g. "geraete"
      // becomes "geraete.xls" while "geraete.csv" is kept; a dot in a folder name also counts.
      if (fileName.indexOf(".") < 0)
      {
        fileName = fileName + ".xls";
      }
      File file = null;
      try
      {
        file = new File(fileName);
        if (file != null)
        {
          // Stores the chosen file's folder so the next export opens there; getCanonicalPath can
          // throw IOException, which is printed and skips the export.
          initPara.setValue("FOLDER_NAME", file.getParentFile()
              .getCanonicalPath());
          export(file);
        }
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
  }

  public void export(File file)
  {
    // Fetches the device list anew at save time instead of reusing the list held by the table
    // model.
    ArrayList<BasicDevice> list = BasicDevice.list();
    ExportThread t = new ExportThread(this, list, file);
    t.start();
  }

  public void startInit()
  {
    // Fills the table on a separate thread so the constructor returns without waiting for the
    // device list.
    Thread t = new Thread()
    {
      public void run()
      {
        initTable();
      }
    };
    t.start();
  }

  public void initTable()
  {
    invalidate();
    ArrayList<BasicDevice> list = BasicDevice.list();

    model = new ExportTableModel(list);
    table.setModel(model);
    validate();
  }
}
