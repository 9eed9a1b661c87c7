/*
 * Reads stored period data between from and till in three-hour blocks. startReading aligns the
 * start to a three-hour boundary in GMT, builds each request with getSequence(long) and sends it.
 * deviceReceive parses the reply into device.initPeriodData, or on a bad frame sets checkSumError
 * so the same block is sent again. The calendar advances only after a send that leaves
 * checkSumError false. At the end the reader reports CHANGE_LP or CHANGE_FAILED, depending on
 * received and on the rows already collected.
 */
package torronex.Device.EABox.Reader;

import torronex.DataRow;
import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox.EABoxPara;
import torronex.Device.EABox.EABoxRequest;
import torronex.TimeOutException;
import torronex.Tools.Toolbox;

import java.util.Calendar;

public class EABoxPeriodReader extends EABoxBasicReader {
	long from = 0;

	long till = 0;
    /**
     * Set by deviceReceive and read right after send returns, to decide whether the current block
     * is sent again.
     */
    boolean checkSumError=false;
	public EABoxPeriodReader(EABoxDevice device, long from, long till) {
		super(device, "EABoxPeriodReader_" + device.getName());
		this.from = from;
		this.till = till;
	}

	public void startReading() {
		byte[] readSeq = null;
		int count = 0;
		long maxWait = 12000;
      Calendar c = torronex.Tools.Toolbox.getGMTCalendar();
		c.setTimeInMillis(from);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MINUTE, 0);
		// Rounds the hour down to a multiple of three, so 14:37 becomes 12:00 and blocks match the
		// 12 quarter hours each request asks for.
		c.add(Calendar.HOUR_OF_DAY, -(c.get(Calendar.HOUR_OF_DAY) % 3));
		this.device.eaBoxData().clear();
		int checkSumCount=0;
	// Blocks that start up to 360000 ms (six minutes) after till are still requested.
	long myTill=this.till+360000;
		blocks: while (c.getTimeInMillis() < myTill && active) {
			received = false;
			// Each block starts with received false and with the port's data length and write flag
			// reset.
			this.device.getPort().setDataLength(0L);
			this.device.getPort().setWriteData(false);
			checkSumCount=0;
			// Sends the same block up to five more times while checksum errors continue. After
			// that the outer loop starts the same block over with checkSumCount reset.
			do{
			readSeq = getSequence(c.getTimeInMillis());
			try {
				checkSumError=false;
				write("Send readsequence. Wait...(max " + (maxWait / 1000L)
						 + "sec )  " +
						Toolbox.getTimeString("dd.MM.yyyy HH:mm", c.getTime())
						+ "\r\n");
				Debug.p("Send readsequence. Wait...(max " + (maxWait / 1000L)
				          + "sec )  " +
					Toolbox.getTimeString("dd.MM.yyyy HH:mm", c.getTime()));
				this.device.send(readSeq, getEndFinder());
				count = 0;
				if (!checkSumError) {
					// Moves to the next three-hour boundary: 3 hours from an aligned hour,
					// otherwise the remainder, so 13:00 goes to 15:00.
					if (c.get(Calendar.HOUR_OF_DAY) % 3 == 0) {
						c.add(Calendar.HOUR_OF_DAY, 3);
					} else {
						c.add(Calendar.HOUR_OF_DAY, 3 - c.get(Calendar.HOUR_OF_DAY) % 3);
					}
				} 
			} catch (TimeOutException t) {
				// count is reset only by a send that returns, so four consecutive timeouts, even
				// across blocks, abort the whole read. A timeout does not advance c, so the same
				// block is requested again.
				if (++count > 3) {
					break blocks;
				}
			}
			}
			while(checkSumError&&checkSumCount++<5);
		}

		// received reflects only the last block. If that block went unanswered but earlier blocks
		// stored rows, the read is still reported as CHANGE_LP, together with the time of the last
		// stored row.
		if (!received && this.device.eaBoxData().size() > 0) {
			this.device.dataChanged(this, EABoxDevice.CHANGE_LP);
			DataRow r=this.device.eaBoxData().get(this.device.eaBoxData().size()-1);
			write("OK TILL "+
				Toolbox.getTimeString(r.getTime()) + "\r\n");
		} else if (received) {
			this.device.dataChanged(this, EABoxDevice.CHANGE_LP);
			write("OK\r\n");
		} else {
			this.device.dataChanged(this, BasicDevice.CHANGE_FAILED);
		}
	}

	/**
	 * Returns null; startReading here builds every request with getSequence(long) instead.
	 */
	public byte[] getSequence() {
		return null;
	}

	public byte[] getSequence(long from) {

		char yearC = 0;
		char year = 0;
		char month = 0;
		char day = 0;
		char hour = 0;
		char minute = 0;
		char dst = 0;

		Calendar c = null;
		c = torronex.Tools.Toolbox.getGMTCalendar();
		// Rounds down to a quarter hour (900000 ms), so 10:52 becomes 10:45.
		from = from - (from % (15L * 60L * 1000L));
		c.setTimeInMillis(from);
		day = (char) c.get(Calendar.DATE);
		month = (char) (c.get(Calendar.MONTH) + 1);
		// The year is sent as a century byte and a remainder byte: yearC is the year / 100 and
		// year is the year mod 100.
		yearC = (char) (c.get(Calendar.YEAR) / 100);
		year = (char) (c.get(Calendar.YEAR) - 100 * yearC);
		hour = (char) c.get(Calendar.HOUR_OF_DAY);
		minute = (char) c.get(Calendar.MINUTE);

		// Anzahl Viertelstunden bis Tagesende bestimmen (max. 12):
		c.add(Calendar.DAY_OF_YEAR, 1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		// Seconds from the rounded start to the next GMT midnight are turned into quarter hours
		// and capped at 12, which is three hours. A start at 21:00 gives 12 and a start at 22:30
		// gives 6.
		double delta = (c.getTimeInMillis() - from) / 1000L;
		char parts = (char) (int) (delta / (15.0 * 60));
		if (parts > 12) {
			parts = 12;
		}
		// dst is always sent as 0.
		char[] readSequence = { 'S', device.getDeviceAddressAsChar(), 0x05, day, month,
				yearC, year, hour, minute, parts, dst };

		EABoxRequest para = new EABoxRequest(readSequence);
		return para.getData();
	}

	/**
	 * Polls every 200 ms until a reply is accepted, a checksum error is flagged, the reader stops
	 * or max ms pass. A checksum error pauses six seconds and returns false, a timeout logs and
	 * returns false, and any other exit returns true. Interrupts are swallowed and polling
	 * continues.
	 */
	public boolean waitFor(long max) {
		boolean ret = true;

		long i = 0;

		while (!checkSumError&&!received && i < max && active) {

			try {
				Thread.sleep(200);
				i += 200;
			} catch (InterruptedException e) {
			}

		}

		if (checkSumError) {
			try {
				
				Thread.sleep(3000);
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}

			ret = false;
		} else if (i >= max) {
			writeError(this, 0, "timeout");
			ret = false;
		}

		return ret;
	}

	public void deviceReceive(byte[] data) {
		if (data != null && data.length > 5) {

			try {
				EABoxPara para = new EABoxPara(data);
				if (para.checkCRC_FW()) {
					// Byte 6 holds the reply type. Type 255 marks an error reply whose code is in
					// byte 7. received is set for both kinds, so an error reply counts as answered
					// and does not cause a resend.
					int type = para.getByteAsChar(6);
					received = true;
					if (type != 255) {
						// Passes the reader's whole from and till range, not the start of the
						// current block.
						this.device.initPeriodData(from, till, para);
					} else {
						int error = para.getByteAsChar(7);
						switch (error) {
						
						case 0x03:
							write("Zeitstempel nicht plausibel\r\n");
							break;
						case 0x04:
							write("Kein Wert vorhanden\r\n");
							break;
						default:
							write("Fehlernr.:" + error + "\r\n");
							break;
						}
					}
				} else {
					writeError(this, 0, "CheckSum failed");
					checkSumError=true;
				}

			} catch (Exception ex) {
				writeError(this, 0, "init failed");
				ex.printStackTrace();
				checkSumError=true;
			}
		} else {
			// A null or short reply is treated like a checksum failure, so startReading sends the
			// block again.
			writeError(this, 0, "CheckSum failed");
			checkSumError=true;
		}

	}

}
