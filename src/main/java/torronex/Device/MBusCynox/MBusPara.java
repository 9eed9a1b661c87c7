/*
 * Wraps a raw frame for an MBusCynoxDevice and checks its checksum. getMBusParser builds the
 * parser lazily and only for frames starting with the M-Bus long-frame start byte 0x68.
 * checkCRC_FW chooses by size. Frames over 60000 bytes use a CRC-16 with polynomial 0x1021, read
 * from two bytes four from the end. Shorter frames use the one-byte M-Bus arithmetic sum. main
 * reads a local log file into a growing byte array.
 */
package torronex.Device.MBusCynox;

import torronex.Device.Common.BasicPara;
import torronex.Device.Common.BitTool;
import torronex.Device.Common.CRCCalculator;

import java.io.File;
import java.io.FileInputStream;

public class MBusPara extends BasicPara {

    static String testFile = "MBusReader0.log";
    
    public static int POS_ENDMBus = 61012;
    public static int POS_MBUS = 0;

    MBusCynoxDevice device = null;
    MBusParser mbusParser  = null;

    public MBusPara(MBusCynoxDevice device) throws Exception {
        this.device = device;
        // This constructor always throws, so only the byte-array constructor yields an instance.
        throw new Exception("invalid call");
    }

    public MBusPara(byte[] d, MBusCynoxDevice device) {
        super(d);
        this.device = device;
    }

    public MBusCynoxDevice getMBusDevice() {
        return device;
    }

    protected MBusParser getMBusParser() {
    	if (mbusParser == null){
            byte[] b = getData();
            // Otherwise the stack is dumped and null returned; a later call tries again.
            if (b[0] == 0x68)
            	mbusParser = new MBusParser(b);
            else
                Thread.dumpStack();
    	}
    	
        return mbusParser;
    }
    
    public int getDataLength()
    {
    	// The L field, read unsigned so values 128 to 255 stay positive.
    	return BitTool.uInt(data[1]);
    }

    @Override
    public byte[] getData(){
        return data;
    }

    public synchronized byte[] getCRC(){
    	byte[] b = new byte[1];
    	b[0] = 0;

    	// Sums from index 4 (the C field after 68 L L 68) up to the checksum byte; byte addition
    	// wraps modulo 256, so 0x80 + 0x90 gives 0x10.
    	for (int i = 4; i < data.length - 2; i++){
    		b[0] += data[i];
    	}
    	return b;
    }

    public synchronized byte[] getCRC_MBus(){
    	short crc = 0;
    	crc = CRCCalculator.calcCRC(data, 0, data.length - 11, (short)0x1021, 0);
    	return BitTool.getBytes(crc);
    }

    @Override
    public boolean checkCRC_FW() {
        if (data.length > 60000) {
        	byte[] b1 = getCRC_MBus();
        	byte[] b2 = new byte[2];

        	// The stored CRC sits at indexes length-4 and length-3.
        	System.arraycopy(data, data.length - 4, b2, 0, 2);

        	if (b1[0] == b2[0] && b1[1] == b2[1])
            	return true;
        	else
            	return false;
        }
        else if (data.length > 5) {
        	byte[] b1 = getCRC();
        	byte[] b2 = new byte[1];

        	// The checksum byte is the one before the final stop byte.
        	System.arraycopy(data, data.length - 2, b2, 0, 1);

        	if (b1[0] == b2[0])
        		return true;
        	else
        		return false;
        }
        else {
        	return false;
        }
    }

    public static void main(String[] args)
    {
    	try
    	{
    		File file = new File(testFile);
    		FileInputStream f = new FileInputStream(file);
    		byte[] buffer = new byte[255];
    		
    		int read = 0;
    		byte[] data = null;
    		int pos = 0;
    		
    		// Appends each chunk, growing the array to pos + read when it is too small.
    		while ((read = f.read(buffer)) >= 0){
    			if (data == null)
    				data = new byte[read];
    			else if (data.length < pos + read){
    				byte[] bx = new byte[pos + read];
    				System.arraycopy(data, 0, bx, 0, data.length);
    				data = bx;
    			}
    				
    			System.arraycopy(buffer, 0, data, pos, read);
    			pos += read;
    		}

    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    }
}
