/*
 * Implements a growing byte queue used to assemble complete packets from fragments. The
 * constructor copies an initial chunk, add appends more bytes at the end, and read removes a fixed
 * number of bytes from the front only when that many are present. main exercises this with 16
 * bytes, then 6 more.
 */
package torronex.Device.AD44.Reader;

import torronex.Debug;
import torronex.Device.Common.BitTool;

/**
 * 
 * The data buffer which is necessary to get data as whole data packets
 * 
 *
 */
public class DataBuffer {

	/**
	 * Holds exactly the unread bytes, so its length is the count available to read.
	 */
	byte[] buffer = null;

	DataBuffer(byte[] d) {
		// The input is copied, so later changes to the caller's array do not alter the buffer.
		buffer = new byte[d.length];
		System.arraycopy(d, 0, buffer, 0, d.length);
	}

	public void add(byte[] d) {
		// new buffer
		byte[] b = new byte[buffer.length + d.length];
		// copy actual buffer
		System.arraycopy(buffer, 0, b, 0, buffer.length);
		// copy new buffer
		System.arraycopy(d, 0, b, buffer.length, d.length);
		buffer = new byte[b.length];
		// copy b to buffer
		System.arraycopy(b, 0, buffer, 0, b.length);
	}

	/**
	 * Returns length and shifts the rest forward, or returns -1 and leaves data untouched when
	 * fewer bytes are buffered, so partial reads never occur; for example, with 7 bytes a read of
	 * 5 returns 5 and leaves 2.
	 */
	public int read(byte[] data, int length) {
		int ret = -1;
		if (buffer.length >= length) {
			ret = length;
			System.arraycopy(buffer, 0, data, 0, length);
			byte[] b = new byte[buffer.length - length];
			System.arraycopy(buffer, length, b, 0, b.length);
			buffer = new byte[b.length];
			System.arraycopy(b, 0, buffer, 0, b.length);

		}
		return ret;

	}

	public static void main(String[] args) {
		byte[] b1 = new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
		byte[] b2 = new byte[] { 10, 11, 12, 13, 14, 15 };
		byte[] b3 = new byte[] { 16, 17, 18, 19, 20, 21 };
		
		DataBuffer d=new DataBuffer(b1);
		d.add(b2);
		
		 byte[] data=new byte[5];
		int read=-1;
		Debug.init();
		// 16 bytes at 5 per read give three reads and leave 1 byte; adding b3 makes 7, so the
		// second loop reads once and leaves 2.
		while((read=d.read(data,5))>0){
			// Concatenating the array prints its identity, so BitTool.show is what displays the
			// bytes.
			Debug.println("Read:"+read+" "+data);
			BitTool.show(data);
		}
		d.add(b3);
		while((read=d.read(data,5))>0){
			Debug.println("Read:"+read+" "+data);
			BitTool.show(data);
		}
		
		
	}
}
