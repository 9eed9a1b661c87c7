/*
 * Reads a device by primary address, or, when a secondary address is set, first selects it with a
 * long frame and then sends a short request to address 0xFD. Each step clears received, sends, and
 * retries once with a flipped toggle if deviceReceive accepted nothing. deviceReceive takes a lone
 * 0xE5 as acknowledgement or parses replies over 100 bytes into MBusPara for device.initData.
 */
package torronex.Device.MBusCynox.Reader;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BitTool;
import torronex.Device.MBusCynox.MBusCynoxDevice;
import torronex.Device.MBusCynox.MBusPara;
import torronex.TimeOutException;
import torronex.Tools.Toolbox;

public class MBusReader extends MBusBasicReader
{
    public MBusReader(MBusCynoxDevice device)
    {
        super(device,"MBusReader_"+device.getName());
    }
    
    @Override
    public void startReading() {
        
		// A null or blank secondary address, after Toolbox.nvl and trim, selects the primary path.
		if (Toolbox.nvl(device.getSecAddress()).trim().length() > 0) {
			startReadingSecAddress();
		} else {
			startReadingPrimaryAddress();
		}
        
    } 
    
    public void startReadingPrimaryAddress() {
        
        try {
	        toggle = 1;
        	do {
		        device.getPort().setDataLength(0);
		        device.getPort().setWriteData(false);
		        device.getPort().setWriteDataLength(false);
		        write("Send sequence. Wait...(max "
                        + getEndFinder().getMaxTimeOut() / 1000 + "sec)\r\n");
        		// A TimeOutException is caught per attempt, so it leads to a retry instead of
        		// ending the read.
        		try {
                    received = false;
		        	device.send(getSequence(),getEndFinder());
                } catch (TimeOutException t) {
                    System.err.println("Device:"+device.getName());
                    t.printStackTrace();
                }
                if (!received) {
                    toggle();
                }
            } while (!received && tryCount++ < 1);
	        
	        if (received) {
	        	write("OK\r\n");
            } else {
	        	write("ERROR\r\n");
	        }

        } catch (Exception e) {
            write("Error:" + e.getMessage() + "\r\n");
            e.printStackTrace();
        } finally {
            if (!received) {
                device.dataChanged(this, BasicDevice.CHANGE_FAILED);
            }
        }

    }

    
    public void startReadingSecAddress() {
        
        try {
        	toggle = 1;
            do {
		        device.getPort().setDataLength(0);
		        device.getPort().setWriteData(false);
		        device.getPort().setWriteDataLength(false);
                write("Send sequence. Wait...(max "
                        + getEndFinder().getMaxTimeOut() / 1000 + "sec)\r\n");
                received = false;
                try {
                    // A non-numeric secondary address throws NumberFormatException here, which
                    // skips retries and ends in the outer catch with CHANGE_FAILED.
                    device.send(getSequenceSecAddress(), getEndFinder());
                } catch (TimeOutException te) {
                    
                    te.printStackTrace();
                }
                if (!received) {
                    toggle();
                    sleep(1000);
                }
            } while (!received && tryCount++ < 1);

            
            // After the acknowledgement, the state is reset so the data request gets its own two
            // attempts; every exception from that send is caught per attempt.
            if (received) {
                toggle = 1;
                received = false;
                tryCount = 0;
	            do {
		            device.getPort().setDataLength(0);
		            device.getPort().setWriteData(false);
		            device.getPort().setWriteDataLength(false);
		            write("Send sequence. Wait...(max "
                            + getEndFinder().getMaxTimeOut() / 1000 + "sec)\r\n");
		            try {
                        device.send(getSequenceBroadCast(), getEndFinder());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
	
					if (!received)
					{
						sleep(1000);
						toggle();
					}
				} while (! received && tryCount++ < 1);
	            
	            if (received) {
	            	write("OK\r\n");
	            } else {
		        	write("ERROR\r\n");
		        }
            } else {
            	write("ERROR\r\n");
	        }

        } catch (Exception e) {
            write("Error:" + e.getMessage() + "\r\n");
            e.printStackTrace();
        } finally {
            if (!received) {
                device.dataChanged(this, BasicDevice.CHANGE_FAILED);
            }
        }

    }
	/**
	 * Polls every 200 ms, so max 1000 allows five sleeps. It returns false only on the time limit,
	 * so clearing active still returns true.
	 */
	@Override
	public boolean waitFor(long max)
	{
	    boolean ret = true;
		long i = 0;
		while (!received && i < max && active)
		{
			try
            {
                Thread.sleep(200);
				i+=200;
            } catch (InterruptedException e)
            {
            }
		}
		if (i >= max)
		{
		    writeError(this, 0, "timeout");
		    ret = false;
		}
		return ret;
	}

    /**
     * Uses at most the first 8 characters as a decimal number. If getBCDInt returns 4 chars, the
     * sequence is 11 chars and the frame 17 bytes; getLongRequest replaces the 0x53 by the toggle
     * byte.
     */
    public byte[] getSequenceSecAddress()
    {
		char[] bcd = null;
		if (device.getSecAddress().length() > 8)
		{
			bcd = BitTool.getBCDInt(Integer.parseInt(device.getSecAddress().substring(0,8)));
		}
		else
		{
			bcd = BitTool.getBCDInt(Integer.parseInt(device.getSecAddress()));
		}
        char[] readSequence = new char[3+bcd.length+4];
        readSequence[0] = 0x53;
        readSequence[1] = 0xFD;
        readSequence[2] = 0x52;
		System.arraycopy(bcd,0,readSequence,3,bcd.length);
        for (int i = readSequence.length-4; i < readSequence.length;i++)
        {
        	readSequence[i] = 0xFF;
    	}
        return getLongRequest(readSequence);
    }

    @Override
    public byte[] getSequence()
    {
        // getShortRequest replaces this 0x7B by 0x7B or 0x5B according to toggle.
        char[] readSequence = new char[2];
        readSequence[0] = 0x7B;
        readSequence[1] = device.getDeviceAddressAsChar();
        return getShortRequest(readSequence);
    }
    
    public byte[] getSequenceBroadCast()
    {
    	char[] readSequence = new char[2];
        readSequence[0] = 0x7B;
        readSequence[1] = 0xFD;
        return getShortRequest(readSequence);
    }

    @Override
    public void deviceReceive(byte[] data)
    {
        device.getPort().setTimeOutListener(null);
        
        // received is set for a lone 0xE5, or for a long reply only after checkCRC_FW passes and
        // initData returns. Null or 2 to 100 bytes logs a checksum error and stops the reader.
        if (data != null && data.length == 1 && data[0] == -27)
        {
            received = true;
            write("E5-OK\r\n");
        }
        else if (data != null && data.length > 100)
        {
            try
            {
                MBusPara para = new MBusPara(data,device);
                if (para.checkCRC_FW())
                {
    				device.initData(para);
        			received = true;
    			}
                else
                {
            		writeError(this, 0, "CheckSum failed");
	                stopIt();
                }

            }
            catch (Exception ex)
            {
                writeError(this, 0, "init failed");
                ex.printStackTrace();
                stopIt();
            }
        }
        else
        {
            writeError(this, 0, "CheckSum failed");
            stopIt();
        }        
    }
}
