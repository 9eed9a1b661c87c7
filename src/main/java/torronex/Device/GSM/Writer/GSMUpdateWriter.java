/*
 * Sends an update file to the device. The constructor reads the whole file, and run sends a header
 * that carries the file's CRC and length. Only if the device acknowledges the header is the file
 * streamed in 100-byte blocks. deviceReceive treats either WRITE_OK or a reply whose second byte
 * is '+' as an acknowledge.
 */
package torronex.Device.GSM.Writer;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BitTool;
import torronex.Device.Common.CRCCalculator;
import torronex.Device.GSM.GSMDevice;
import torronex.Tools.Toolbox;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

public class GSMUpdateWriter extends GSMBasicWriter
{
	File file = null;
	String fileName = null;
	byte[] fileData = null;
	
	/** Konstruktor
	 * 
	 */
	public GSMUpdateWriter(GSMDevice device,String fileName) 
	{
		super(device,"GSMUpdateWriter_" + device.getName());
		this.fileName = fileName;
		file = new File(fileName);
		// The file is read at construction, so its contents are fixed before run starts.
		initFile();
	}
	
	public void initFile()
	{
		try
		{
			// The length is cast to int, so the file must fit in one byte array. Any read error
			// leaves fileData null.
			int length = (int)file.length();
			fileData = new byte[length];
			DataInputStream f = new DataInputStream(new FileInputStream(file));
			f.readFully(fileData,0,length);
			f.close();
		}
		catch (Exception ex)
		{
			fileData = null;
			ex.printStackTrace();
		}
	}
	
	
	@Override
	public void run()
	{
		try
		{
			// An unreadable file is reported in the job's output. The early return still passes
			// through the finally block.
			if (fileData == null)
			{
				write("Error: update file could not be read: " + fileName + "\r\n");
				return;
			}
			write("Send sequence. Wait...(max " + this.getEndFinder().getMaxTimeOut()/1000 + "sec)\r\n");
			// This blocks until the header is answered or the end finder gives up; received then
			// decides whether to stream.
			device.send(this.getSequence(),getEndFinder());
			if (received)
			{
				byte[] b = null;
				int length = fileData.length;
				// Blocks are 100 bytes except the last. A 250-byte file goes out as 0-100, 100-200
				// and 200-250, and a 200-byte file sends its second block through the else branch.
				for(int i = 0;i < length;i+=100)
				{
					if ((i + 100) < length)
					{
						b = new byte[100];
						write("WRITE " + i + " - " + (i+100) + "\n");
						System.arraycopy(fileData,i,b,0,100);
					}
					else
					{
						int l = length - i;
						write("WRITE " + i + " - " + (i+l) + "\n");
						b = new byte[l];
						System.arraycopy(fileData,i,b,0,l);
					}
					// The pause of 50 is applied before every block, including the first.
					sleep(50);
					// Blocks use the one-argument send without an end finder.
					device.send(b);
				}
				write("PLEASE WAIT... \n");
			}
		}
		catch (Exception e)
		{
			write("Error:" + e.getMessage() + "\r\n");
			e.printStackTrace();
		}
		finally
		{
			device.getPort().setTimeOutListener(null);
			if (!received)
			{
				device.dataChanged(this,BasicDevice.CHANGE_FAILED);
			}
		}
	}
	


	@Override
	public byte[] getSequence()
	{
        char[] crc = getCRC(this.fileData);
 		// The length is cast to char, so the header can only carry lengths up to 65535. A
 		// 70000-byte file would be announced as 4464.
 		byte[] b = BitTool.getBytes((char)fileData.length);
 		char[] fl = {(char)BitTool.uInt(b[0]),(char)BitTool.uInt(b[1])};
		// The CRC fills bytes 17 and 18 and the length fills bytes 21 and 22. Byte 23 starts at 0
		// to collect the sum, and byte 24 is 0x16.
		char[] writeSequence = {'h',0x13,0x13,'h','S',0,0xFE,'k','q','0','m','2','f','g','7','5','4',crc[0],crc[1],'2','T',fl[0],fl[1],0,0x16};
		// checksum over bytes 4..22 is stored in byte 23
		for (int i = 4; i < 23;i++)
        {
			// The sum wraps as a char, and toBytes keeps only its low 8 bits, so the byte sent is
			// the sum modulo 256.
			writeSequence[23] += writeSequence[i];
        }

		return toBytes(writeSequence);
	}
	
	/**
	 * Keeps only the low 8 bits of each char, so 0x1FF becomes 0xFF.
	 */
	public byte[] toBytes(char[] d)
	{
		byte[] b = new byte[d.length];
		for (int i = 0; i < d.length;i++)
		{b[i] = (byte)(d[i]&0xFF);}
		return b;
	}
	
	
	public void deviceReceive(byte[] data)
	{
		if (data != null && data.length > 0)
		{
			try
			{
				if (uInt(data[0]) == WRITE_OK)
				{
					received = true;
					write("E5 OK\r\n");
				}
				else if (isPlusPlus(data))
				{
					// On a '+' reply, the raw reply text is printed before UPDATE OK.
					write(new String(data,Toolbox.getDefaultCharset()) + "\r\n");
					received = true;
					write("UPDATE OK\r\n");
				}
				else
				{
					writeError(this,0,"NO E5 received");
				}
			}
			catch (Exception ex)
			{
				writeError(this,0,"set relay failed");
				ex.printStackTrace();
			}
			device.getPort().setTimeOutListener(null);
		}	
		else
		{
			writeError(this,0,"set relay failed");
		}
		stopIt();	
	}
	
	
	
	public boolean isPlusPlus(byte[] data)
	{
		boolean ret = false;
		// This needs at least three bytes with '+' as the second; the first byte is not checked.
		if (data.length > 2
			&& (data[1] == '+')
			)
		{
			ret = true;
		}
		return ret;
	}
	
	public static synchronized char[] getCRC(byte[] data)
	{
		short crc = 0;
		char[] ret = new char[2];
		// A CRC with polynomial 0x1021 and start value 0 is computed over the whole file, then
		// split into two unsigned bytes.
		crc = CRCCalculator.calcCRC(data,0,data.length, (short)0x1021,0);
        byte[] b = BitTool.getBytes(crc);
        ret[0] = (char)BitTool.uInt(b[0]);
        ret[1] = (char)BitTool.uInt(b[1]);
		return ret;
	}
}
