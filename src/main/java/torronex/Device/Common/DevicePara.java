/*
 * Wraps a raw parameter frame, and getData stamps the start byte, a two-byte firmware CRC and the
 * stop byte into that same buffer.
 */
package torronex.Device.Common;

public class DevicePara extends BasicPara {
	
		public DevicePara(byte[] d) {
			super(d);
		}
		
		public byte[] getData() {
			data[0] = startByte;

			System.arraycopy(CRCCalculator.getCRC_FW(data), 0, data, 
					data.length - 3, 2);
			
			data[data.length - 1] = stopByte; 
			
			return data;
		}

}
