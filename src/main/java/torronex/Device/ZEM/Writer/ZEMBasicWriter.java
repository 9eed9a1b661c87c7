/*
 * Base for writers that send one sequence to a ZEM interface. Subclasses supply getSequence, and
 * startWriting sends it with a ZEMEndFinder. If received is still false afterwards, startWriting
 * reports CHANGE_FAILED. getData finishes the data buffer that subclasses fill by writing a length
 * byte and a two-byte sum. onPortTimeOut retries once after one second and then stops.
 */
package torronex.Device.ZEM.Writer;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicWriter;
import torronex.Device.Common.BitTool;
import torronex.Device.ZEM.ZEMDevice;

import java.io.FileOutputStream;

/**
 * Klasse zum einstellen eines ZEM-Interfaces
 */

public abstract class ZEMBasicWriter extends BasicWriter {
	protected ZEMDevice device = null;
	protected int count = 0;
	protected int length = 0;
	protected int tryCount = 0;
	protected char deviceAddress = 0;
	public static final int READ_OK = 0xe5;

	/**
	 * getData needs this to be non-null and at least 8 bytes long, because it writes index 7.
	 */
	byte[] data = null;

	public ZEMBasicWriter(ZEMDevice device,String name) {
		super(device,name);
		this.device = device;
		deviceAddress = device.getDeviceAddressAsChar();
		setEndFinder(new ZEMEndFinder(this));
	}

	/**
	 * Die ZEM Programm Sequenz senden
	 */
	@Override
	public void startWriting() {
		try {
			write("Send sequence. Wait...(max "+(getEndFinder().getMaxTimeOut()/1000)+"sec)\r\n");
			device.send(getSequence(),getEndFinder());
		}
		catch(Exception e) {
			write("Error:"+e.getMessage()+"\r\n");
			e.printStackTrace();
		}
		finally
		{
			if(received == false) {
				device.dataChanged(this,BasicDevice.CHANGE_FAILED);
			}
		}
	}
	
	public abstract byte[] getSequence();
	
	public void onPortTimeOut() {
		writeError(this,0,"timeout");
		tryCount++;
		// tryCount starts at 0, so the first timeout reruns and the second one stops.
		if(tryCount < 2) {
			try {
				sleep(1000);
			}
			catch(InterruptedException e) {
			}
			this.run();
		}
		else {
			stopIt();
		}
	}
	
	public void writeFile(String fileName,byte[] d) {
		try {
			FileOutputStream file = new FileOutputStream(fileName);
			file.write(d);
			file.close();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	public void setLaenge(int laenge) {
		data[7] = BitTool.convertToByte(laenge);
	}

	public byte[] getCRC() {
		byte[] ret = new byte[2];
		char sum = 0;
		
		// Sums bytes 1 to length-3, skipping the first byte and the two checksum slots, in a
		// 16-bit char that wraps on overflow.
		for(int i=1 ; i < data.length - 2 ; i++) {
			sum = (char)(sum + BitTool.toChar(data[i]));
		}
		ret = BitTool.getBytes(sum);
		return ret;
	}
	
	public byte[] getData() {
		// The length excludes 8 header bytes and 2 checksum bytes; for example, a 20-byte buffer
		// gets 10.
		setLaenge(data.length - 8 - 2);
		byte[] crc = getCRC();
		
		// The two bytes from getBytes are stored in reverse order.
		data[data.length - 2] = crc[1];
		data[data.length - 1] = crc[0];
		return data;
	}	
}
