package torronex;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.Common.MBus.MBusData;
import torronex.Device.Common.MBus.MBusHeader;
import torronex.Device.MSL.EBoxDevice;
import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.Reader.MSLMeterCountReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;

import purejavacomm.CommPortIdentifier;
import purejavacomm.SerialPort;

public class FileJob extends Thread implements ControlChars, WriteListener, ReceiveListener, ErrorListener, DataChangeListener, PortOwner {
	static CommPortIdentifier portId;
	static Enumeration portList;
	OutputStream out = null;
	InputStream in;
	SerialPort serialPort;
	Thread readThread;
	byte[] lastData = null;
	boolean dataChanged = false;
	EBoxDevice device = null;
	/**
	 * Set by the device's change callback and polled by waitForDevice and pause; cleared before
	 * each request so an earlier answer is not taken for the new one.
	 */
	boolean received = false;
	int id = 0;
	/**
	 * Filled by readToDo in file order; call sets each entry's ok flag, and writeToDo uses that
	 * flag to mark the entry as done.
	 */
	ArrayList<FileAddress> toDoList = new ArrayList<>();
	static String toDoFileName = "todo.txt";

	public static void main(String[] args) {
		if (args.length > 0) {
			toDoFileName = args[0];
		}		
		Debug.init();
		FileJob testMain = new FileJob();
		testMain.start();
	}

	public String getOwnerName() {
		return "FileJob";
	}

	public FileJob() {
		super("FileJob");
	}

	/**
	 * Creates the eboxlog directory, wires this object into the device's receive, write, error and
	 * change callbacks, then calls every to-do entry in order.
	 */
	public void run() {
		File f = new File("."+File.separator+"eboxlog");
		if (!f.exists()) {
			f.mkdir();
		}
		device = getDevice();
		if (device == null) {
			System.err.println("kein \"Dummy-Device\" gefunden");
		}
		
		device.setReceiveListener(this);
		device.setWriteListener(this);
		device.setErrorListener(this);
		device.addChangeListener(this);
		
		try {
			readToDo();
			Debug.println("toDoFileName:"+toDoFileName);
			int i = 0;
			for (FileAddress fileAddress:toDoList) {
				Debug.println("fileAddress:"+fileAddress.telefon);
				fileAddress.ok = call(fileAddress);
				i++;
				if ((i % 2) == 0) {
					writeToDo();
				}
			}			
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		// Written once more after the loop, also when an exception ended it, so an odd entry count
		// or an aborted loop still records the final state.
		writeToDo();

		System.exit(0);
	}
	
	/**
	 * Reads one station: meter count first, then after a one-second pause the load profile, each
	 * followed by a wait of up to 200 seconds. Returns true only when the load profile arrived and
	 * saveMBusData found a month-end value.
	 */
	public boolean call(FileAddress fileAddress) {
		boolean readOK = false;
		// Must come first: the log, data and raw file names below and in the write helpers are
		// built from this number.
		device.setTelephone(fileAddress.telefon);

		File fileLog = new File("."+File.separator+"eboxlog"+File.separator+device.getTelephone()+"_log.txt");
		// Old files for this number are removed so this readout starts fresh; all later writes
		// append.
		if (fileLog.exists()) {
			fileLog.delete();
		}
		File fileData = new File("."+File.separator+"eboxlog"+File.separator+device.getTelephone()+"_data.txt");
		if (fileData.exists()) {
			fileData.delete();
		}
		writeLog("OPEN");
		received = false;
		// When the port does not open, only OPEN and CLOSE are logged and false is returned.
		if (device.open(this)  == Port.PORT_OK) {
			writeData("Auslesung vom: "+Toolbox.getCurrentTimeString("dd.MM.yyyy HH:mm")+"\r\n\r\n");
			writeData("Datenservice_Nr:\t"+device.getTelephone());
			writeData("AnlID:\t\t"+fileAddress.anlID);
			writeData("PLZ:\t\t\t"+fileAddress.plz);
			writeData("Stadt:\t\t"+fileAddress.ort);
			writeData("Straße:\t\t"+fileAddress.strasse);
			writeData("Hausnr.:\t\t"+fileAddress.hausNr);
			writeData("PSP:\t\t\t"+fileAddress.psp);
			writeData("Kesselleistung:\t"+fileAddress.energy);
			received = false;
			MSLMeterCountReader mslMeterCountReader = new MSLMeterCountReader(device, (char)0);
			BasicReader.startReader(this, this, mslMeterCountReader);
			waitForDevice();
			writeData("\r\nZählimpulse:\t"+device.getMeterCount()[0]);
			try {
				Thread.currentThread().sleep(1000);
			} catch (InterruptedException ignore) {
			}
			// Cleared again so the meter-count event cannot end the load-profile wait.
			received = false;
			device.readLP(this, this);
			waitForDevice();
			if (received) {
				try {
					readOK = saveMBusData();
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		writeLog("CLOSE");
		device.close(this);
		return readOK;
	}

	public void saveMeter() throws Exception {
	}


	/**
	 * Writes firmware and serial, then one block per M-Bus device in device.mBusData(): computed
	 * values, raw bytes and two text tables. Returns true if at least one device yields a
	 * month-end row.
	 */
	public boolean saveMBusData() throws Exception {
		boolean mbusOK = false;
		int pos = 0;
		int rechenwerksNr = 0;
		double stichtagsWert = 0;
		double monatsEndWert = 0;
		writeData("Firmware:\t\t"+device.getFirmeWare());
		writeData("Kennung:\t\t"+device.getSerial());
		DataRow rowTime = null;
		DataRow rowSerial = null;
		DataRow row = null;
		for (MBusData mBusData:device.mBusData()) {
			// Rows are looked up by their DIF/VIF/VIFE codes; the serial row falls back to a
			// second DIF when the first lookup finds nothing.
			rowTime = mBusData.getByDIF_VIF_VIFE(0x42, 0x6C, 0x00);
			rowSerial = mBusData.getByDIF_VIF_VIFE(0x04, 0x78, 0x00);
			if (rowSerial == null) {
				rowSerial = mBusData.getByDIF_VIF_VIFE(0x0C, 0x78, 0x00);
			}
			rechenwerksNr = (int)rowSerial.getDouble(0);
			row = null;
			// Devices with this manufacturer code use their own lookups for the key-date value,
			// every other device uses the list in the else branch.
			if (mBusData.getMBusHeader().getManufacturer() == 0x32A7) {
				row = mBusData.getByDIF_VIF_VIFE(0x4C, 0x06, 0x00);
				if (row == null) {
					row = mBusData.getByDIF_VIF_VIFE(0x0C, 0x06, 0x00);
				}
				// Normalized to kWh: value times factor for kWh, divided by 1000 for Wh, times
				// 1000 for any other unit; for example 12345 with factor 0.1 in Wh gives 1.2345
				// kWh.
				if (row == null) {
					stichtagsWert = 0;
				}
				else if (row.getUnit().equalsIgnoreCase("kWh")) {
					stichtagsWert = row.getDouble(0) * row.getFactor();
				}
				else if (row.getUnit().equalsIgnoreCase("Wh")) {
					stichtagsWert = row.getDouble(0) * row.getFactor() / 1000;
				}
				else {
					stichtagsWert = row.getDouble(0) * row.getFactor() * 1000;
				}
			}
			else {
				row = mBusData.getByDIF_VIF_VIFE(0x44, 0x05, 0x00);
				if (row == null) {
					row = mBusData.getByDIF_VIF_VIFE(0x44, 0x06, 0x00);
				}
				if (row == null) {
					row = mBusData.getByDIF_VIF_VIFE(0x44, 0x07, 0x00);
				}
				// Falls back to any row with DIF 0x44 before trying DIF 0x0C.
				if (row == null) {
					row = mBusData.getByDIF(0x44);
					if (row == null) {
						row = mBusData.getByDIF_VIF_VIFE(0x0C, 0x06, 0x00);
					}
				}
				if (row == null) {
					stichtagsWert = 0;
				}
				else if (row.getUnit().equalsIgnoreCase("kWh")) {
					stichtagsWert = row.getDouble(0) * row.getFactor();
				}
				else if (row.getUnit().equalsIgnoreCase("Wh")) {
					stichtagsWert = row.getDouble(0) * row.getFactor() / 1000;
				}
				else {
					stichtagsWert = row.getDouble(0) * row.getFactor() * 1000;
				}				
			}
			
			// Reset so the key-date row cannot be taken as the month-end row.
			row = null;
			if (mBusData.getMBusHeader().getManufacturer() == 0x32A7) {
				// monatsEndWert
				row = mBusData.getByDIF_DIFE_VIF(0x8C, 0x01, 0x06);
				if (row == null) {
					row = mBusData.getByDIF_DIFE_VIF(0x84, 0x01, 0x05);
				}
				if (row == null) {
					row = mBusData.getByDIF(0x8C);
				}
			}
			else {
				// monatsEndWert
				row = mBusData.getByDIF_DIFE_VIF(0x84, 0x01, 0x05);
				if (row == null) {
					row = mBusData.getByDIF_DIFE_VIF(0x84, 0x01, 0x06);
				}
				if (row == null) {
					row = mBusData.getByDIF_DIFE_VIF(0x84, 0x01, 0x07);
				}
			}
			// Only a found month-end row sets mbusOK.
			if (row != null) {
				if (row.getUnit().equalsIgnoreCase("kWh")) {
					monatsEndWert = row.getDouble(0) * row.getFactor();
				}
				else if (row.getUnit().equalsIgnoreCase("Wh")) {
					monatsEndWert = row.getDouble(0) * row.getFactor() / 1000;
				}
				else {
					monatsEndWert = row.getDouble(0) * row.getFactor() / 1000;
				}
				mbusOK = true;
			}
			
			pos++;
				
			// Raw-Data
			writeData("\r\n\t\t\t--- START MBbus Gerät: "+pos+" ---\r\n");
			writeData("RechenWerksNr:\t"+rechenwerksNr);
			writeData("Monatsendwert:\t"+monatsEndWert+" kWh");
			// Raw bytes go to a separate file per device position, replaced on each run.
			writeRaw(pos, mBusData.getData());
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			// Computes the last day of the previous month: first of this month at midnight minus
			// one day, so a run on 15 March prints the last day of February.
			cal.set(Calendar.DAY_OF_MONTH, 1);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.add(Calendar.DAY_OF_MONTH, -1);
			writeData("Datum:\t\t"+Toolbox.getTimeString("dd.MM.yyyy", cal.getTime()));
			writeData("Stichtag:\t\t"+Toolbox.getTimeString("dd.MM.yyyy HH:mm", rowTime.getTime()));
			writeData("StichtagsWert:\t"+stichtagsWert +" kWh");
			
			// Column order must match the order of values returned by getHeader.
			TextTable headerTable = new TextTable(new String[] {"ID", "Hersteller", "Generation", "Medium", "AccessMeter", "Status", "RechenwerksNr"});
			MBusHeader h = mBusData.getMBusHeader();
			headerTable.add(getHeader(h));
			writeData("\r\n"+headerTable.headerLine()+"\r\n");
			for (String line:headerTable.lines()) {
				writeData(line+"\r\n");
			}
			

			// Column order must match the nine values built by getRow.
			TextTable dataTable = new TextTable(new String[] {"Nr.", "Datum", "Text", "Wert", "Factor", "DIF", "DIFE", "VIF", "VIFE"});
			int i = 0;
			
			for (DataRow r:mBusData.mBusDataList()) {
				i++;
				dataTable.add(getRow(i, r));
			}	
			
			writeData("\r\n"+dataTable.headerLine()+"\r\n");
			for (String line:dataTable.lines()) {
				writeData(line);
			}

			writeData("\r\n\t\t\t--- ENDE MBbus Gerät: "+pos+" ---\r\n\r\n");
		}
		
		return mbusOK;
	}

	/**
	 * Returns the header fields as strings in the same order as the header table's columns.
	 */
	public  String[] getHeader(MBusHeader header) {
		String[] ret = new String[] {""+header.getSerialNr(), 
				""+header.getManufacturer(),
				""+header.getGeneration(),
				""+header.getMedium(),
				""+header.getAccessMeter(),
				""+header.getStatus(),
				""+header.getRechenWerksNr() };
		return ret;
	}

	/**
	 * Builds one data-table row; times of one hour (3600000 ms) or less are left blank, and the
	 * DT_DATE_TIME prefix is removed from the text.
	 */
	public  String[] getRow(int i, DataRow row) {
		String[] ret = new String[9];
		ret[0] = i+".";
		if (row.getTime() > 3600000) {
			ret[1] = Toolbox.getTimeString(row.getTime());
		}
		else {
			ret[1] = "";
		}
		if (row.getText() != null) {
			String text = row.getText().replaceAll("DT_DATE_TIME ", "").trim();
			ret[2] = text; 
		}
		else {
			ret[2] = "";
		}
		ret[3] = ""+row.getDouble(0);
		ret[4] = ""+row.getFactor();
		ret[5] = toHex(row.getDIF());
		ret[6] = toHex(row.getDIFE());
		ret[7] = toHex(row.getVIF());
		ret[8] = toHex(row.getVIFE());
		return ret;
	}
	

	/**
	 * Non-negative values are printed as uppercase hex without leading zeros, so 0x0C becomes C.
	 */
	public String toHex(int value) {
		if (value >= 0) {
			return Integer.toHexString(value).toUpperCase();
		}
		else {
			int x = Math.abs(value) + 127;
			return Integer.toHexString(x).toUpperCase();
		}
	}

	/**
	 * Polls received once a second for up to 200 seconds; a timeout is only logged, so callers
	 * must check received themselves.
	 */
	public void waitForDevice() {
		int i = 0;
		while (!received && (i++ < 200)) {
			try {
				Thread.currentThread().sleep(1000);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
		if (!received) {
			writeLog("Timeout: "+device.getTelephone());
		}
	}


	/**
	 * Only load-profile and meter-count changes count as an answer; other change types leave
	 * received untouched.
	 */
	public void dataChanged(Object source, int type) {
		if ((type == MSLDevice.CHANGE_LP) || (type == MSLDevice.CHANGE_METERCOUNT)) {
			received = true;
		}
	}


    /**
     * Cached after the first lookup; prefers a device of type 7 named dummy in any case, otherwise
     * the first device of type 7, and returns null when none exists.
     */
    public EBoxDevice getDevice() {
        if (device == null) {
            for (BasicDevice basicDevice : BasicDevice.list()) {
                if ((basicDevice.getDeviceType() == 7) && (basicDevice.getName().equalsIgnoreCase("dummy"))) {
                    device = (EBoxDevice) basicDevice;
                    break;
                }
            }
            // no "dummy" device: take the first one of the same type
            if (device == null) {
                for (BasicDevice basicDevice : BasicDevice.list()) {
                    if (basicDevice.getDeviceType() == 7) {
                        device = (EBoxDevice) basicDevice;
                        break;
                    }
                }
            }
        }
        return device;
	}


	public static String getTime() {
		return  Toolbox.getTimeString("dd.MM.yyyy HH:mm:ss SSS", System.currentTimeMillis());
	}

	public void pause(long millis) {
		try {
			sleep(millis);
		}
		catch (InterruptedException ignore) {
		}
	}

	/**
	 * Polls received every 200 ms for up to 10 seconds and logs NO DATA if nothing came.
	 */
	public void pause() {
		try {
			int i = 0;
			while ((!received) && (i < 50)) {
				sleep(200);
				i++;
			}
			if (!received) {
				writeLog("NO DATA");
			}
		}
		catch (InterruptedException ignore) {
		}
	}


	/**
	 * Joins the message and each stack frame into one space-separated log entry.
	 */
	public void writeLog(Exception ex) {
		String s = "";
		if (ex.getMessage() != null) {
			s = ex.getMessage();
		}
		for (StackTraceElement e:ex.getStackTrace()) {
			s = s+" "+e.toString();
		}
		writeLog(s);
	}

	/**
	 * Device errors and device write messages both end up in the current station's log file.
	 */
	public void writeError(Object source, int kindOfError, String text) {
		Debug.println("text:"+text);
		writeLog(text);
	}

	public void write(Object source, String text) {
		Debug.println("text:"+text);
		writeLog(text);
	}


	public void receive(byte[] data) {
		Debug.println("Received");
	}

	/**
	 * Reopens the log in append mode per call and writes a timestamp line followed by the text;
	 * write failures are only printed.
	 */
	public void writeLog(String text) {
		try {
			File file = getLogFile();
			BufferedWriter writer = new BufferedWriter(new FileWriter(file, true));
			writer.write(getTime()+"\r\n");
			writer.write(text+"\r\n");
			writer.close();
			Debug.println(text);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void writeData(String text) {
		try {
			File file = getDataFile();
			BufferedWriter writer = new BufferedWriter(new FileWriter(file, true));
			writer.write(text+"\r\n");
			writer.close();
			Debug.println(text);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void writeRaw(int nr, byte[] data) {
		try {
			File file = getRawFile(nr);
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.flush();
			out.close();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void writeToDo() {
		try {
			File file = new File("todoRest.txt");
			BufferedWriter writer = new BufferedWriter(new FileWriter(file, false));
			for (FileAddress fileAddress:toDoList) {
				if (fileAddress.ok) {
					writer.write("#"+fileAddress.text+"\r\n");
				}
				else {
					writer.write(fileAddress.text+"\r\n");
				}
			}
			writer.close();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * These paths depend on the device's current telephone number, so they change as soon as call
	 * sets a new one.
	 */
	public File getLogFile() {
		File file = new File("."+File.separator+"eboxlog"+File.separator+device.getTelephone()+"_log.txt");
		return file;
	}

	public File getRawFile(int nr) {
		File file = new File("."+File.separator+"eboxlog"+File.separator+device.getTelephone()+"_"+nr+"_Raw.bin");
		return file;
	}

	public File getDataFile() {
		File file = new File("."+File.separator+"eboxlog"+File.separator+device.getTelephone()+"_data.txt");
		return file;
	}


	/**
	 * Skips lines of one character or less, lines starting with # and a header line starting with
	 * ANLID (case-sensitive); a missing file leaves the list unchanged.
	 */
	public void readToDo() throws Exception {
		if (new File(toDoFileName).exists()) {
			String line = null;
			BufferedReader reader = new BufferedReader(new FileReader(toDoFileName));
			FileAddress fileAddress = null;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if ((line.length() > 1) && (!line.startsWith("#")) && (!line.startsWith("ANLID"))) {
					fileAddress = new FileAddress(line);
					toDoList.add(fileAddress);
				}
			}
			reader.close();
		}
	}
}
