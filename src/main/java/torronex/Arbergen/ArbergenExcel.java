/*
 * Reads the first three sheets of an .xls workbook with the jxl library and keeps each complete
 * data row as an ArbergenData. The constructor does all the reading, so the object is ready once
 * built. list() hands out the internal list itself, which ArbergenParser later shrinks by removing
 * matched rows. getText turns cells into trimmed text, and nvl maps missing values to an empty
 * string.
 */
package torronex.Arbergen;

import torronex.Debug;

import java.io.File;
import java.util.ArrayList;

import jxl.Cell;
import jxl.CellType;
import jxl.DateCell;
import jxl.LabelCell;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;

public class ArbergenExcel {

    File file = null;
    /**
     * Returned by reference from list(), so removals made by ArbergenParser change this list.
     */
    ArrayList<ArbergenData> list = new ArrayList<ArbergenData>();
    // The error that ended reading, shown by ArbergenDialog; null when the workbook was read.
    Exception error = null;

    public ArbergenExcel(File file) {
        this.file = file;
        // Reading happens during construction. Errors are printed and kept in error, leaving list
        // empty or partly filled.
        readDocument();
    }

    public void readDocument() {
        String wohnung = null;
        String medium = null;
        String bezeichnung = null;
        String serienNummer = null;
        String einheit = null;
        String primaer = null;
        String sekundaer = null;
        String datenLogger = null;
        try {
            // Cleared first so that calling readDocument again neither duplicates rows nor keeps
            // an old error.
            list.clear();
            error = null;
            WorkbookSettings ws = new WorkbookSettings();
            ws.setEncoding("Cp1252");
            Workbook workbook = Workbook.getWorkbook(file, ws);
            Sheet sheet = null;
            Cell c[] = null;
            int r = 0;
            int count = 0;
            String text = null;
            ArbergenData data = null;
            for (int sheetIndex = 0; sheetIndex < 3; sheetIndex++) {
                sheet = workbook.getSheet(sheetIndex);
                // Starting at index 1 skips the first row of each sheet.
                for (r = 1; r < sheet.getRows(); r++) {
                    count++;
                    c = sheet.getRow(r);
                    // Only rows with 13 or more cells are read, so index 12 exists; shorter rows
                    // are skipped whatever they contain.
                    if (c.length>12) {
                        wohnung = getText(c[1]);
                        medium = getText(c[2]);
                        bezeichnung = getText(c[3]);
                        serienNummer = getText(c[4]);
                        einheit = getText(c[6]);
                        primaer = getText(c[7]);
                        sekundaer = getText(c[8]);
                        datenLogger = getText(c[12]);

                        Debug.println("wohnung:" + wohnung);
                        // Only rows with all fields filled, skipping header rows
                        if (!wohnung.equals("") && !medium.equals("") && !bezeichnung.equals("") && !serienNummer.equals("") && !einheit.equals("") && !primaer.equals("") && !sekundaer.equals("") && !datenLogger.equals("") && !serienNummer.equals("Seriennummer")) {
                            data = new ArbergenData(wohnung, medium, bezeichnung, serienNummer, einheit, primaer, sekundaer, datenLogger);
                            list.add(data);
                            Debug.println("Data:" + data);
                        }
                    }
                }
            }
            workbook.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Rows added before the failure stay in list.
            error = e;
        }
    }

    public ArrayList<ArbergenData> list() {
        return list;
    }

    /**
     * Only label, number and date cells give text; any other cell type yields "". Numbers are cut
     * to int, so 12.9 becomes "12" and -3.7 becomes "-3".
     */
    public String getText(Cell c) {
        String s = null;
        if (c.getType() == CellType.LABEL) {
            LabelCell lc = (LabelCell) c;
            s = lc.getString();
        }
        if (c.getType() == CellType.NUMBER) {
            NumberCell nc = (NumberCell) c;
            s = "" + (int) nc.getValue();
        }
        if (c.getType() == CellType.DATE) {
            DateCell dc = (DateCell) c;
            s = dc.getDate().toString();
        }
        return nvl(s).trim();
    }

    public String nvl(String s) {
        if (s == null) {
            return "";
        }
        return s;
    }

    /**
     * Reads Arbergen.xls from the working directory as a standalone run; the object is not used
     * afterwards.
     */
    public static void main(String[] args) {
        try {
            Debug.init();
            File file = new File("Arbergen.xls");
            ArbergenExcel arbergenExcel = new ArbergenExcel(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.exit(0);
    }
}
