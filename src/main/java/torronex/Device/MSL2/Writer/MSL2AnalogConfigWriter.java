/*
 * Configures one analog channel with command 0x85, always sent to address 0xA0 and framed by an
 * MSL2EndFinder that uses the device's timeouts. A reply succeeds if its first byte is WRITE_OK,
 * or if it parses as an MSL2Para whose checkCRC_FW passes. Either way CHANGE_ANALOGCONFIG is
 * reported.
 */
package torronex.Device.MSL2.Writer;

import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.MSL2Para;
import torronex.Device.MSL2.MSL2Request;
import torronex.Device.MSL2.Reader.MSL2EndFinder;
import torronex.EndFinder;

public class MSL2AnalogConfigWriter extends MSL2BasicWriter
{
	char channelNr = 0x00;
	char type = 0x00;
	

	public MSL2AnalogConfigWriter( MSL2Device device, int channelNr, int type)
	{
		super( device,MSL2AnalogConfigWriter.class.getSimpleName()+"_"+device.getName());
	

		// Replaces the address the base constructor took from the device, so this request goes to
		// 0xA0 whatever the device's own address is.
		deviceAddress = (char)0xA0;
		this.channelNr = (char)channelNr;
		this.type = (char)type;
		
		
		// Channels are shown counting from one, so channelNr 0 prints as Kanal: 1.
		write("Kanal: "+(channelNr+1));
	}
	public byte[] getSequence()
	{
		char[] writeSequence = new char[]{'S',deviceAddress,(char)0x85,channelNr,type,(char)0x00,(char)0x00};
		MSL2Request para = new MSL2Request(true,writeSequence);
		
		return para.getData();
	}
	/**
	 * Called from the base constructor before this class's fields are set. It reads only the base
	 * device field, which is already assigned by then.
	 */
	public EndFinder getEndFinder()
	{
		return new MSL2EndFinder(this,device.getStartTimeOut(),device.getDataTimeOut(), device.getMaxTimeOut());
	}
	public void deviceReceive( byte[] data)
	{
		// A null or empty reply is ignored here: no error text is written and stopIt is not
		// called.
		if(data != null && data.length>0)
		{
			try
			{
				try
				{
					if(uInt(data[0])==WRITE_OK)
					{
						device.dataChanged(this,MSL2Device.CHANGE_ANALOGCONFIG);
						received = true;
						device.getPort().setTimeOutListener(null);
						write("OK ["+(channelNr+1)+"]");
					}
					else
					{
						// A reply that does not start with WRITE_OK is parsed as a parameter
						// block, and only its checksum decides success.
						MSL2Para para = new MSL2Para(data, device);
						if(para.checkCRC_FW())
						{
							received = true;
							device.getPort().setTimeOutListener(null);
							// channelNr 0 to 6 get a plain OK; channelNr 7, shown as 8, adds
							// fertig.
							if(channelNr<7) write("OK Analog["+(channelNr+1)+"]");
							else write("OK Analog["+(channelNr+1)+"] fertig");
							device.dataChanged(this,MSL2Device.CHANGE_ANALOGCONFIG);
						}
						else
						{
							writeError(this,0,"CheckSum failed");
							stopIt();
						}
					}
				}
				catch (Exception ex)
				{writeError(this,0,"init failed");ex.printStackTrace();stopIt();}
			}
			catch (Exception ex)
			{writeError(this,0,"set address failed");ex.printStackTrace();}
			device.getPort().setTimeOutListener(null);
		}
	}

}
