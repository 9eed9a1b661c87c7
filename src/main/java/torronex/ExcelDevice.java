/*
 * The first sheet of an Excel workbook is read with JXL, and the first cell of each row is parsed
 * into an ExDevice. For each row one key=value device file is written, named after the device's
 * name and telefon. getDeviceID gives each file within one instance a distinct, increasing ID, and
 * the other entries are fixed values.
 */
package torronex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;

import jxl.Cell;
import jxl.CellType;
import jxl.DateCell;
import jxl.LabelCell;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;

public class ExcelDevice {
	String fileName = null; 

	public ExcelDevice(String fileName) {
		this.fileName = fileName;
	}
	public void readFile() {
		ArrayList<ExDevice> devices = new ArrayList<ExDevice>();
		try {
			ExDevice device = null;
			WorkbookSettings ws = new WorkbookSettings();
			// Cp1252 sets how the workbook's text is decoded.
			ws.setEncoding("Cp1252");
			Workbook workbook = Workbook.getWorkbook(new File(fileName),ws);
			Sheet sheet = workbook.getSheet(0);
			System.err.println("Start:"+fileName+" "+sheet.getRows());
			// Every row is processed, including the first, and an exception in any row, such as a
			// row with no cells, ends the remaining rows through the catch below.
			for(int r = 0;r<sheet.getRows();r++) {
				device = initCells(sheet.getRow(r));
				Debug.println("Name:"+device.name+" Telefon:"+device.telefon);
				writeFile(device);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public ExDevice initCells(Cell[] c) {
		ExDevice exDevice = new ExDevice(getText(c[0]));
		return exDevice;
	}
	
	
	/**
	 * Label cells give their string, number cells give the value truncated to int (12.7 becomes
	 * "12"), date cells give Date.toString(), and any other type gives "" through nvl, trimmed in
	 * each case.
	 */
	public String getText(Cell c) {
		String s = null;
		if(c.getType()  == CellType.LABEL) {
			LabelCell lc = (LabelCell)c;
			s = lc.getString();
		}
		if(c.getType()  == CellType.NUMBER) {
			NumberCell nc = (NumberCell)c;
			s = ""+(int)nc.getValue();
		}
		if(c.getType()  == CellType.DATE) {
			DateCell dc = (DateCell)c;
			s = dc.getDate().toString();
		}
		return  nvl(s).trim();
	}
	
	public String nvl(String s) {
		if(s == null) {
			return "";
		}
		return s;
	}

	long last = 0;

	/**
	 * Uses a millisecond timestamp as the ID. A call whose timestamp is not above the previous ID
	 * gets the previous ID +1, so consecutive IDs differ.
	 */
	long getDeviceID() {
		long r =  System.currentTimeMillis();
		if(r <= last) {
			r = last + 1;
		}
		last = r;
		return r;
	}
	
	
	public void writeFile(ExDevice device) throws Exception {
		// The file name is built from name and telefon, so two rows with equal name and telefon
		// write to the same file and the later one replaces the earlier.
		String name = device.name+" ("+device.telefon+")";
		Charset charSet    = Charset.forName("ISO-8859-1");
		// The writer uses an explicit encoder whose default action is to report errors, so a
		// character outside ISO-8859-1 makes write throw instead of being replaced.
		CharsetEncoder encoder = charSet.newEncoder();
		FileOutputStream fo = new FileOutputStream(new File("c:\\temp\\kunde\\device\\"+name+".txt"));
		OutputStreamWriter f = new OutputStreamWriter(fo,encoder);
		// Each entry ends in CRLF, and each file gets a new ID from getDeviceID.
		f.write("DeviceID="+getDeviceID()+"\r\n");
		f.write("AddressID=1171886069437\r\n");
		f.write("Geraetetyp=5\r\n");
		f.write("Name="+name+"\r\n");
		f.write("Portname=Pool-Modem\r\n");
		f.write("Porttype=2\r\n");
		f.write("Telephone="+device.telefon+"\r\n");
		f.write("Baud=9600\r\n");
		f.write("Bit=0\r\n");
		f.write("Parity=0\r\n");
		f.write("UsePoolModem=true\r\n");
		f.write("IsActive=false\r\n");
		f.write("DeviceAddress=0\r\n");
		f.write("ConnectTime=60\r\n");
		f.write("TCPAddress=\r\n");
		f.write("SubType=0\r\n");
		f.write("ModemName=null\r\n");
		f.write("Modus=0\r\n");
		f.write("IsDst=false\r\n");
		f.write("Kennungstext=\r\n");
		f.write("SerialNr=\r\n");
		f.write("VersionNr=0\r\n");
		f.write("UseEventMemory=false\r\n");
		f.write("UpdateFile=\r\n");
		f.write("PrimaryAddress=0\r\n");
		f.write("maxTimeOut=12000\r\n");
		f.write("dataTimeOut=800\r\n");
		f.write("startTimeOut=7000\r\n");
		f.write("updateTimeOut=500\r\n");
		f.write("Telephone_0=\r\n");
		f.write("Telephone_1=\r\n");
		f.write("Telephone_2=\r\n");
		f.write("Telephone_3=\r\n");
		f.write("MeterFactor0=1.0\r\n");
		f.write("MeterFactor1=1.0\r\n");
		f.write("MeterFactor2=1.0\r\n");
		f.write("MeterFactor3=1.0\r\n");
		f.write("MeterFactor4=1.0\r\n");
		f.write("MeterFactor5=1.0\r\n");
		f.write("MeterFactor6=1.0\r\n");
		f.write("MeterFactor7=1.0\r\n");
		f.close();

	}
	
	public static void main(String[] args) {
		ExcelDevice d = new ExcelDevice("c:\\temp\\kunde\\devices3.xls");
		d.readFile();
		
	}

}
