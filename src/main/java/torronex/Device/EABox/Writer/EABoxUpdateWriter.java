/*
 * Uploads a file's bytes to an EABox device. The constructor loads the file into fileData. run
 * sends a start sequence that carries the file's CRC and length, and waits for deviceReceive to
 * set received on an 0xE5 reply. It then streams the data in 100-byte blocks, pausing
 * device.getUpdateTimeOut() before each block, and waits up to 30000 for a final reply. e5Count
 * tells the first 0xE5 (start accepted) from a later one, which deviceReceive reports as UPDATE
 * OK, as it does a reply whose second byte is '+'; if received is still false at the end,
 * CHANGE_FAILED is reported.
 */
package torronex.Device.EABox.Writer;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BitTool;
import torronex.Device.Common.CRCCalculator;
import torronex.Device.EABox.EABoxDevice;
import torronex.Tools.Toolbox;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

public class EABoxUpdateWriter extends EABoxBasicWriter {
	
	File file = null;
	String fileName = null;
	byte[] fileData = null;
	
	/**
	 * Number of 0xE5 acknowledgements seen so far; 0 means the start sequence has not been
	 * confirmed yet.
	 */
	int e5Count= 0;

	public EABoxUpdateWriter(EABoxDevice device,String fileName) {
		super(device,"EABoxUpdateWriter_"+device.getName());
		this.fileName = fileName;
		file = new File(fileName);
		initFile();
		e5Count = 0;
	}
	
	/**
	 * Read data from file
	 */
	public void initFile(){
		try{
			// On any read failure fileData stays null, so the later fileData.length in run or
			// getSequence throws and run's catch logs it.
			int length = (int)file.length();
			fileData = new byte[length];
			FileInputStream input = new FileInputStream(file);
			new DataInputStream(input).readFully(fileData,0,length);
			input.close();
		}catch(Exception ex){
			fileData = null;
			ex.printStackTrace();
		}
		
	}


	/**
	 * Sende Anfrage.
	 */
	public void run() {
		try {
			device.setReader(this);
			setEndFinder(getEndFinder()); // Endfinder in Port hinzufügen
			write("Send sequence. Wait...(max 12sec)\r\n");
			long blockWait = device.getUpdateTimeOut();
			// Sequence senden mit Endfinder	
			device.send(getSequence(),getEndFinder());
			// received is read after this pause; deviceReceive sets it when the device answers the
			// start sequence.
			sleep(200);
			write("received:"+received+"\r\n");
			byte[] b = null;
			int l = 0;	
			if(received){
				int length = fileData.length;
				// Full 100-byte blocks are sent while more data follows; the tail goes in the else
				// branch. For 250 bytes the blocks are 0-100, 100-200 and a 50-byte block 200-250.
				for(int i=0;i<length;i+=100){
					if(i+100<length){
						b = new byte[100];
						write("WRITE "+i+" - "+(i+100)+"\n");
						System.arraycopy(fileData, i, b, 0, 100);
					}else{
						l = length - i;
						write("WRITE "+i+" - "+(i+l)+"\n");
						b = new byte[l];
						System.arraycopy(fileData, i, b, 0, l);
					}
					sleep(blockWait);
					device.send(b);
				}
				received = false; // Darf jetzt wieder empfangen
				write("PLEASE WAIT... \n");
			}
			active = true;
			// Cleared so that only the device's final reply, handled by deviceReceive, makes
			// received true; the finally block reports failure otherwise.
			received = false; // Darf jetzt wieder empfangen

			// Warte auf Antwort vom Deviceport
		  waitFor(30000);
		
		} catch (Exception e) {
			write("Error:"+e.getMessage()+"\r\n");
			e.printStackTrace();
		}
		finally{
			resetDevice();
			if(!received) device.dataChanged(this, BasicDevice.CHANGE_FAILED); // Fehler melden
		}
	}

	
	/**
	 * Builds the update start sequence with CRC and file length
	 * @return
	 */
	public byte[] getSequence() {
		 char[] crc = getCRC(fileData);

		// The cast to char keeps only the low 16 bits of the length, so a 70000-byte file is
		// announced as 4464 (70000 - 65536).
		byte[] b = BitTool.getBytes((char)fileData.length);
		char[] fl = new char[2];
		fl[0] =  (char)BitTool.uInt(b[0]);
		fl[1] =  (char)BitTool.uInt(b[1]);
		  
		// The 26 entries end with a 0 at index 24, which the loop below fills with the checksum,
		// followed by 0x16.
		char[] cs = {0x01,0x68,0x13,0x13,0x68,           0x53,deviceAddress,
				0xfe,              'd',
				       'j',    'm',            '5',0x36,0x30,'a',0x71,0x79,0x38,
				       crc[0],crc[1],
				       '2','T',fl[0],fl[1],0,0x16};
				     //wi   ..	       Firmware    ..			            	    ..			    filelength		
		char[] writeSequence = cs;
		// Checksumme ueber Byte 5 bis 23
		for(int i=5;i<24;i++){
			// Char addition can exceed 255; toBytes keeps only the low 8 bits, so the stored
			// checksum is the sum modulo 256.
			writeSequence[24] += writeSequence[i];
		}
		return toBytes(writeSequence);
	}
	
	/**
	 * Each char is masked to its low byte, so values above 0xff lose their high bits.
	 */
	public byte[] toBytes(char[] d){
		byte[] b = new byte[d.length];
		for(int i=0;i<d.length;i++){
			b[i] = (byte)(d[i]&0xff);
		}
		return b;
	}


	
	
	
	public void deviceReceive(byte[] data){
		if (data != null && data.length > 0) {
			try {
				// The first 0xE5 only confirms the start sequence; e5Count is not raised in the
				// next branch, so every later 0xE5 reports UPDATE OK.
				if (e5Count==0 && uInt(data[0]) == 0xE5){
					received = true;
					write("E5 OK\r\n");
					e5Count++;
				}else
				if (e5Count==1 && uInt(data[0]) == 0xE5){
					received = true;
					write("UPDATE OK\r\n");
				}else
				if(isPlusPlus(data)){
					write(new String(data, Toolbox.getDefaultCharset())+"\r\n");
					received = true;
					write("UPDATE OK\r\n");
				}else {
					writeError(this,0,"NO E5 received");
				}
			} catch (Exception ex) {
				writeError(this,0,("Error: " + ex.getMessage()));
				ex.printStackTrace();
			}
			// Every non-empty reply, accepted or not, clears the timeout listener, and stopIt ends
			// the wait in run in all cases.
			device.getPort().setTimeOutListener(null);
		} // End if data!= null
		else{
			writeError(this,0,"Error: data null");
		}
		stopIt();
	} // End deviceReceive

	/**
	 * True only when there are at least three bytes and the second one is '+'.
	 */
	public boolean isPlusPlus(byte[] data){
		boolean ret = false;
		if(data.length>2 && data[1]=='+') ret= true;
		return ret;
	}
	
	// ============================================================================
	// CRC CRC CRC CRC CRC CRC CRC CRC CRC CRC CRC CRC CRC CRC CRC CRC CRC CRC CRC
	// ============================================================================

	public synchronized static char[] getCRC(byte[] data) {
		 short crc = 0;
		 char ret[] = new char[2];
		 crc = CRCCalculator.calcCRC(data,0, data.length,(short)0x1021,0);
		 byte[] b = BitTool.getBytes(crc);
		 ret[0] = (char)BitTool.uInt(b[0]);
		 ret[1] = (char)BitTool.uInt(b[1]);
		 return ret;
	}


	
	
	

	
}
