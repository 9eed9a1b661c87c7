/*
 * Base class for the MSL3 readers: startReading asks the subclass for a Modbus request, sends it
 * through the device with a cached end finder, then polls dataOK, which the subclass sets in
 * deviceReceive once a reply parses. Attempts repeat until success, the try count is reached, a
 * Modbus error is recorded or the reader is deactivated. The sent bytes are kept in seq so isEcho
 * can tell a mirrored request from a real reply.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.Common.Modbus.ModbusPara;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.MSL3.MSL3Device;
import torronex.EndFinder;
import torronex.TimeOutException;

public abstract class MSL3BasicReader extends BasicReader {
	protected MSL3Device device = null;
	protected ModbusPara para = null;
	protected int length = 0;
	protected char deviceAddress = 0;
	public static final int READ_OK = 0xE5;
	byte[] seq = null;
	protected boolean dataOK = false;
	protected int lastError = 0;
	boolean wasEcho = false;
	protected long sleepDataNotOK=1000; 

	public MSL3BasicReader(MSL3Device device, String name) {
		super(device, name);
		this.device = device;
		this.deviceAddress = (char) device.getDeviceAddress();
		// Each read is attempted at most twice unless a subclass changes the count.
		setTryCount(2);
		sleepDataNotOK=1000;
	}
	

	public EndFinder getEndFinder() {
		// Created once with the device's timeouts and reused for every later send.
		if (endFinder == null)
			endFinder = new MSL3EndFinder(this,device.isModbusTCP(),device.getStartTimeOut(),device.getDataTimeOut(),device.getMaxTimeOut());
		return endFinder;
	}

	public void startReading() {
		try {
			int count = 0;
			do {
				received = false;
				ModbusRequest request = getSequence();
				seq = request.getData();
				write("Send sequence [" + request.getStartingAddress() + "/"
						+ request.getQuantity() + "]. Wait...(max "
						+ (getEndFinder().getMaxTimeOut()/1000) + "sec)\r\n");
				try {
					device.send(seq, getEndFinder());
				} catch (TimeOutException t) {
					System.err.println("Reader:" + getName());
					t.printStackTrace();
					if (active) {
						writeError(this,0,"Error:" + t.getMessage() + "\r\n");
						if (t.getMessage() == null
								|| t.getMessage().length() == 0) {
							t.printStackTrace();
						}
					}
					// type 99 stops the reader
					if (t.getType() == 99) {
						this.active = false;
					}
				}
				// After send returns, dataOK is polled up to 10 times at 50 ms, about half a
				// second.
				int x = 0;
				while (x++ < 10 && !dataOK && active) {
					sleep(50);
				}

				if (!dataOK && active) {
					sleep(1000);
				}
				if (dataOK) return;
				// The loop also ends on any non-zero lastError, so a Modbus error reply is not
				// retried.
				count++;
			} while (count < getTryCount() && lastError == 0 && active);
		} catch (Exception e2) {
			write("Error:" + e2.getMessage() + "\r\n");
			e2.printStackTrace();
		} finally {
			// Runs on every exit, exceptions included, so a failed read always reports
			// CHANGE_FAILED and isReady is always set.
			if (!dataOK) {
				device.dataChanged(this,BasicDevice.CHANGE_FAILED);
			} else {
				write("OK\r\n");
			}
			isReady = true;
		}
	}
	
	
	public abstract ModbusRequest getSequence() ;

	public boolean isEcho(byte[] response) {
		// True only when the reply is byte-for-byte the sent request; a null array or a different
		// length gives false. The result is also stored in wasEcho.
		boolean ret = true;
		if (response != null && seq != null) {
			if (response.length == seq.length) {
				for (int i = 0; i < response.length; i++) {
					if (response[i] != seq[i]) {
						ret = false;
						break;
					}
				}
			} else
				ret = false;
		} else
			ret = false;
		this.setWasEcho(ret);
		return ret;
	}

	public boolean isWasEcho() {
		return wasEcho;
	}

	public void setWasEcho(boolean wasEcho) {
		this.wasEcho = wasEcho;
	}


	public long getSleepDataNotOK() {
		return sleepDataNotOK;
	}


	public void setSleepDataNotOK(long sleepDataNotOK) {
		this.sleepDataNotOK = sleepDataNotOK;
	}


	public boolean isDataOK() {
		return dataOK;
	}
	
	

}
