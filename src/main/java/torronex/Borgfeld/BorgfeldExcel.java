/*
 * Reads the first three sheets of an Excel 2003 workbook, one per medium, into BorgfeldData rows.
 * The column holding the MSL name differs by sheet. Rows missing required values, and header rows,
 * are dropped. Cell values become trimmed strings through getText.
 */
package torronex.Borgfeld;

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

/**
 * Reads the workbook in the constructor; errors are printed and kept in error, leaving the list
 * empty or partial.
 */
public class BorgfeldExcel
{
	File file = null;
	ArrayList<BorgfeldData> list = new ArrayList<>();
	// The error that ended reading, shown by BorgfeldDialog; null when the workbook was read.
	Exception error = null;

	public BorgfeldExcel(File file)
	{
		this.file = file;
		readDocument();
	}

	public void readDocument()
	{
		String mslName          = null;
		String wohnung          = null;
		String medium           = null;
		String serienNummer     = null;
		String primaer          = null;

		try {
			list.clear();
			error = null;

			WorkbookSettings ws = new WorkbookSettings();
			ws.setEncoding("Cp1252");

			Workbook workbook = Workbook.getWorkbook(file, ws);

			Sheet sheet = null;
			Cell[] c = null;

			int count = 0;
			String text = null;

			BorgfeldData data = null;

			// Sheets 0 to 2 are electricity, heat and water, in that fixed order.
			for (int sheetIndex = 0; sheetIndex < 3; sheetIndex++) {

				sheet = workbook.getSheet(sheetIndex);

				// Rows start at index 3, past the sheet's header area.
				for (int r = 3; r < sheet.getRows(); r++) {

					count++;

					c = sheet.getRow(r);

					// Rows with 8 or more cells are read; shorter rows are skipped.
					if (c.length > 7) {

						wohnung = getText(c[1]);
						serienNummer = getText(c[2]);
						primaer = getText(c[3]);

						medium = "";

						if (sheetIndex == 0) {
							medium = "Strom";
							mslName = getText(c[7]);
						} else if (sheetIndex == 1) {
							medium = "Wärme";
							// Heat and water sheets may be too short for their name column, giving
							// an empty name that rejects the row below.
							mslName = c.length > 10 ? getText(c[10]) : "";
						} else if (sheetIndex == 2) {
							medium = "Wasser";
							mslName = c.length > 11 ? getText(c[11]) : "";

							// Always true here, since the row has more than 7 cells, so the water
							// sheet takes its medium from column 6.
							if (c.length > 5) {
								medium = getText(c[6]);
							}
						}

						// A row is dropped if the name, flat, medium or primary address is empty,
						// if the flat reads Wohnung (a header row), or if the trimmed address has
						// more than 3 characters.
						if (mslName == null || mslName.length() == 0 || wohnung.equals("") || wohnung.equals("Wohnung") || medium.equals("") || primaer.equals("") || primaer.trim().length() > 3) {
							// Weiter
						} else {
							data = new BorgfeldData(mslName, wohnung, medium, serienNummer, primaer);
							list.add(data);
							Debug.println("Data:"+data);
						}
					}
				}
			}

			workbook.close();

		} catch (Exception e) {
			e.printStackTrace();
			error = e;
		}
	}

	public ArrayList<BorgfeldData> list()
	{
		return list;
	}

	/**
	 * Cells other than label, number or date give an empty string.
	 */
	public String getText(Cell c)
	{
		String s = null;

		if (c.getType() == CellType.LABEL) {
			LabelCell lc = (LabelCell) c;
			s = lc.getString();
		}

		if (c.getType() == CellType.NUMBER) {
			NumberCell nc = (NumberCell) c;
			// Numbers are cut to int, so 12.7 becomes 12 and primary addresses compare as plain
			// decimal text.
			s = "" + (int) nc.getValue();
		}

		if (c.getType() == CellType.DATE) {
			DateCell dc = (DateCell) c;
			s = dc.getDate().toString();
		}

		return nvl(s).trim();
	}

	public String nvl(String s)
	{
		if (s == null) {
			return "";
		} else {
			return s;
		}
	}

	public static void main(String[] args)
	{
		try
		{
			Debug.init();
			File file = new File("c:\\work\\WS_FOF\\BorgFeld\\Zählerinformationen Borgfeld.xls");
			new BorgfeldExcel(file);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		System.exit(0);
	}
}
