/*
 * Worker thread that writes a device list into a new Excel workbook with JExcelAPI. run() creates
 * one sheet named with the current date, writes a header in row 0 and one row per device, then
 * writes and closes the file. The add helpers place text or integer cells using the sheet and
 * formats run() creates first. The sheet has 17 columns: type and subtype ids follow the type
 * name, so later columns sit two places right of the dialog table's.
 */
package torronex.Gui.Device.Export;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicDeviceType;
import torronex.Modem;
import torronex.Port;
import torronex.TCPPort;
import torronex.Tools.Toolbox;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.NumberFormats;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class ExportThread extends Thread
{
  ExportDialog exportDialog = null;
  ArrayList<BasicDevice> list = null;

  File file = null;
  WritableWorkbook workbook = null;
  WritableSheet sheet = null;
  Label lable = null;
  WritableCellFormat cf = null;
  WritableCellFormat nf = null;
  jxl.write.Number n = null;

  public ExportThread(ExportDialog exportDialog, ArrayList<BasicDevice> list,
      File file)
  {
    this.exportDialog = exportDialog;
    this.list = list;
    this.file = file;
  }

  public void run()
  {
    try
    {
      // Nothing is saved until write() at the end; close() then finishes the file.
      workbook = Workbook.createWorkbook(file);
      sheet = workbook.createSheet("Export_" + Toolbox.getCurrentTimeString("dd.MM.yyyy"), 0);
      // nf formats numeric cells from add(int) as integers; cf gives text cells Arial 10, not
      // bold, without wrapping.
      nf = new WritableCellFormat(NumberFormats.INTEGER);

      WritableFont wf = new WritableFont(WritableFont.ARIAL,
          10,
          WritableFont.NO_BOLD);
      cf = new WritableCellFormat(wf);
      cf.setWrap(false);
      int row = 0;
      int col = 0;
      double d = 0d;

      lable = new Label(col++, row, "Bezeichnung", cf);
      sheet.addCell(lable);
      lable = new Label(col++, row, "PLZ", cf);
      sheet.addCell(lable);
      lable = new Label(col++, row, "Ort", cf);
      sheet.addCell(lable);
      lable = new Label(col++, row, "Strasse", cf);
      sheet.addCell(lable);
      lable = new Label(col++, row, "Nachname", cf);
      sheet.addCell(lable);
      lable = new Label(col++, row, "Vorname", cf);
      sheet.addCell(lable);
      lable = new Label(col++, row, "Telefon", cf);
      sheet.addCell(lable);
      lable = new Label(col++, row, "E-Mail", cf);
      sheet.addCell(lable);

      lable = new Label(col++, row, "Typ", cf);
      sheet.addCell(lable);
      lable = new Label(col++, row, "Typ ID", cf);
      sheet.addCell(lable);
      lable = new Label(col++, row, "Sub ID", cf);
      sheet.addCell(lable);
      lable = new Label(col++, row, "Name", cf);
      sheet.addCell(lable);
      lable = new Label(col++, row, "Verbindung", cf);
      sheet.addCell(lable);
      lable = new Label(col++, row, "Port", cf);
      sheet.addCell(lable);

      lable = new Label(col++, row, "Anwahl", cf);
      sheet.addCell(lable);
      lable = new Label(col++, row, "Adresse", cf);
      sheet.addCell(lable);
      lable = new Label(col++, row, "Aktiv", cf);
      sheet.addCell(lable);

      Port port = null;
      String verbindung = "";
      String portName = "";
      for (BasicDevice device : list)
      {
        // Incremented before writing, so the first device lands in row 1 under the header in row
        // 0.
        row++;

        port = device.getPort();

        // Same connection and port rules as columns 10 and 11 of ExportTableModel; both strings
        // are set on every path, so no value carries over from the previous device.
        if (port != null)
        {
          if (port instanceof Modem)
          {
            verbindung = "MODEM";
          }
          else
          {
            if (port instanceof TCPPort)
            {
              verbindung = "TCP";
            }
            else
            {
              verbindung = "SERIAL";
            }
          }
          if (device.usePoolModem())
          {
            portName = "POOL";
          }
          else if (port instanceof Modem || port instanceof TCPPort)
          {
            portName = port.getName();
          }
          else
          {
            portName = port.getName() + ":" + device.getBaud() + ":" + device.getBit() + ":" + device.getParity();
          }
        }
        else
        {
          verbindung = "";
          portName = "";
        }

        // Without an address, columns 0 to 7 are not written at all and stay blank.
        if (device.getAddress() != null)
        {
          add(0, row, device.getAddress().getName());
          add(1, row, device.getAddress().getPostalCode());
          add(2, row, device.getAddress().getCity());
          add(3, row, device.getAddress().getStreet());
          add(4, row, device.getAddress().getLastName());
          add(5, row, device.getAddress().getFirstName());
          add(6, row, device.getAddress().getTelephone());
          add(7, row, device.getAddress().getEMail());
        }
        add(8, row, BasicDeviceType.getDefault().getName(device.getDeviceType()));
        // The add overload is chosen by the getter's declared type: int values become integer
        // cells, strings become text cells.
        add(9, row, device.getDeviceType());
        add(10, row, device.getSubType());
        add(11, row, device.getName());
        add(12, row, verbindung);
        add(13, row, portName);
        add(14, row, device.getTelephone());
        add(15, row, device.getDeviceAddress());
        add(16, row, "" + device.isActive());
      }
      // write() must come before close(); any exception here or earlier in run() ends the whole
      // export and goes to the catch below.
      workbook.write();
      workbook.close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // The dialog shows nothing else of the export, so a failure is told to the user here.
      JOptionPane.showMessageDialog(exportDialog, e.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Errors while adding one cell are printed and skipped, so the export goes on with the remaining
   * cells.
   */
  public void add(int col, int row, String text)
  {
    // nvl writes an empty text cell for a null value instead of passing null to Label.
    lable = new Label(col, row, nvl(text), cf);
    try
    {
      sheet.addCell(lable);
    }
    catch (RowsExceededException e)
    {
      e.printStackTrace();
    }
    catch (WriteException e)
    {
      e.printStackTrace();
    }
  }

  public void add(int col, int row, int value)
  {
    n = new jxl.write.Number(col, row, value, nf);

    try
    {
      sheet.addCell(n);
    }
    catch (RowsExceededException e)
    {
      e.printStackTrace();
    }
    catch (WriteException e)
    {
      e.printStackTrace();
    }
  }

  public String nvl(String text)
  {
    if (text == null)
    {
      return "";
    }
    else
    {
      return text;
    }
  }

  public static void main(String[] args)
  {
  }
}
