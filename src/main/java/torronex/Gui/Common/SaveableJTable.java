/*
 * A JTable that exports its whole model: the popup's Kopieren item or the C key copy every row as
 * tab-separated text to the system clipboard, and Speichern opens a file chooser and writes either
 * an .xls workbook through jxl or a delimited text file. Exports read the TableModel, not the
 * view, so sorting does not change what is written, while the selection helpers convert view rows
 * to model rows. BigDecimal cells render and edit through a locale NumberFormat without grouping.
 * The last save directory is kept in InitPara under SAVE_FILE_ROOT.
 */
package torronex.Gui.Common;

import torronex.Tools.InitPara;
import torronex.Tools.Toolbox;

import java.awt.Component;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.NumberFormats;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class SaveableJTable extends JTable implements ClipboardOwner, KeyListener, ActionListener {
  private static final long serialVersionUID = -145400293472396236L;
  /**
   * Codes returned by getColType; 0 there means no name matched.
   */
  public static final int STRING = 1;
  public static final int DATE = 2;
  public static final int TIMESTAMP = 3;
  public static final int BIGDECIMAL = 4;
  public static final int DOUBLE = 5;

  public JPopupMenu popUpMenu = null;
  /**
   * Adds the key listener, popup, BigDecimal renderer and editor, a String editor and a row
   * sorter, but does not set terminateEditOnFocusLost.
   */
  public SaveableJTable(TableModel model) {
    super(model);
    this.addKeyListener(this);
    initPopup();

    NumberFormat n = NumberFormat.getInstance();
    n.setGroupingUsed(false);
    setDefaultRenderer(BigDecimal.class, new BDCellRenderer(n));
    setDefaultEditor(BigDecimal.class, new BDCellEditor(n));
    setDefaultEditor(String.class,new TextCellEditor());
    setAutoCreateRowSorter(true);
  }

  /**
   * Only finishes edits on focus loss and sorts; no popup, key copy or BigDecimal renderer is
   * installed.
   */
  public SaveableJTable() {
    super();
    this.putClientProperty("terminateEditOnFocusLost",Boolean.TRUE);
    setAutoCreateRowSorter(true);
  }

  /**
   * The flag is not read; the setup matches the model constructor except that edits end on focus
   * loss and no String editor is set.
   */
  public SaveableJTable(boolean t) {
    this.putClientProperty("terminateEditOnFocusLost",Boolean.TRUE);
    this.addKeyListener(this);
    initPopup();

    NumberFormat n = NumberFormat.getInstance();
    n.setGroupingUsed(false);
    setDefaultRenderer(BigDecimal.class, new BDCellRenderer(n));
    setDefaultEditor(BigDecimal.class, new BDCellEditor(n));
    setAutoCreateRowSorter(true);
  }

  /**
   * The auto-created sorter can reorder rows, so view indexes are converted, e.g. three rows
   * sorted in reverse put model row 2 at view row 0; -1 means no selection.
   */
  public int getRealSelectedRow() {
    int selected = getSelectedRow();
    if (selected < 0) {
      return -1;
    }
    return convertRowIndexToModel(selected);
  }

  public int[] getRealSelectedRows() {
    int[] selection = getSelectedRows();
    if(selection != null) {
      for (int i = 0; i < selection.length; i++) {
        // Converts in place in the array returned by getSelectedRows.
        selection[i] = convertRowIndexToModel(selection[i]);
      }
      return selection;
    }
    return selection;
  }


  /**
   * Per column the width is the larger of the header's preferred width and the width of the column
   * name drawn by that column's default renderer, raised to at least 50, or 100 for classes whose
   * name contains "date"; e.g. header 40 and cell 30 give 50 preferred and 60 minimum.
   */
  public void initColumnSizes() {
    setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    TableColumn column = null;
    Component comp = null;
    int headerWidth = 0;
    int cellWidth = 0;
    TableCellRenderer headerRenderer = this.getTableHeader().getDefaultRenderer();

    for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
      column = getColumnModel().getColumn(i);
      //wir mussen die HeaderGroesse bestimmen
      comp = headerRenderer.getTableCellRendererComponent(null,column.getHeaderValue(),false, false,0, 0);
      headerWidth = comp.getPreferredSize().width;
      Class columnClass = this.getModel().getColumnClass(i);
      // For class names containing "blob", the String renderer's component is registered as the
      // default renderer for that class.
      if(columnClass.getName().toLowerCase().indexOf("blob") >= 0) {
        comp = this.getDefaultRenderer(String.class).getTableCellRendererComponent(this,getModel().getColumnName(i),false,false,0,i);
        this.setDefaultRenderer(columnClass,(TableCellRenderer)comp);
      }
      else {
        comp = this.getDefaultRenderer(columnClass).getTableCellRendererComponent(this,getModel().getColumnName(i),false,false,0,i);
      }
      cellWidth = comp.getPreferredSize().width;
      if (this.getModel().getColumnClass(i).getName().toLowerCase().indexOf("date") > 0 && cellWidth < 100) {
        cellWidth = 100;
      }
      if(cellWidth < 50) cellWidth = 50;
      //Wir setzen die Breite auf den groessten der beiden Werte
      column.setPreferredWidth(Math.max(headerWidth, cellWidth));
      column.setMinWidth(Math.max(headerWidth, cellWidth)+10);
    }
  }

  public void lostOwnership(Clipboard c, Transferable t) {
  }

  public void copyToClipboard() {
    Clipboard c = getToolkit().getSystemClipboard();
    String text = "";
    String t = null;
    String subText ="";
    TableModel model = this.getModel();
    // Headers come first, tab-separated; Date cells use this pattern, and other text longer than
    // two characters that starts with a digit gets dots turned into commas, e.g. "0.75" becomes
    // "0,75" while "12" stays.
    SimpleDateFormat sdf = getSimpleDateFormat("dd.MM.yyyy HH:mm:ss");
    for(int k=0;k < model.getColumnCount();k++) {
      if(k < model.getColumnCount()-1) {
        text += model.getColumnName(k)+"\t";
      }
      else {
        text += model.getColumnName(k)+"\n";
      }
    }

    Object o = null;
    int count = model.getColumnCount();
    for (int i = 0; i < model.getRowCount(); i++) {
      for(int k=0;k < count;k++) {
        o = model.getValueAt(i,k);
        if(o != null) {
          if(o instanceof Date) {
            t = sdf.format((Date)o);
          }
          else {
            t = o.toString();
            if(t != null && t.length() > 2
               &&Character.isDigit((t.charAt(0))) ) {
              t = t.replace('.',',');
            }
          }
        }
        else {
          t = "";
        }

        if(k < count-1) {
          subText += t+"\t";
        }
        else {
          subText += t+"\n";
        }

      }
      // Rows build up in subText and are moved into text once it exceeds 5000 characters, keeping
      // row order; the tail is added after the loop.
      if(subText.length() > 5000) {
        text += subText;
        subText="";
      }
    }
    if(subText.length() > 0) {
      text += subText;
    }
    StringSelection s = new StringSelection(text);
    // The table registers as owner; lostOwnership does nothing.
    c.setContents(s,this);
  }

  /**
   * A new SimpleDateFormat is built per call, so callers never share one instance.
   */
  protected static SimpleDateFormat getSimpleDateFormat(String format){
    SimpleDateFormat simpleDateFormat = null;
    simpleDateFormat = new SimpleDateFormat(format);
    simpleDateFormat.setCalendar(Calendar.getInstance());
    return simpleDateFormat;
  }


  public void initPopup() {
    popUpMenu = new JPopupMenu();
    JMenuItem m1 = new JMenuItem("Kopieren");
    m1.setActionCommand("copy");
    m1.addActionListener(this);
    JMenuItem m2 = new JMenuItem("Speichern");
    m2.addActionListener(this);
    m2.setActionCommand("save");

    popUpMenu.add(m1);
    popUpMenu.add(m2);
    this.add(popUpMenu);
    this.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        // Only the third-button mask is tested, on press, to show the Kopieren/Speichern popup.
        if ((e.getModifiers() & e.BUTTON3_MASK)== e.BUTTON3_MASK) {
          popUpMenu.show((Component)e.getSource(), e.getX(), e.getY());
        }
      }
    });
  }


  public void keyPressed(KeyEvent e) {
    // Only the key code is tested, so C with or without modifiers copies the whole model, not the
    // selection.
    if(e.getKeyCode() == KeyEvent.VK_C) {
      this.copyToClipboard();
    }
  }

  public void keyReleased(KeyEvent e) {
  }

  public void keyTyped(KeyEvent e) {
  }

  public void actionPerformed(ActionEvent e) {
    String s = e.getActionCommand();
    if(s.equals("copy")) {
      copyToClipboard();
    }
    if(s.equals("save")) {
      saveToFile();
    }
  }


  public void saveToFile() {
    String root = ".";
    // The key is the runtime class name, so each subclass keeps its own directory; without stored
    // settings the chooser starts at ".".
    InitPara p = InitPara.getInitPara(this.getClass().getCanonicalName());
    if(p != null) {
      root = p.getString("SAVE_FILE_ROOT");
      if(root == null) root = ".";
    }

    JFileChooser chooser = new JFileChooser(root);
    chooser.setDialogTitle("Speichern");
    RTFileFilter filter = new RTFileFilter();
    chooser.setFileFilter(filter);
    int returnVal = chooser.showSaveDialog(this);
    if(returnVal == JFileChooser.APPROVE_OPTION) {
      try {
        // Failures storing the chosen directory are printed and saving goes on.
        if(chooser.getSelectedFile().getParent() != null) {
          p.setValue("SAVE_FILE_ROOT",chooser.getSelectedFile().getParent());
          p.save();
        }
      }
      catch(Exception e) {
        e.printStackTrace();
      }
      // The dot test covers the whole path: no dot gives ".xls", a ".xls" ending writes Excel,
      // anything else goes to writeFile; e.g. "dir.old/report" goes to writeFile, which saves
      // "dir.old/report.csv".
      if( chooser.getSelectedFile().getAbsolutePath().toLowerCase().indexOf('.') < 0) {
        writeExcelFile(chooser.getSelectedFile().getAbsolutePath()+".xls");
      }
      else if(chooser.getSelectedFile().getAbsolutePath().toLowerCase().endsWith(".xls")) {
        writeExcelFile(chooser.getSelectedFile().getAbsolutePath());
      }
      else {
        writeFile(chooser.getSelectedFile().getAbsolutePath());
      }
    }
  }

  /**
   * Returns the written file, or null on cancel; ".xls" is added unless the name ends in "xls", so
   * "reportxls" stays as it is.
   */
  public File saveToExcelFile(String startDir) {
    File ret=null;
    JFileChooser chooser = new JFileChooser(startDir);
    chooser.setDialogTitle("Speichern");
    RTFileFilter filter = new RTFileFilter("xls");
    chooser.setFileFilter(filter);
    int returnVal = chooser.showSaveDialog(this);
    if(returnVal == JFileChooser.APPROVE_OPTION) {
      String s = chooser.getSelectedFile().getAbsolutePath();
      ret = chooser.getSelectedFile();
      if(!s.toLowerCase().endsWith("xls")) {
        s += ".xls";
      }
      ret = new File(s);
      writeExcelFile(s);
    }
    return ret;
  }

  public void writeFile(String fileName) {
    try {
    OutputStreamWriter f=null;

    String text = "";
    String t = null;
    TableModel model = this.getModel();
    String delemiter = "\t";
    // Names not ending in .csv or .txt lose any extension after the last separator and get ".csv",
    // e.g. "out.dat" becomes "out.csv"; .csv then uses ';' and .txt keeps the tab.
    if(!fileName.toLowerCase().endsWith(".csv") && !fileName.toLowerCase().endsWith(".txt")) {

      int i = fileName.lastIndexOf(".");
      if(i > 0 && i > fileName.lastIndexOf(File.separatorChar)) {
        fileName = fileName.substring(0,i);
      }
      fileName += ".csv";
    }
    f = Toolbox.getFileWriter(fileName);
    if(fileName.toLowerCase().endsWith(".csv") || fileName.toLowerCase().endsWith(".csv")) {
      delemiter = ";";
    }
    for(int k=0;k < model.getColumnCount();k++) {
      if(k < model.getColumnCount()-1) {
        // Header HTML is stripped with <br> turned into a space so each header stays on one line.
        f.write(removeHTMLNoBr(model.getColumnName(k))+delemiter);
      }
      else {
        f.write(removeHTMLNoBr(model.getColumnName(k))+"\r\n");
      }
    }

    Object o = null;
    int count = model.getColumnCount();
    for (int i = 0; i < model.getRowCount(); i++) {
      for(int k=0;k < count;k++) {
        o = model.getValueAt(i,k);
        if(o != null) {
          if(o instanceof Date) {
            t =  Toolbox.getTimeString(((Date)o).getTime());
          }
          else {
            t = o.toString().trim();
            // Values passing isNumber get dots turned into commas, e.g. "3.5" becomes "3,5"; rows
            // end in CRLF and a blank line follows the last row.
            if(isNumber(t)) {
              t = t.replace('.',',');
            }
          }
        }
        else {
          t = "";
        }

        if(k < count-1) {
          f.write(t+delemiter);
        }
        else {
          f.write(t+"\r\n");
        }
      }
    }
     f.write("\r\n");

     f.flush();
     f.close();

     return;
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  public void writeExcelFile(String fileName) {
    WritableWorkbook workbook = null;
    WritableSheet sheet = null;
    TableModel model = this.getModel();
      try {
        workbook = Workbook.createWorkbook(new File(fileName));
        // One sheet named Export_ plus today's date; row 0 holds the HTML-stripped headers, where
        // <br> becomes a line break, and data starts at row 1.
        sheet = workbook.createSheet("Export_"+Toolbox.getCurrentTimeString("dd.MM.yyyy"),0);


        WritableFont wf = new WritableFont(WritableFont.ARIAL,10,WritableFont.NO_BOLD);
        WritableCellFormat cf = new WritableCellFormat(wf);
        cf.setWrap(false);
        Label l = null;
        int row =0;
        int col =0;
        double d=0.0;


        for(int i=0;i < model.getColumnCount();i++) {
          l = new Label(col,row,removeHTML(model.getColumnName(i)),cf) ;
          sheet.addCell(l);
          col++;
        }
        WritableCellFormat cf2 = new WritableCellFormat(NumberFormats.FLOAT);
        Object o = null;
        String v=null;
        int count = model.getColumnCount();
        for(int i=0;i < model.getRowCount();i++) {
          row++;
          col=0;
          for(int k=0;k < count;k++) {

            o = model.getValueAt(i,k);
            v = "";
            if(o != null) {
              v = o.toString();
              // Numeric text gets commas turned into dots and becomes a FLOAT number cell; if
              // parsing fails, e.g. "1,234.5" turns into "1.234.5", the original text is written
              // as a label.
              if(isNumber(v)) {
                v = v.replace(',','.');
                try {
                  d = Double.parseDouble(v);
                  jxl.write.Number n = new jxl.write.Number(col,row,d,cf2);
                  sheet.addCell(n);
                }
                catch(NumberFormatException e) {
                  l = new Label(col,row,o.toString(),cf);
                  sheet.addCell(l);
                }
              }
              else {
                l = new Label(col,row,v,cf);
                sheet.addCell(l);
              }
            }
            else {
              l = new Label(col,row,v,cf);
            }

            col++;
          }
        }

        workbook.write();
        workbook.close();
        return ;
      }
      catch (Exception e) {
        e.printStackTrace();
      }
  }

  private static String removeHTML(String t) {
    String text = t;
    // Only the exact lowercase html and br tags are handled, and only when the text contains '<'.
    if(text.indexOf("<") >= 0) {
      text = text.replaceAll("<html>","");
      text = text.replaceAll("</html>","");
      text = text.replaceAll("<br>","\n");
    }
    return text;
  }

  private static String removeHTMLNoBr(String t) {
    String text = t;
    if(text.indexOf("<") >= 0) {
      text = text.replaceAll("<html>","");
      text = text.replaceAll("</html>","");
      text = text.replaceAll("<br>"," ");
    }
    return text;
  }

  /**
   * Prüft ob der String v eine Zahl darstellt
   *
   * @param v String
   * @return boolean
   */
  private boolean isNumber(String v) {
    // Any mix of digits, '-', '.' and ',' counts, so "1-2" or "," pass and may fail later when
    // parsed; an empty string is not a number.
    boolean ret = true;
    if (v != null && v.length() > 0) {
      char c = 0;
      for (int i = 0; i < v.length(); i++) {
        c = v.charAt(i);
        if (Character.isDigit(c) || c == '-' || c == '.' || c == ',') {
        }
        else {
          ret = false;
          break;
        }
      }
    }
    else if(v != null && v.length() == 0){
      return false;
    }

    return ret;
  }



  /**
   * Lowercased class names are matched by substring at index above 0, first match wins, e.g.
   * "java.sql.date" gives DATE and "java.lang.string" gives STRING; unmatched classes give 0.
   */
  public int getColType(int col) {
    int colType = 0;
    TableModel model = this.getModel();
    if (model.getColumnClass(col).getName().toLowerCase().indexOf("string") > 0) {
      colType = STRING;
    }
    else if (model.getColumnClass(col).getName().toLowerCase().indexOf("date") > 0) {
      colType = DATE;
    }
    else if (model.getColumnClass(col).getName().toLowerCase().indexOf("timestamp") > 0) {
      colType = TIMESTAMP;
    }
    else if (model.getColumnClass(col).getName().toLowerCase().indexOf("bigdecimal") > 0) {
      colType = BIGDECIMAL;
    }
    else if (model.getColumnClass(col).getName().toLowerCase().indexOf("double") > 0) {
      colType = BIGDECIMAL;
    }
    return colType;
  }

  public void initColumnSizesData() {
    // Turns automatic resizing back on; the minimum widths from initColumnSizes stay in place.
    this.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
  }

}
