/*
 * Reads switch records one day at a time over the range from..till and collects them in
 * device.switchData(). startReading clears that list, then for each day builds a dated request
 * with getSequence(Calendar) and sends it. deviceReceive appends one SwitchData for each reply
 * that passes its checksum. When the loop ends, listeners get CHANGE_SWITCHDATA or CHANGE_FAILED
 * depending on what arrived.
 */
package torronex.Device.OptoLog.Reader;

import torronex.Device.Common.BasicDevice;
import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Device.OptoLog.OptoLogPara;
import torronex.Device.OptoLog.OptoLogRequest;
import torronex.Device.OptoLog.SwitchData;
import torronex.TimeOutException;
import torronex.Tools.Toolbox;

import java.util.Calendar;

public class OptoLogSwitchReader extends OptoLogBasicReader {
	
	/**
	 * Range bounds in epoch milliseconds; from is moved back to the start of its day, and till is
	 * inclusive.
	 */
	long from = 0;
	long till = 0;
	boolean checkSumError = false;
	
	public OptoLogSwitchReader(OptoLogDevice device,long from, long till) {
		super(device,"OptoLogSwitchReader_"+device.getName());	
		this.from = from;
		this.till = till;
	}
	
	public void startReading(){
		device.switchData().clear();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(from);
		// Hour, minute and second are zeroed so that every request and every one-day step lines up
		// with a day.
		c.set(Calendar.SECOND,0);
		c.set(Calendar.MINUTE,0);
		c.set(Calendar.HOUR_OF_DAY,0);
		byte[] readSeq = null;
		int count = 0;
		// one request per day, up to three retries on timeout
		while (c.getTimeInMillis() <= till && active){
			received = false;
			write("Send readsequence. Wait...(max " + maxWait / 1000 + "sec )  "+Toolbox.getTimeString("dd.MM.yyyy",c.getTime())+"\r\n");
			checkSumError = false;
			readSeq = getSequence(c);
			try {
				device.send(readSeq, getEndFinder());
				// The retry counter resets after each successful send, and the day advances only
				// then, so a day that timed out is requested again.
				count = 0;
				c.add(Calendar.DAY_OF_YEAR,1);
				try {
					sleep(200);
				} catch (InterruptedException e) {
				}
			} catch (TimeOutException t) {
				t.printStackTrace();
				count++;
				if (count > 3) {
					break;
				}
				// A closed port ends the loop after this pass instead of retrying.
				if (t.getType() == TimeOutException.TYPE_PORT_CLOSED) {
					active = false;
				}
			}
		}
		// received reflects only the last request. If that request failed but earlier days
		// produced records, the result is reported as complete up to the last record's time.
		if (!received && device.switchData().size() > 0){
			device.dataChanged(this,OptoLogDevice.CHANGE_SWITCHDATA);
			SwitchData r = device.switchData().get(device.switchData().size()-1);
			write("OK TILL "+Toolbox.getTimeString(r.getTime())+"\r\n");
		} else if (received){
			device.dataChanged(this,OptoLogDevice.CHANGE_SWITCHDATA);		
			write("OK\r\n");
		} else{
			device.dataChanged(this,BasicDevice.CHANGE_FAILED);
		}
	}
	
	/**
	 * Returns null; requests in this reader are built by getSequence(Calendar).
	 */
	public byte[] getSequence(){
		return null;
	}
		
	public byte[] getSequence(Calendar c){
		char year_c = 0;
		char year = 0;
        char month = 0;
        char day = 0;
        day = (char) c.get(Calendar.DAY_OF_MONTH);
        month = (char) (1 + c.get(Calendar.MONTH));
        // The year is sent in two parts, so for 2024 year_c is 20 and year is 24. Calendar.MONTH
        // counts from zero, hence the +1 above.
        year_c = (char) (c.get(Calendar.YEAR)/100);
        year = (char) (c.get(Calendar.YEAR)-year_c*100);
		char[] readSequence = new char[7];
		readSequence[0] = (char)0x53;
		readSequence[1] = device.getDeviceAddressAsChar();
		readSequence[2] = (char)0x29;
		readSequence[3] = day;
		readSequence[4] = month;
		readSequence[5] = year_c;
		readSequence[6] = year;
		OptoLogRequest para = new OptoLogRequest(readSequence);
		return para.getData();
	}
	
	public void deviceReceive(byte data[]){
		if (data == null || data.length <= 5) {
			writeError(this, 0,"CheckSum failed");
			checkSumError = true;
		} else {
			// received is set before the checksum check, so a reply that fails the check still
			// counts as received in startReading's summary.
			received = true;
			try {
				OptoLogPara para = new OptoLogPara(device,data);
				if (para.checkCRC_FW()) {
					SwitchData d = new SwitchData(para);
					device.addSwitchData(d);
				} else {
					writeError(this, 0, "CheckSum failed");
					checkSumError = true;
				}
			} catch (Exception ex) {
				writeError(this, 0,"init failed");
				ex.printStackTrace();
				checkSumError = true;
			}
		}
	}	
}
