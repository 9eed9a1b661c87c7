/*
 * Uploads a firmware file to a Socomec M-Bus device block by block. getList cuts the update file
 * into '$'-prefixed blocks and wraps each one in its own writer. Each writer sends its block
 * unchanged as the request, waits with a FirmwareEndFinder for a 0x40 or 0xFF byte, and reports
 * the outcome through the device's dataChanged. A timeout reruns the writer once before it stops.
 */
package torronex.Device.MBusSocmec.Writer;

import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicWriter;
import torronex.Device.Common.BitTool;
import torronex.Device.MBusSocmec.MBusSocomecDevice;
import torronex.EndFinder;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class FirmwareWriter  extends BasicWriter {
   
	protected MBusSocomecDevice device = null;
    protected int count = 0;
    protected int length = 0;
    protected int tryCount = 0;
    protected char deviceAddress = 0;
	
	
	
	/**
	 * Reply byte that marks an accepted block; only this byte clears hasError.
	 */
	public static final int WRITE_OK = 0x40;
	/**
	 * Second accepted reply byte: the block counts as received, but hasError stays set.
	 */
	public static final int WRITE_FF = 0xff;
	
	byte[] data =null;
	boolean hasError=true;
	   
    public FirmwareWriter(MBusSocomecDevice device,byte[] data) {
       
    	 super(device,"SocomecFirmware");
        this.device = device;
        deviceAddress = device.getDeviceAddressAsChar();
        // Installs a FirmwareEndFinder; getEndFinder builds a new one on every call.
        setEndFinder(getEndFinder());
        this.data = data;
    }

   

    public void deviceReceive(byte[] data) {
        device.getPort().setTimeOutListener(null);
        if (data != null && data.length > 0) {
            try {
                // Only the first byte is checked here, although the end finder stops on either
                // reply byte anywhere in the chunk.
                if (BitTool.uInt(data[0]) ==  WRITE_OK) {
                	hasError=false;
                    received=true;
                    write("");
                    device.dataChanged(this,MBusSocomecDevice.CHANGE_DATA_WRITE);
                } else if (BitTool.uInt(data[0])==WRITE_FF){
                	received=true;
                	write("");
                    device.dataChanged(this,MBusSocomecDevice.CHANGE_DATA_WRITE);
                }else {
                    writeError(this,0,"");
                    stopIt();
                }
            } catch (Exception ex) {
                writeError(this,0,"init failed");
                ex.printStackTrace();
                stopIt();
            }
        } else {
            writeError(this, 0, "CheckSum failed");
            stopIt();
        }
    }
    
    
    /**
     * Splits the update file into blocks starting with '$' followed by a length byte
     * and creates one writer per block.
     * @param device
     * @return list of writers, one per block
     * @throws Exception if the update file does not exist
     */
    public static ArrayList<FirmwareWriter> getList(MBusSocomecDevice device) throws Exception {
    	ArrayList<FirmwareWriter> list = new ArrayList<FirmwareWriter>();
    	File file = new File(device.getUpdateFile());
    	if(file.exists()) {
    		FileInputStream in = new FileInputStream(file);
    		byte[] buffer = new byte[(int) file.length() + 1]; // the whole file in one read, so no block is cut at a read's end
    		int length = 0;
    		int blockLength = 0;
    		byte[] block = null;
    		FirmwareWriter firmwareWriter = null;
    		while ((length = in.read(buffer)) != -1) {
    			// The bound length-1 keeps buffer[i+1], the length byte, inside the bytes that
    			// were read.
    			for(int i = 0;i<length-1;i++) {
    				if(buffer[i] == 0x24) {
    					blockLength = BitTool.uInt(buffer[i+1]);
    					// A block needs its '$', its length byte and blockLength payload bytes
    					// inside the read data. A '$' whose block runs past the end is skipped,
    					// and scanning goes on from the next byte.
    					if((i+1+blockLength)<length) {
    						// The block keeps the '$' and the length byte: for '$' 03 a b c the
    						// block is all five bytes.
    						block = new byte[blockLength+2];
    						System.arraycopy(buffer, i, block, 0,block.length);
    						firmwareWriter = new FirmwareWriter(device,block);
    						list.add(firmwareWriter);
    						// Jumps to the block's last byte so that the loop's i++ resumes right
    						// after it. Bytes between blocks that are not '$' are passed over.
    						i=i+1+blockLength;
    					}
    				}	
    			}
    		}
    		in.close();
    	}else {
    		throw new Exception("File "+device.getUpdateFile()+" not exists");
    	}
    	return list;
    }

    
    /* (non-Javadoc)
     * @see torronex.Device.Common.BasicWriter#startWriting()
     */
    public void startWriting() {
        try {
            // Timeouts are in milliseconds, so the message shows 12 for the 12000 ms limit.
            write("Send sequence. Wait...(max "+getEndFinder().getMaxTimeOut()/1000+"sec)"+"\r\n");
            device.send(getSequence(), getEndFinder());
        } catch (Exception e) {
            write("Error:" + e.getMessage() + "\r\n");
            e.printStackTrace();
        } finally {
            // If no accepted reply has set received by the time send returns or throws, the device
            // is told the write failed.
            if (!received) {
                device.dataChanged(this,BasicDevice.CHANGE_FAILED);
            }
        }
    }
    public void onPortTimeOut() {
        writeError(this,0,"timeout");
        // tryCount is never reset here, so one writer reruns at most once from this method and
        // stops at the second timeout.
        tryCount++;
        if(tryCount<2) {
            run();
        }else {
            stopIt();
        }
    }
    
    
    public byte[] getSequence() {
        // Returns the block from getList as is, with the '$' and the length byte included and no
        // frame or checksum added.
        return data;
    }

    
    public EndFinder getEndFinder() {
        return new FirmwareEndFinder(this);
    }
    /**
     * Standalone check: splits a fixed update file for address 0xFE and prints the first five
     * blocks, since i counts 0 to 4 before the break.
     */
    public static void main(String[] args) {
		Debug.init();
		try {
			MBusSocomecDevice d = (MBusSocomecDevice) BasicDevice.find("Socomec MBus");
			d.setDeviceAddress(0xfe);
			d.setUpdateFile("c:\\work\\WS_FOF\\CommTool\\Docu\\Socomec\\socomecmbus.efm8");
			ArrayList<FirmwareWriter> list = FirmwareWriter.getList(d);
			int i = 0;
			for(FirmwareWriter f: list) {
				 BitTool.show(f.getSequence());
				 if(i++>3)
					 break;
			}
		} catch (Exception e) {
			e.printStackTrace();		
		}
		
		

		System.exit(0);
		
	}

	public boolean isHasError() {
		return hasError;
	}
    
}
