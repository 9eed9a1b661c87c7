/*
 * Uploads the update file named by the device to the AD44 as raw bytes. The constructor reads the
 * file into fileData. run sends the header from getMySequence and waits for a reply. If
 * deviceReceive set received, run sends the file in 100-byte blocks and waits only after the last
 * one. deviceReceive uses e5Count to tell the first 229 reply from later progress or completion
 * replies. If received is false when run ends, the device gets CHANGE_FAILED.
 */
package torronex.Device.AD44.Writer;

import torronex.Device.AD44.AD44Device;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BitTool;
import torronex.Device.Common.Modbus.ModbusBasic;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.MSL3.Writer.MSL3UpdateEndFinder;
import torronex.EndFinder;
import torronex.Tools.Toolbox;

import java.io.File;
import java.io.FileInputStream;

public class AD44UpdateWriter extends AD44BasicWriter {
	
	File file = null;
	String fileName  = null;
	/**
	 * Stays null if the file is missing, unreadable or cannot be read. run then fails with an
	 * exception inside its try, reports it, and signals CHANGE_FAILED.
	 */
	byte[] fileData = null;
	/**
	 * Goes from 0 to 1 on the first 229 byte and is never raised further.
	 */
	int e5Count = 0;
	
	int MAXWAIT = 25000;
	
	public AD44UpdateWriter(AD44Device theDevice) {
		super(theDevice, "AD44UpdateWriter_" + theDevice.getName());
		fileName = device.getUpdateFile();
		
		file = new File(fileName);
		if (!file.exists()) {
			write (file.getAbsolutePath() +" not exists");
		} else {
			if (!file.canRead()) {
				write (file.getAbsolutePath() +" unable to read");
			} else {
				initFile();
			}	
		}	
		e5Count = 0;
	}

	
	public void initFile() {
		try {
			int size = (int) file.length();
			fileData = new byte[size];
			FileInputStream fis = new FileInputStream(file);
			fis.read(fileData, 0, size);
			fis.close();
		} catch (Exception ex) {
			fileData = null;
			ex.printStackTrace();
		}	
	}
	
	@Override
	public void run() {
		try {
			// Cleared so that only a reply to this header can allow the blocks to be sent.
			received = false;
			
			EndFinder endfinder = getEndFinder();
			write("Send sequence. Wait..." + "(max " + endfinder.getMaxTimeOut()/1000 + "sec)\r\n");

			
			device.setReader(this);
			device.send(getMySequence(), endfinder);


			// This delay is slept before every block, including the first.
			long blockWait = device.getUpdateTimeOut();
				
			if (received) {

				
				int block = 100;
				
				device.setReader(this);
				
				byte[] b = null;
				int len = fileData.length;
				// aEnd is the start of the last block. With len 250, aEnd is 200 and only the
				// 50-byte block waits for a reply. With len 300, aEnd is 200.
				int aEnd = (len - 1) / block;
				aEnd = aEnd * block;
				for (int i = 0; i < len; i = i + block) {
					// Uses strict less-than, so a block ending exactly at len takes the else
					// branch. For len 300, the block at 200 gets l = 100.
					if ((i + block) < len) {
						b = new byte[block];
						write("WRITE " + i +" - " +(i+block) + "\n");
						System.arraycopy(fileData, i, b, 0, block);
					} else {
						int l = len - i;
						write("WRITE " + i +" - " + (i+l) + "\n");
						b = new byte[l];
						System.arraycopy(fileData, i, b, 0, l);
					}
					sleep(blockWait);
					if (i == aEnd) {
						write("PLEASE WAIT... " + "\n");
						// Cleared again so that only the reply to the last block decides success.
						received = false;
						device.send(b, getEndFinder());
					} else {	
						device.send(b);
					}
				}

			}
		} catch (Exception e) {
			write("Error:" + e.getMessage() + "\r\n");
			e.printStackTrace();
		} finally {
			device.getPort().setTimeOutListener(null);
			if (!received) {
				device.dataChanged(this, BasicDevice.CHANGE_FAILED);
			}
		}
	}
	
	@Override
	public EndFinder getEndFinder() {
		// Created once and reused. It is an MSL3UpdateEndFinder, so its timeouts govern both waits
		// and the maximum shown in the start message.
		if (endFinder == null) {
			endFinder = new MSL3UpdateEndFinder(this);
		}
		return endFinder;

	}
	
	/**
	 * Big-endian: 0x1234 gives {0x12, 0x34}.
	 */
	public synchronized byte[] getBytes(char num) {
		byte[] bytes = new byte[2];
		bytes[1] = (byte)((int) num & 0xFF);
		bytes[0] = (byte)(((int) num >> 8) & 0xFF);
		return bytes;
	} 
	
	public synchronized byte[] getBytes(int number) {
		// Casting to short keeps the low 16 bits. 70000 (0x11170) gives {0x11, 0x70}.
		short num = (short) number;
		
		
		byte[] bytes = new byte[2];
		bytes[1] = (byte)((int) num & 0xFF);
		bytes[0] = (byte)(((int) num >> 8) & 0xFF);
		return bytes;
	} 
	
	@Override
	public ModbusRequest getSequence() {
		// Returns null because run sends raw bytes from getMySequence instead of a Modbus request.
		return null;
	}

	
	
	public byte[] getMySequence() {
		
		
		char[] crc = getCRCMSL(fileData);
	
		// The length is sent as 16 bits, high byte first. A 70000-byte file would be announced as
		// 0x1170.
		byte[] b = getBytes((char) fileData.length);
		char[] fl = new char[2];
		
		fl[0] = (char)BitTool.uInt(b[0]);
		fl[1] = (char)BitTool.uInt(b[1]);
		
		char[] writeSequence = null;
		
		char adress = device.getDeviceAddressAsChar();
		
		
		// The header carries 0x00 0x00 in the type position for names ending in "hex" in any case,
		// and 0x32 0x54 for all other names.
		if ((fileName != null) && (fileName.toLowerCase().endsWith("hex"))) {
			char[] wS = {
					adress,
					0x64,
					0x74,
					0x6e,
					0x31,
					0x72,
					0x34,
					0x62,
					0x61,
					0x30,
					0x6b,
					0x6d,
				
					crc[0],
					crc[1],
					
					0x00,
				
					0x00,
					fl[0],
					fl[1],
		
					0xcc,
					
					0xcc
								
			};
			writeSequence = wS;
		
		} else {
		
		
		char[] wS = {
				adress,
				0x64,
				0x74,
				0x6e,
				0x31,
				0x72,
				0x34,
				0x62,
				0x61,
				0x30,
				0x6b,
				0x6d,
			
				crc[0],
				crc[1],
				
				0x32,
				0x54,
				fl[0],
				fl[1],
				
				
				0xcc,
				
				0xcc
							
		};
		writeSequence = wS;
		}	
		// The address slot is overwritten with getDeviceAddress(). toBytes keeps only its low 8
		// bits.
		writeSequence[0] = (char)device.getDeviceAddress();	
			
		// the trailing two placeholder bytes are replaced by the Modbus CRC
		crc = getCRC(toBytes(writeSequence));
		
		writeSequence[writeSequence.length-2] = crc[0];	
       	writeSequence[writeSequence.length-1] = crc[1];
       	
       	return toBytes(writeSequence);
	}
	
	public byte[] toBytes(char[] d) {
		byte[] b = new byte[d.length];
		for (int i=0; i< d.length; i++) {
			// Keeps the low 8 bits, so 0x1FF becomes 0xFF.
			b[i] = (byte) (d[i] & 0xFF);
		}
		return b;
	}
	
	@Override
	public void deviceReceive(byte[] data) {
		
		if ((data != null) && (data.length > 0)) {
			try {			
				// Branch order matters. Before any 229 byte, only a leading 229 or a "+" reply
				// counts; anything else is reported as "NO E5".
				if ((e5Count == 0) && BitTool.uInt(data[0]) == 229) {
					received  = true;
					write("E5 OK\r\n");
					e5Count++;
				} else if ((e5Count >= 1) && new String(data, Toolbox.getDefaultCharset()).indexOf("SV9")>= 0) {
					received  = true;
					write("UPDATE OK\r\n" + new String(data, Toolbox.getDefaultCharset())+"\r\n");
				} else if ((e5Count >= 1) && new String(data, Toolbox.getDefaultCharset()).indexOf("\n")>= 0) {
					write(new String(data, Toolbox.getDefaultCharset()));	
           
				} else if ((e5Count >= 1) && new String(data, Toolbox.getDefaultCharset()).indexOf("!")>= 0) {
   				write(new String(data, Toolbox.getDefaultCharset()));	
   	
				} else if ((e5Count >= 1) && (BitTool.uInt(data[0]) == 229)) {
					received  = true;
					write("UPDATE OK\r\n");
				} else if (isPlusPlus(data)) {
					write(new String(data, Toolbox.getDefaultCharset()) + "\r\n");
					received  = true;
					write("UPDATE OK\r\n");
				} else if (e5Count == 0) {
					writeError(this, 0, "NO E5 received\r\n");	

				}	
			} catch (Exception ex) {
				writeError(this, 0, "set relay failed");	

				ex.printStackTrace();
				stopIt();
			}	
			// The listener is cleared only when data arrived. Empty input stops the writer
			// instead.
			AD44UpdateWriter.this.device.getPort().setTimeOutListener(null);
		} else {
			writeError(this, 0, "set relay failed");	
		
			stopIt();
		}
	}
	
	
	public boolean isPlusPlus(byte[] data) {
		boolean ret = false;
		// Matches when more than two bytes arrived and the second byte is '+' (0x2B).
		if ((data.length > 2) && (data[1] == 0x2B)) {
			ret = true;
		}
		return ret;
	}
	
	
	/**
	 * Computes the Modbus CRC over everything except the last two bytes, which are the slots the
	 * result fills.
	 */
	public static synchronized char[] getCRC(byte[] data) {
		int[] crc = null;
		
			crc = ModbusBasic.calculateCRC(data, 0, data.length-2);
		
		byte[] d = new byte[data.length-2];
		System.arraycopy(data, 0, d, 0, d.length);
		
		char[] ret = new char[2];
		ret[0] = (char)crc[0];
		ret[1] = (char)crc[1];
		
		return ret;
	}
	
	
	/**
	 * Runs calcCRC over the whole array and returns the result high byte first, for the header's
	 * file-CRC field.
	 */
	public static synchronized char[] getCRCMSL(byte[] data) {
		
		short crc = 0;
		char[] ret = new char[2];
		
		crc = calcCRC(data,0, data.length);
		byte[] b = getBytes(crc);
		
		ret[0] = (char) BitTool.uInt(b[0]);
		ret[1] = (char) BitTool.uInt(b[1]);
		
		return ret;
	}
	

	 /**
	  * This static short overload is the one getCRCMSL can call.
	  */
	 public static synchronized byte[] getBytes(short number) {
		 short num = number;
		byte[] bytes = new byte[2];
		bytes[1] = (byte)((int) num & 0xFF);
		bytes[0] = (byte)(((int) num >> 8) & 0xFF);
		return bytes;
	} 

	 // CRC-16 with polynomial 0x1021, initial value 0, no reflection
	 public static synchronized short calcCRC(final byte[] Buffer, int From, final int Len) {
			// Each byte is masked to 0..255 before it is fed in. An index error inside the loop
			// makes the result 0 instead of throwing.
			final short sPoly = 0x1021;
			short sCRC = 0;
			int i = From;

			byte[] b = new byte[Len];
			System.arraycopy(Buffer, 0, b, 0, Len);
			
			try
			{
				while (i < Len) {
					sCRC = updateCRC(sCRC, (short) (0xFF & Buffer[i++]), sPoly);
				}	
			}
			catch(ArrayIndexOutOfBoundsException ex)
			{
			sCRC = 0;
			}
		return sCRC;
		}

	 
		static short updateCRC(short sCRC, short sCh, short sMask) {
			byte i;
			// Moves the data byte into the top 8 bits, so each step compares CRC bit 15 with the
			// next data bit, most significant bit first.
			sCh <<= 8;
			for (i = 0; i < 8; i++) {
				sCRC = (short) (((sCRC ^ sCh) & 0x8000) != 0 ? sCRC << 1 ^ sMask
						: sCRC << 1);
				sCh <<= 1;
			}	
			return sCRC;
		}

		/**
		 * A right-shifting variant that compares bit 0 of the CRC with the data bit on each of the
		 * 8 steps.
		 */
		static short updateCRCr(short sCRC, short sCh, short  sMask) {
			byte i;
			for (i = 0; i < 8; i++) {
				sCRC = (short) (((sCRC ^ sCh) & 1) != 0 ? sCRC >>> 1 ^ sMask
						: sCRC >>> 1);
				sCh >>>= 1;
			}
			return sCRC;
		}	

}
