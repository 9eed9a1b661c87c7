/*
 * Common base for writers that send one M-Bus frame to a Socomec device and wait for its
 * single-byte acknowledgement. Subclasses supply the frame in getSequence(), usually built with
 * one of the request helpers here, which add the start bytes, the length, a byte-sum checksum and
 * the 0x16 stop byte. startWriting sends the frame with an MBusWriteEndFinder, and onPortTimeOut
 * allows one rerun. The constructor calls the overridable getEndFinder, so an override must not
 * rely on subclass fields.
 */
package torronex.Device.MBusSocmec.Writer;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicWriter;
import torronex.Device.Common.BitTool;
import torronex.Device.Common.MBus.MBusData;
import torronex.Device.MBusSocmec.MBusSocomecDevice;
import torronex.EndFinder;

import java.io.FileOutputStream;

public abstract class MBusBasicWriter extends BasicWriter {
   
    protected MBusSocomecDevice device = null;
    protected int count = 0;
    protected MBusData para = null;
    protected int length = 0;
    protected int tryCount = 0;
    protected char deviceAddress = 0;
    
    /**
     * The reply byte that acknowledges a frame; MBusWriteEndFinder stops on the same value.
     */
    public static final int WRITE_OK = 0xe5;
    
    public MBusBasicWriter(MBusSocomecDevice device,String name) {
       super(device,name);
        this.device = device;
        deviceAddress = device.getDeviceAddressAsChar();
        setEndFinder(getEndFinder());
    }
         

    /* (non-Javadoc)
     * @see torronex.Device.Common.BasicWriter#startWriting()
     */
    public void startWriting() {
        try {
            write("Send sequence. Wait...(max "+getEndFinder().getMaxTimeOut()/1000+"sec)"+"\r\n");
            // A fresh end finder is passed on each send. getMaxTimeOut is in milliseconds, hence
            // the division for the message.
            device.send(getSequence(), getEndFinder());
        } catch (Exception e) {
            write("Error:" + e.getMessage() + "\r\n");
            e.printStackTrace();
        } finally {
            // Reports failure when received, which is set by a subclass's deviceReceive, is still
            // false at this point; this includes every exception thrown by send.
            if (!received) {
                device.dataChanged(this,BasicDevice.CHANGE_FAILED);
            }
        }
    }
    public void onPortTimeOut() {
        writeError(this,0,"timeout");
        tryCount++;
        // tryCount is never reset, so the first timeout reruns the writer and the second stops it.
        if(tryCount<2) {
            run();
        }else {
            stopIt();
        }
    }
    
    
    public void writeFile(String fileName, byte[] data) {
        try {
            // Errors are printed and swallowed, so the caller cannot tell whether the file was
            // written.
            FileOutputStream out = new FileOutputStream(fileName);
            out.write(data);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public abstract byte[] getSequence();
    
    public EndFinder getEndFinder() {
        return new MBusWriteEndFinder(this);
    }
    
    /**
     * return short request
     * @param sequence
     * @return
     */
    public byte[] getShortRequest(char[] sequence){
        // Short frame: 0x10, the sequence bytes, the checksum and 0x16, for a total of sequence
        // length plus 3 bytes. For {0x40, 0xFE} the result is 10 40 FE 3E 16.
        byte[] seqBytes = BitTool.toBytes(sequence);
        byte[] data = new byte[sequence.length+3];
        data[0] =(byte)0x10;
        System.arraycopy(seqBytes, 0, data, 1, seqBytes.length);
        // getCRCShort sums from index 1, which skips the start byte, and it stops before the two
        // tail slots that are still empty.
        byte[] crc =getCRCShort(data);
        System.arraycopy(crc, 0, data, data.length-2, 1);
        byte[] end = new byte[1];
        end[0] = 0x16;
        System.arraycopy(end, 0, data, data.length-1, 1);
        return data;
    }
    
    /**
     * return long request
     * @param sequence
     * @return
     */
    public byte[] getLongRequest(char[] sequence){
        // The length field equals sequence.length. Index 4, the first sequence byte, is
        // overwritten with 0x73 after the copy.
        byte[] seqBytes = BitTool.toBytes(sequence);
        byte[] data = new byte[sequence.length+6];
        byte[] header = new byte[4];
        header[0]=0x68;
        header[1]=convertToByte((short) sequence.length);
        header[2]=header[1];
        header[3]=0x68;
        System.arraycopy(header, 0, data, 0, header.length);
        System.arraycopy(seqBytes, 0, data, 4, seqBytes.length);
        data[4]=0x73;
        byte[] crc =getCRC(data);
        System.arraycopy(crc, 0, data, data.length-2, 1);
        byte[] end = new byte[1];
        end[0] = 0x16;
        System.arraycopy(end, 0, data, data.length-1, 1);
        return data;
    }
    
    
    /**
     * return long request with C, A and CI field
     * @param cField
     * @param aField
     * @param ciField
     * @param sequence
     * @return
     */
    public byte[] getLongRequest(int cField,int aField,int ciField,char[] sequence){
        // Long frame: 68, L, L, 68, C, A, CI, data, checksum, 16, for a total of sequence length
        // plus 9 bytes; L counts C, A, CI and the data. An empty sequence with C 0x73, A 0xFE and
        // CI 0x51 gives 68 03 03 68 73 FE 51 C2 16.
        byte[] seq = BitTool.toBytes(sequence);
        byte[] data = new byte[sequence.length+9];
        byte[] header = new byte[7];
        header[0]=0x68;
        header[1]=BitTool.convertToByte(sequence.length+3);
        header[2]=header[1];
        header[3]=0x68;
        header[4]=BitTool.convertToByte(cField);
        header[5]=BitTool.convertToByte(aField);
        header[6]=BitTool.convertToByte(ciField);
        
        System.arraycopy(header, 0, data, 0, header.length);
        System.arraycopy(seq, 0, data, 7, seq.length);
        // The checksum slot is still zero here, but getCRC stops before the last two bytes anyway.
        byte[] crc =getCRC(data);
        System.arraycopy(crc, 0, data, data.length-2, 1);
        byte[] end = new byte[1];
        end[0] = 0x16;
        System.arraycopy(end, 0, data, data.length-1, 1);
        return data;
    }
    

    public synchronized byte[] getCRCShort(byte[] data) {
        byte[] crc = new byte[1];
        crc[0]=(byte) 0x00;
        for (int i = 1; i < data.length-2; i++) {
            crc[0] +=  data[i];
        }
        return crc;
    }
    
    /**
     * Byte sum from index 4 up to, but not including, the checksum and stop slots. The byte
     * addition wraps, so the result is the sum modulo 256: 0x73+0xFE+0x51 = 0x1C2 gives 0xC2.
     */
    public synchronized byte[] getCRC(byte[] data) {
        byte[] crc = new byte[1];
        crc[0]=(byte) 0x00;
        for (int i = 4; i < data.length-2; i++) {
            crc[0] +=  data[i];
        }
        return crc;
    }
   
    /**
     * Keeps the low 8 bits, so 0x1FF becomes 0xFF.
     */
    public static synchronized byte convertToByte(short v) {
        byte result = 0;
        result = (byte)(v& 0xff);
        return result;
    }

    /**
     * Low byte first: 0x1234 gives {0x34, 0x12}.
     */
    public static synchronized byte[] getBytes(short v) {
        byte[] result = new byte[2];
        result[0] = (byte)(v& 0xff);
        result[1] = (byte)((v>> 8)& 0xff);
        return result;
    }
    
    
    
}
