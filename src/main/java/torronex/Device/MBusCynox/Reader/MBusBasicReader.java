/*
 * Builds request frames for a device and sends them with one retry. startReading registers the
 * reader with the device and sends the subclass's getSequence() with a fresh MBusEndFinder. It
 * relies on the subclass's deviceReceive to set received; if that is still false, it flips toggle
 * and tries again, and on final failure it reports CHANGE_FAILED. getShortRequest and
 * getLongRequest wrap a char payload in framing bytes, put a toggle-selected control byte first,
 * and append an 8-bit sum and stop byte 22.
 */
package torronex.Device.MBusCynox.Reader;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.Common.BitTool;
import torronex.Device.MBusCynox.MBusCynoxDevice;
import torronex.Device.MBusCynox.MBusPara;
import torronex.EndFinder;

import java.io.FileOutputStream;

public abstract class MBusBasicReader extends BasicReader
{
    protected MBusCynoxDevice device = null;
    /**
     * getEndFinder builds a new MBusEndFinder on each call, so the finder set here is not the one
     * startReading passes to send.
     */
    public MBusBasicReader(MBusCynoxDevice device,String name)
    {
        super(device, name);
        this.device = device;
        deviceAddress = (char) device.getDeviceAddress();
        setEndFinder(this.getEndFinder());
    }
    
    protected int count = 0;
	
	protected MBusPara para = null;

    protected int length = 0;
    protected int tryCount = 0;
    
    protected char deviceAddress = 0;

    @Override
    public EndFinder getEndFinder() {
        return new MBusEndFinder(this);
    }

    /**
     * The loop allows at most two sends: after a failure, tryCount++ compares 0 < 1, then 1 < 1.
     * tryCount is not reset here, so a later call on the same reader sends only once.
     */
    @Override
    public void startReading() {
        try {
            do {
                // Cleared before each send so only a reply to this attempt can end the loop.
                received = false;
                this.device.setReader(this);
                write("Send sequence. Wait...(max "
                    + getEndFinder().getMaxTimeOut() / 1000 + "sec)\r\n");
                device.send(getSequence(), getEndFinder());
                if (!received) {
                    toggle();
                }
            } while (tryCount++ < 1 && !received);
        } catch (Exception e) {
            write("Error:" + e.getMessage() + "\r\n");
            e.printStackTrace();
        } finally {
	        // This also runs after an exception, so any path that never set received reports
	        // CHANGE_FAILED.
	        if (!received) {
		        this.device.dataChanged(this, BasicDevice.CHANGE_FAILED);
	        } else {
	        	write("OK\r\n");
	        }
        }
    }
    
    /**
     * Alternates toggle between 1 and -1; the frame builders only test toggle == 1.
     */
    public void toggle()
    {
        this.toggle *= -1;
    }
    
    public void writeFile(String fileName,byte[] data)
    {
        try {
            FileOutputStream file = new FileOutputStream(fileName);
            file.write(data);
            file.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
        
    public abstract byte[] getSequence();
        
    /**
     * The frame is start byte, sequence, sum and 22, so sequence.length + 3 bytes, and sequence[0]
     * is overwritten by the control byte. Example: toggle 1 and {x, 0x05} give {0x10, 0x7B, 0x05,
     * 0x80, 22}, since 0x7B + 0x05 = 0x80.
     */
    public byte[] getShortRequest(char[] sequence)
    {
        byte[] payload = BitTool.toBytes(sequence);
        byte[] data = new byte[sequence.length+3];
        data[0] = 0x10;
        System.arraycopy(payload, 0, data, 1, payload.length);
        if (toggle == 1)
        {
        	data[1] = (byte)0x7B;
        }
        else
        {
        	data[1] = (byte)0x5B;
        }
        byte[] crc = getCRCShort(data);
        System.arraycopy(crc, 0, data, data.length-2, 1);
        byte[] end = new byte[1];
        end[0] = 22;
        System.arraycopy(end, 0, data, data.length-1, 1);
        return data;
    }

    int toggle = 1;
    /**
     * The frame is 0x68, the length twice (low 8 bits only), 0x68, then the sequence, the sum and
     * 22, so sequence.length + 6 bytes; index 4 becomes 0x53 or 0x73 by toggle.
     */
    public byte[] getLongRequest(char[] sequence)
    {
        byte[] payload = BitTool.toBytes(sequence);
        byte[] data = new byte[sequence.length+6];
        byte[] header = new byte[4];
        header[0] = 0x68;
        header[1] = convertToByte((short) sequence.length);
        header[2] = header[1];
        header[3] = 0x68;
        System.arraycopy(header, 0, data, 0, header.length);
        System.arraycopy(payload, 0, data, 4, payload.length);
        if (toggle == 1)
        {
        	data[4] = (byte)0x53;
        }
        else
        {
        	data[4] = (byte)0x73;
        }
        byte[] crc = getCRC(data);
        System.arraycopy(crc, 0, data, data.length-2, 1);
        byte[] end = new byte[1];
        end[0] = 22;
        System.arraycopy(end, 0, data, data.length-1, 1);
        return data;
        
    }
    
    /**
     * Sums bytes 1 to length - 3 with byte wraparound, skipping the start byte and the two
     * trailing slots.
     */
    public synchronized byte[] getCRCShort(byte[] data)
    {
        byte[] sum = new byte[1];
        sum[0] = 0;
        for (int i = 1; i < data.length-2;i++)
        {
            sum[0]+=data[i];
        }
        return sum;
    }
    
    /**
     * Same sum, but starting after the 4-byte long-frame header.
     */
    public synchronized byte[] getCRC(byte[] data)
    {
        byte[] sum = new byte[1];
        sum[0] = 0;
        for (int i = 4; i < data.length-2;i++)
        {
            sum[0]+=data[i];
        }
        return sum;
    }
	
	/**
	 * -27 is the signed byte value of 0xE5, the lone reply byte that deviceReceive accepts.
	 */
	public static final int READ_OK = -27;
	
	public static synchronized byte convertToByte(short value)
    {
        byte result = 0;
        result = (byte) (value & 0xFF);
        return result;
    }
    /**
     * Low byte first: 0x1234 gives {0x34, 0x12}.
     */
    public static synchronized byte[] getBytes(short value)
    {
    	byte[] result = new byte[2];
        result[0] = (byte) (value & 0xFF);
        result[1] = (byte) ((value >> 8) & 0xFF);
        return result;
    }
    
}
