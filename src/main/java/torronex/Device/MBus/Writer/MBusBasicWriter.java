/*
 * Base for M-Bus write jobs: a subclass supplies the user data through getSequence, and
 * startWriting sends it with an MBusWriteEndFinder that stops reading at the 0xE5 acknowledgement.
 * Frames are built by getShortRequest or getLongRequest, which add the start bytes, a one-byte sum
 * checksum and the 0x16 stop byte. Subclasses set the inherited received flag in their reply
 * handler, and startWriting reads it in its finally block to report CHANGE_FAILED. onPortTimeOut
 * retries once before stopping.
 */
package torronex.Device.MBus.Writer;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicWriter;
import torronex.Device.Common.BitTool;
import torronex.Device.MBus.MBusDevice;
import torronex.EndFinder;

import java.io.FileOutputStream;

public abstract class MBusBasicWriter extends BasicWriter {

    protected MBusDevice device = null;
    protected int count = 0;
    protected int length = 0;
    /**
     * Counts port timeouts. onPortTimeOut reruns the job while this is below 2, so only one retry
     * follows the first timeout.
     */
    protected int tryCount = 0;
    protected char deviceAddress = 0x00;
    
    /**
     * Single-byte acknowledgement that a device sends after accepting a write.
     */
    public static final int WRITE_OK = 0xE5;


    public MBusBasicWriter(	MBusDevice _device, String title){
        super(_device,title);
        device = _device;
        deviceAddress = _device.getDeviceAddressAsChar();
        // device is assigned above because getEndFinder reads its timeouts. Each getEndFinder call
        // makes a new instance, so this one is not the finder passed to device.send.
        setEndFinder(getEndFinder());
    }
    
    public void startWriting() {
                try {        	
                    write("Send sequence. Wait...(max " + (getEndFinder().getMaxTimeOut()/1000L) + "sec)\r\n");
                    device.send(getSequence(), getEndFinder());
                      
                } catch(Exception e) {
                    write("Error:" + e.getMessage() + "\r\n");					
                    e.printStackTrace();
                    return;
                }
                finally{
                	// This also runs after a send exception, because the return in catch does not
                	// skip finally.
                	if(!received)
                        device.dataChanged(this,BasicDevice.CHANGE_FAILED);
                }
    }


    public void onPortTimeOut() {
        writeError(this,0,"timeout");
        tryCount++;
        if(tryCount < 2)
            run();
        else
            stopIt();
    }
    

    
    public void writeFile(String fileName,byte[] d) {
        try {
            FileOutputStream file = new FileOutputStream(fileName);
            
            file.write(d);
            file.close();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

	public abstract byte[] getSequence();
	
	public EndFinder getEndFinder(){
		return new MBusWriteEndFinder(this,device.getStartTimeOut(),device.getMaxTimeOut(),device.getDataTimeOut());
	}
	
	

	// short frame: 0x10, sequence, checksum, 0x16
	public byte[] getShortRequest(char[] sequence) {
	    byte[] seq = BitTool.toBytes(sequence);
	    // The frame is 0x10, the sequence bytes, the checksum and 0x16. For example, sequence
	    // {0x40, 0x05} gives 10 40 05 45 16.
	    byte[] data = new byte[sequence.length + 3];
	    data[0] = 0x10;
	    System.arraycopy(seq,0,data,1,seq.length);
	    
	    byte[] c = getCRCShort(data);
        System.arraycopy(c,0,data,data.length-2,1);
        byte[] e = new byte[1];e[0] = (byte)0x16;
        System.arraycopy(e,0,data,data.length-1,1);
	    return data;
    }

	
	
	/*   0 000: 68 08 08 68 53 11 01 01   82 00 00 04 0b 70 00 00   <
		 0 016: 00 0c 78 50 77 14 25 c1   16                        <
	*/
	public byte[] getLongRequest(int cField,int aField,int ciField,char[] sequence) {
	    
	    byte[] seq = BitTool.toBytes(sequence);
	    // There are nine extra bytes: 68 L L 68, C, A and CI before the data, and the checksum and
	    // 16 after it. L is the sequence length plus 3 and counts C, A, CI and the data. For
	    // example, C 0x53, A 0x01, CI 0x51 and data 01 7A 05 give L 06 and the frame 68 06 06 68
	    // 53 01 51 01 7A 05 25 16.
	    byte[] data = new byte[sequence.length + 9];
	    
	    byte[] start = new byte[7];
	    start[0] = 0x68;
	    start[1] = BitTool.convertToByte(sequence.length + 3);
	    start[2] = start[1];
	    start[3] = 0x68;
	    start[4] = BitTool.convertToByte(cField);
	    start[5] = BitTool.convertToByte(aField);
	    start[6] = BitTool.convertToByte(ciField);
	    
	    System.arraycopy(start,0,data,0,start.length);
	    System.arraycopy(seq,0,data,7,seq.length);
	    

	    byte[] c = getCRC(data);
        System.arraycopy(c,0,data,data.length-2,1);
        byte[] e = new byte[1];e[0] = (byte)0x16;
        System.arraycopy(e,0,data,data.length-1,1);
	    return data;
    }
	
	
    
	
	/**
	 * Sums the bytes from index 1 up to the checksum slot, wrapping modulo 256 in the byte, so the
	 * start byte and the last two slots are left out.
	 */
	public synchronized byte[] getCRCShort(byte[] data) {
        byte checkSum[] = new byte[1];
        checkSum[0] = 0;
        for (int i = 1; i < (data.length - 2); i++){
        	checkSum[0] += data[i]; //   Addition durch Hinzufügen
        }
        return checkSum;
	}

	/**
	 * Same sum, but it starts at index 4 (the C field), so the four header bytes 68 L L 68 are
	 * excluded.
	 */
	public synchronized byte[] getCRC(byte[] data) {
        byte checkSum[] = new byte[1];
        checkSum[0] = 0;
        for (int i = 4; i < (data.length - 2); i++){
        	checkSum[0] += data[i]; //   Addition durch Hinzufügen
        }
        return checkSum;
	}

	 public static synchronized byte convertToByte(short v) { 
		   byte result=0;
	       result = (byte) (v & 0xFF);
	       return (result);
	 }

	 /**
	  * Little-endian: 0x1234 gives {0x34, 0x12}.
	  */
	 public static synchronized byte[] getBytes(short v) { 
		   byte[] bytes = new byte[2];
	       bytes[0] = (byte)((v)&0xFF); 
	       bytes[1] = (byte)((v>>8)&0xFF); 
	       return (bytes);
	 }
}
