package torronex.Device.ZEM.Writer;

import torronex.Device.ZEM.ZEMDevice;
import torronex.Tools.TimeOutListener;

/**
 * Klasse zum einstellen eines ZEM-Interfaces
 */

public class ZEMDateWriter extends ZEMBasicWriter implements TimeOutListener {

	public ZEMDateWriter(ZEMDevice device) {
		super(device,"ZEMReader_"+device.getName());
	}

	/**
	 * Die zu sendende Sequenz mit Länge und Prüfsumme
	 */
	@Override
	public byte[] getSequence() {
		return getData();
	}

	/**
	 * Any reply counts as success. The timeout listener is cleared and OK written without looking
	 * at the bytes.
	 */
	@Override
	public void deviceReceive(byte[] data) {
		device.getPort().setTimeOutListener(null);

		try {
			write("OK");
		}
		catch(Exception ex) {
			writeError(this,0,"init failed");
			ex.printStackTrace();
			stopIt();
		}
	}
}
