/*
 * Uploads an update file to the device over Modbus. The constructor reads the file named by
 * device.getUpdateFile() into fileData. run sends a three-register header at 0x2000 and, only
 * after a successful reply, sends the file in 200-byte blocks, retrying each block up to four
 * times. deviceReceive sets received and lastError, which run polls to learn each outcome.
 */
package torronex.Device.MSL3.Writer;

import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BitTool;
import torronex.Device.Common.Modbus.ModbusBasic;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.MSL3Device;
import torronex.EndFinder;
import torronex.Gui.Device.MSL3.MSL3UpdatePanel;
import torronex.TCPPort;
import torronex.TimeOutException;

import java.io.File;
import java.io.FileInputStream;

public class MSL3UpdateMBWriter extends MSL3BasicWriter {
	File file = null;
	String fileName = null;
	byte[] fileData = null;
	int MAXWAIT = 25000;
	MSL3UpdatePanel msl3UpdatePanel=null;

	/**
	 * Getter for property msl3UpdatePanel.
	 * @return Value of property msl3UpdatePanel.
	 */
	public MSL3UpdatePanel getMsl3UpdatePanel() {
		return this.msl3UpdatePanel;
	}

	/**
	 * Setter for property msl3UpdatePanel.
	 * @param msl3UpdatePanel New value of property msl3UpdatePanel.
	 */
	public void setMsl3UpdatePanel(MSL3UpdatePanel msl3UpdatePanel) {
		this.msl3UpdatePanel = msl3UpdatePanel;
	}

	public MSL3UpdateMBWriter(MSL3Device device) {
		super(device, "MSL3UpdateMBWriter_" + device.getName());
		fileName = device.getUpdateFile();
		file = new File(fileName);
		// A missing or unreadable file is only reported and fileData stays null. run's first call
		// to getInitSequence then throws, and its catch and finally report the failure.
		if (!file.exists()) {
			write(file.getAbsolutePath() + " not exists");
		}
		else if(!file.canRead()) {
			write(file.getAbsolutePath() + " unable to read");
		}
		else {
			initFile();
		}
	}

	public void initFile() {
		try {
			FileInputStream f;
			int length = (int) file.length();
			// pad to an even length so the data fills whole registers
			if (length % 2 == 1) {
				fileData = new byte[length + 1];
			}
			else {
				fileData = new byte[length];
			}
			f = new FileInputStream(file);
			// Bytes past the file length keep Java's default zero, so an odd-length file ends with
			// one 0x00 pad byte. Any exception here leaves fileData null.
			f.read(fileData, 0, length);
			f.close();
		}
		catch (Exception ex) {
			fileData = null;
			ex.printStackTrace();
		}
	}

	public void run() {
		try {
			received = false;
			EndFinder endFinder = getEndFinder();
			write("Send sequence. Wait...(max " + endFinder.getMaxTimeOut() / 1000 + "sec)\r\n");
			device.setReader(this);
			// With this writer set as the device's reader, only a successful header reply makes
			// deviceReceive set received. Otherwise the block loop is skipped and finally reports
			// CHANGE_FAILED.
			device.send(getInitSequence(), endFinder);
			if (received) {
				int block = 200;
				device.setReader(this);
				byte[] b = null;
				int i = 0;
				int length = fileData.length;
				int address = 0;
				boolean last = false;
				int tryCount = 0;
				int count = 0;
				String writeText = null;
				while (i < length) {
					address = i;
					// The strict < sends a full block only when bytes remain after it. A 450-byte
					// file goes as 0-200, 200-400, then 400-450 as a last block of 25 registers. A
					// final slice of exactly 200 bytes also takes the else branch.
					if (i + block < length) {
						b = new byte[block];
						writeText = "WRITE " + i + " - " + (i + block) + "\n";
						System.arraycopy(fileData, i, b, 0, block);
						i += block;
					}
					else {
						int l = length - i;
						writeText = "WRITE " + i + " - " + (i + l) + "\n";
						b = new byte[l];
						System.arraycopy(fileData, i, b, 0, l);
						i += l;
						last = true;
					}
					// fileData has even length and 200 is even, so every slice is even and
					// b.length/2 registers hold it exactly. Each block's register start address is
					// its byte offset i.
					ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, address,
							b.length/2);
					para.setValue(0, b);
					
					if (last) {
						Debug.p("Address: " + address + " RegisterCount: " + (b.length/2));
						BitTool.showHex(para.getData());
					}
					tryCount = 0;

					// Up to four attempts per block. Each failed attempt adds sleep(1000) before
					// the next one.
					do {
						tryCount++;
						// -1 means no answer yet. deviceReceive replaces it with 0 on success or
						// with an error code, and a send timeout sets 66.
						lastError = -1;
						write(writeText);
						try {
							device.send(para.getData(), getEndFinder());
						}
						catch (TimeOutException t) {
							lastError=66;
							Debug.p("TimeOutException");
						}
						count = 0;
						// Polls up to 100 times with sleep(50) for deviceReceive to change
						// lastError. A value still -1 afterwards is nonzero and so counts as a
						// failed attempt.
						while ((lastError == -1) && (count++ < 100)) {
							sleep(50);
						}
						sleep(100);
						if (lastError != 0) {
							sleep(1000);
						}
					} while ((lastError != 0) && (tryCount < 4));
					// After four failed attempts the remaining blocks are skipped and the update
					// is reported as failed.
					if (lastError != 0) {
						received = false;
						return;
					}
				}
				sleep(2000);

				if(device.getPort() instanceof TCPPort) {
					write("PLEASE WAIT... \n");
					TCPPort tcpPort=(TCPPort)device.getPort();
					int x=0;
					// Ten fixed sleep(1000) steps, then up to 15 canConnect checks spaced by
					// sleep(2000). READY and updateReady follow after the 15th check even if no
					// connection succeeded. Other port types skip all of this.
					while(x++<10) {
						sleep(1000);
						write(".");
					}
					x=0;
					while(x++<15) {
						if(!tcpPort.canConnect()) {
							sleep(2000);
							write(".");
						}
						else {
							break;
						}
					}
					write("\nREADY\n");
					if(msl3UpdatePanel!=null) {
						msl3UpdatePanel.updateReady();
					}
				}

				return;
			}
		}
		catch (Exception e) {
			write("Error:" + e.getMessage() + "\r\n");
			e.printStackTrace();
		}
		finally {
			device.getPort().setTimeOutListener(null);
			// Reports 9999 when the header got no successful reply or a block failed all attempts.
			if (!received) {
				device.dataChanged(this, BasicDevice.CHANGE_FAILED);
			}
		}
	}

	public EndFinder getEndFinder() {
		// Created once and cached in endFinder, using the device's Modbus-TCP flag and its start,
		// data and maximum timeouts.
		if (endFinder == null) {
			endFinder = new MSL3WriteEndFinder(this, device.isModbusTCP(), device.getStartTimeOut(),
					device.getDataTimeOut(), device.getMaxTimeOut());
		}
		return endFinder;
	}

	public synchronized byte[] getBytes(char v) {
		byte[] b = new byte[2];
		b[1] = (byte) (v & 0xff);
		b[0] = (byte) ((v >> 8) & 0xff);
		return b;
	}

	public synchronized byte[] getBytes(int i) {
		short v = (short) i;
		byte[] b = new byte[2];
		b[1] = (byte) (v & 0xff);
		b[0] = (byte) ((v >> 8) & 0xff);
		return b;
	}

	public ModbusRequest getSequence() {
		return null;
	}

	public byte[] getInitSequence() {
		byte[] crc = getCRCMSL(fileData);
		// The char cast keeps only the low 16 bits, so a 70000-byte file is sent as length 4464,
		// high byte first.
		byte[] b = getBytes((char) fileData.length);
		char[] fl = new char[2];
		fl[0] = (char) BitTool.uInt(b[0]);
		fl[1] = (char) BitTool.uInt(b[1]);
		ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, 0x2000,3);
		// Header registers are: register 0 holds the CRC from getCRCMSL, register 1 the fixed
		// value 0x3254, and register 2 the 16-bit file length.
		para.setValue(0,crc);
		para.setValue(1,0x3254);
		para.setValue(2,b);
		return para.getData();
	}

	public byte[] toBytes(char[] d) {
		byte[] b = new byte[d.length];
		for (int i = 0; i < d.length; i++) {
			b[i] = (byte) (d[i] & 0xff);
		}
		return b;
	}

	public void deviceReceive(byte[] data) {
		if (data != null && data.length > 0) {
			try {
				ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(device, data);
				if(para.isError()) {
					lastError = para.getErrorCode();
					Debug.println("lastError: "+lastError);
					writeErrorModbus(this,para.getErrorCode());
				}
				else if (para.checkCRC()) {
					dataOK = true;
					write("OK\r\n");
					received = true;
					lastError = 0;
				}
				else {
					// Error codes are 99 for a bad CRC, 999 for a parse exception and 9999 for
					// empty data. Only the last two call stopIt, and only non-empty replies clear
					// the timeout listener.
					Debug.p("Answer: " + new String(data));
					BitTool.showHex(data);
					writeError(this, 99,"CheckSum failed\r\n");
					lastError = 99;
				}
			}
			catch (Exception ex) {
				writeError(this, 999,"write failed\r\n");
				ex.printStackTrace();
				stopIt();
				lastError = 999;
			}
			device.getPort().setTimeOutListener(null);
		}
		else {
			writeError(this, 0,"write failed\r\n");
			lastError = 9999;
			stopIt();
		}
	}

	public synchronized static char[] getCRC(byte[] data) {
		int[] crc = null;
		// The CRC covers all but the last two bytes, where a Modbus frame carries its CRC. The two
		// ints from ModbusBasic.calculateCRC are returned as chars.
		crc = ModbusBasic.calculateCRC(data, 0, data.length - 2);
		byte[] d = new byte[data.length - 2];
		System.arraycopy(data, 0, d, 0, d.length);
		char[] ret = new char[2];
		ret[0] = (char) crc[0];
		ret[1] = (char) crc[1];
		return ret;
	}

	public synchronized static byte[] getCRCMSL(byte[] data) {
		short crc = 0;
		crc = calcCRC(data, 0, data.length);
		return getBytes(crc);
	}

	public synchronized static byte[] getBytes(short v) {
		byte[] b = new byte[2];
		b[1] = (byte) (v & 0xff);
		b[0] = (byte) ((v >> 8) & 0xff);
		return b;
	}

	// CRC-16 with polynomial 0x1021, initial value 0
	public synchronized static short calcCRC(byte[] Buffer, int From, int Len) {
		short sMask = (short) 0x1021;
		short sCRC = 0;
		int i = From;
		byte[] b = new byte[Len];
		System.arraycopy(Buffer, 0, b, 0, Len);
		try {
			while (i < Len) {
				sCRC = updateCRC(sCRC, (short) (0xff & Buffer[i++]), sMask);
			}
			return sCRC;
		}
		catch (java.lang.ArrayIndexOutOfBoundsException ex) {
			return (short) 0;
		}
	}

	static short updateCRC(short sCRC, short sCh, short sMask) {
		// Works MSB first: the data byte moves into the high 8 bits, and whenever bit 15 of CRC
		// xor data is set, the CRC is shifted and xored with the mask. Starting from CRC 0, byte
		// 0x01 sets bit 15 only at the eighth step, giving 0x1021.
		sCh <<= 8;
		for (byte i = 0; i < 8; ++i) {
			if (((sCRC ^ sCh) & 0x8000) != 0)
				sCRC = (short) ((sCRC << 1) ^ sMask);
			else
				sCRC <<= 1;
			sCh <<= 1;
		}
		return (sCRC);
	}

	static short updateCRCr(short sCRC, short sCh, short sMask) {
		/* update CRC with sCh, bit-reflected (LSB first) */
		for (byte i = 0; i < 8; ++i) {
			if (((sCRC ^ sCh) & 0x0001) != 0)
				sCRC = (short) ((sCRC >>> 1) ^ sMask);
			else
				sCRC >>>= 1;
			sCh >>>= 1;
		}
		return (sCRC);
	}

}
