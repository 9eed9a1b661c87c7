/*
 * Base for the SV9 request/response readers. A subclass supplies the request bytes through
 * getSequence and handles the reply in deviceReceive. startReading sends that request through the
 * device and repeats it until deviceReceive sets dataOK. isEcho compares a reply with the last
 * sent request and records the result in wasEcho.
 */
package torronex.Device.SV9.Reader;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.SV9.SV9Device;
import torronex.Device.SV9.SV9Para;
import torronex.EndFinder;
import torronex.TimeOutException;

import java.io.FileOutputStream;

public abstract class SV9BasicReader extends BasicReader {
	
	protected SV9Device device = null;
	int transNr = 0;
	protected SV9Para para = null;
	protected int length = 0;
	protected int tryCount = 0;
	protected char deviceAddress = (char) 0;
	public final static int READ_OK = 0xe5;
	byte[] seq = null;
	protected boolean dataOK = false;
	boolean wasEcho = false;
	
	public SV9BasicReader(SV9Device device, String name) {
		super(device, name);
		this.device = device;
		deviceAddress = (char)device.getDeviceAddress();
		setEndFinder(getEndFinder());
	}

	public EndFinder getEndFinder() {
		// Each call builds a fresh finder from the device's current start, data and max timeouts
		// and stores it in endFinder, so the next send uses the device's latest timeouts.
		endFinder = new SV9EndFinder(this, device.isModbusTCP(), device.getStartTimeOut(), device.getDataTimeOut(), device.getMaxTimeOut());
		
		return endFinder;
	}
	
	public abstract byte[] getSequence();

	public void startReading() {
		try {
			int count = 0;
			// The loop condition passes with count 0 to 3 and fails at 4, so there are at most
			// five sends. After each send, dataOK is polled ten times at 50 ms (up to 500 ms), and
			// there is a further 1 s wait if it is still unset.
			do {
				received = false;
				seq = getSequence();
				if (getText() == null) {
					write("Send sequence. Wait...(max " + (getEndFinder().getMaxTimeOut() / 1000) + "sec)\r\n");
				} else {
					write("Send sequence (" + getText() + "). Wait...(max " + (getEndFinder().getMaxTimeOut() / 1000) + "sec)\r\n");
				}
				try {
					if (active) {
						device.send(seq, getEndFinder());
					}
				} catch (TimeOutException t) {
					t.printStackTrace();
					writeError(this, 0, "Error:" + t.getMessage() + "\r\n");
				}
				int x = 0;
				while (x++ < 10 && !dataOK) {
					sleep(50);
				}
				if (!dataOK) {
					sleep(1000);
				}
			} while (active && !dataOK && count++ < 4);
		} catch (Exception e) {
			write("Error:" + e.getMessage() + "\r\n");
			e.printStackTrace();
		} finally {
			// Failure is reported to the device once, after the loop or an exception; success only
			// writes OK.
			if (!dataOK) {
				device.dataChanged(this, BasicDevice.CHANGE_FAILED);
			} else {
				write("OK\r\n");
			}
		}
	}

	/**
	 * gibt den Text zurück, welcher vor dem Befehl angezeigt werden soll
	 * @return
	 */
	public String getText() {
		return null;
	}
	
	public void writeFile(String fileName, byte[] d) {
		try {
			FileOutputStream file = new FileOutputStream(fileName);
			file.write(d);
			file.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * returns true if the response equals the sent sequence
	 */
	public boolean isEcho(byte[] response) {
		boolean ret = true;
		// A null on either side or a length mismatch counts as no echo. For example, an 8-byte
		// reply that matches the 8 sent bytes byte for byte is an echo.
		if (response != null && seq != null) {
			if (response.length == seq.length) {
				for (int i=0;i<response.length;i++) {
					if (response[i] != seq[i]) {
						ret = false;
						break;
					}
				}
			} else {
				ret = false;
			}
		} else {
			ret = false;
		}
		setWasEcho(ret);
		return ret;
	}


	/**
	 * @return Returns the wasEcho.
	 */
	public boolean isWasEcho() {
		return wasEcho;
	}

	/**
	 * @param wasEcho The wasEcho to set.
	 */
	public void setWasEcho(boolean wasEcho) {
		this.wasEcho = wasEcho;
	}
}
