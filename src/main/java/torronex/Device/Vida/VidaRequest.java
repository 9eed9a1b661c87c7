/*
 * Builds requests framed as 0x68, length, length, 0x68, payload, checksum, 0x16 in the data array
 * inherited from BasicPara. The checksum from getCRC is the byte sum of the payload between the
 * header and the last two bytes. getData recomputes it, so fields written after construction are
 * covered. Two 16-bit CRCs over other ranges are also offered, returned low byte first.
 */
package torronex.Device.Vida;

import torronex.Device.Common.BasicPara;
import torronex.Device.Common.BitTool;
import torronex.Device.Common.CRCCalculator;

import java.io.FileOutputStream;

public class VidaRequest extends BasicPara {

	/**
	 * A Basic Vida read Sequence
	 */

	public VidaRequest(byte[] d) {
        // Skips anything before the first 0x68; without one, the whole array is kept.
        int start=getStartX68(d);		
        data=new byte[d.length-start];
        System.arraycopy(d,start,data,0,d.length-start);
	}
	
	/**
	 * VidaRequest, frame: 0x68 len len 0x68, sequence, checksum, 0x16
	 * @param sequence char[]
	 */
	public VidaRequest(char[] sequence) {
		// For example payload {0x10, 0x20} gives 68 02 02 68 10 20 30 16, where 0x30 is the sum of
		// the payload.
		byte[] converted = toBytes(sequence);
		data = new byte[sequence.length + 6];
		byte[] header = new byte[4];
		header[0] = 0x68;
		// max length 255
		header[1] = BitTool.convertToByte((short) sequence.length);
		header[2] = header[1];
		header[3] = 0x68;
		System.arraycopy(header, 0, data, 0, header.length);
		System.arraycopy(converted, 0, data, 4, converted.length);

		byte[] crc = getCRC();
		// Only the single checksum byte is copied, into the second-to-last position.
		System.arraycopy(crc, 0, data, data.length - 2, 1);
		byte[] end = new byte[1];
		end[0] = 0x16;
		System.arraycopy(end, 0, data, data.length - 1, 1);

	}
	
	/**
	 * Vida Reqest Data Sequence
	 * @param sequence char[]
	 * @param addDataLength int	 
	 */
	public VidaRequest(char[] sequence,int addDataLength){
		byte[] converted = toBytes(sequence);
		// Leaves addDataLength zero bytes after the sequence for later fields, counted in the
		// length byte; the checksum stays zero until getData fills it.
		data = new byte[sequence.length + 6+addDataLength];
		byte[] header = new byte[4];
		header[0] = 0x68;
		// max length 255
		header[1] = BitTool.convertToByte((short) (sequence.length+addDataLength));
		header[2] = header[1];
		header[3] = 0x68;
		System.arraycopy(header, 0, data, 0, header.length);
		System.arraycopy(converted, 0, data, 4, converted.length);
		byte[] end = new byte[1];
		end[0] = 0x16;
		System.arraycopy(end, 0, data, data.length - 1, 1);
	}

	public byte[] toBytes(short[] values){
		byte[] b=new byte[values.length];		
		for (int i=0;i<values.length;i++){			
			b[i]=(byte)(values[i]& 0xFF);
		}		
		return b;
	}
	
	
	public byte[] toBytes(char[] chars) {
		byte[] b = new byte[chars.length];
		for (int i = 0; i < chars.length; i++) {
			b[i] = (byte) (chars[i] & 0xFF);
		}

		return b;
	}
	/**
	 * getStartofX68
	 * 
	 * @param d
	 *            byte[]
	 * @return int
	 */
	public int getStartX68(byte[] d) {
		int start = 0;
		for (int i = 0; i < d.length; i++) {
			if (d[i] == 0x68) {
				start = i;
				break;
			}
		}
		return start;

	}

	public byte[] getData() {
		// resets the CRC 
		byte[] crc = getCRC();
		System.arraycopy(crc, 0, data, data.length - 2, 1);
		
		return data;
	}
	
	public synchronized byte[] getCRCALT() {	
		// crc byte[] 2
		short crc = 0;
		crc = CRCCalculator.calcCRC(data, 0, data.length - 3, (short) 0x1021,0);
		return getBytes(crc);
	}

	/**
	 * getCRC
	 * sum total+=data[n];
	 * 
	 * @return byte[]
	 */
	public synchronized byte[] getCRC() {
		byte[] b=new byte[1];
		b[0] = 0;
		// Starts at 4 to skip the header and stops before the checksum and end bytes; the sum
		// wraps modulo 256.
		for (int i = 4; i < data.length - 2; i++) {
			b[0] += data[i];
		}
		return b;
	}
	
	/**
	 * getCRC
	 * 
	 * @return byte[]
	 */
	public synchronized byte[] getCRC_Vida() {
		// crc byte[] 2
		short crc = 0;
		crc = CRCCalculator.calcCRC(data, 0, data.length - 11, (short)0x1021,0);
		return getBytes(crc);
	}

	/**
	 * getBytes
	 * 
	 * @param v
	 *            short
	 * @return byte[]
	 */
	public static synchronized byte[] getBytes(short v) {
		byte[] b = new byte[2];
		// Low byte first: 0x1234 gives {0x34, 0x12}.
		b[0] = (byte) (v & 0xFF);
		b[1] = (byte) ((v >> 8) & 0xFF);
		return b;
	}
	
	/**
	 * getShorts
	 * 
	 * @param v
	 *            short
	 * @return short[]
	 */
	public static synchronized short[] getShorts(short v) {
		short[] b = new short[2];
		b[0] = (short) (v & 0xFF);
		b[1] = (short) ((v >> 8) & 0xFF);
		return b;
	}

	/**
	 * writeFile
	 * 
	 * @param fileName
	 *            String
	 */
	public void writeFile(String fileName) {
		try {
			// Writes getData, so the stored checksum is refreshed first; failures are only
			// printed.
			FileOutputStream file = new FileOutputStream(fileName);
			file.write(getData());
			file.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
