/*
 * Sets a primary address through an MSL2 device in three phases. First a 'T' request carries the
 * configured baud, bit and parity. Next comes the address request, and last an all-zero 'T'
 * request that undoes the first. state records the phase so deviceReceive can word its error. Each
 * phase resets received and succeeds when the reply starts with WRITE_OK.
 */
package torronex.Device.MSL2.Writer;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BitTool;
import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.MSL2Request;
import torronex.TimeOutException;

public class MSL2PrimaryWriter extends MSL2BasicWriter
{
	int primaryAddress = 0;
	int state = 0;
	
	public MSL2PrimaryWriter( MSL2Device device)
	{
		super( device,"MSLPrimaryWriter_"+device.getName());
		
		primaryAddress= device.getPrimaryAddress();
	}
	public void run()
	{
		try			
		{
			int count = 0;
			boolean  ok = false;
			if(active)
			{
				count = 0;
				// do-while with count++<5 allows up to six attempts per phase. The address phase
				// runs only if the transparent phase succeeded.
				do{runSetTransparent();}while(count++<5 && !received);
				if(received)
				{
					count=0;
					do{runSetAddress();}while(count++<5 && !received);
					// ok keeps the address phase's result, because the undo phase overwrites
					// received.
					ok = received;
				}
				else write("Error Set Transparent\r\n");
				// Undo gets its own attempts, even when setting transparent failed.
				count=0;
				do{runSetNotTransparent();}while(count++<5 && !received);
			}
			// CHANGE_SET_PRIMARY is reported even on failure. The finally block also reports
			// CHANGE_FAILED when the undo phase failed.
			if(!ok)write("Set primary address failed\r\n");
			device.dataChanged(this,MSL2Device.CHANGE_SET_PRIMARY);
		}
		catch (Exception e) 
		{
			write("Error:"+e.getMessage()+"\r\n");
			e.printStackTrace();
			return;
		}
		finally
		{
			device.getPort().setTimeOutListener(null);
			if(!received)
		 	device.dataChanged(this,BasicDevice.CHANGE_FAILED);
		}
	}
	
	public void runSetTransparent()
	{
		state = 0;
		received = false;
		write("Set transparent: . Wait...(max "+getEndFinder().getMaxTimeOut()/1000+"sec)\r\n");
		try
		{
			// A TimeOutException is swallowed, leaving received false so the calling loop tries
			// again.
			device.send( getSequenceTranz(), getEndFinder());
		}
		catch (TimeOutException e){e.printStackTrace();}
	}
	public void runSetAddress()
	{
		state = 1;
		received = false;
		write("Set primary address: "+primaryAddress+". Wait...(max "+getEndFinder().getMaxTimeOut()/1000+"sec)\r\n");
		try
		{
			device.send( getSequence(), getEndFinder());
		}
		catch (TimeOutException e){e.printStackTrace();}
	}
	public void runSetNotTransparent()
	{
		state = 2;
		received = false;
		write("Set undo transparent: . Wait...(max "+getEndFinder().getMaxTimeOut()/1000+"sec)\r\n");
		try
		{
			device.send( getSequenceNotTranz(), getEndFinder());
		}
		catch (TimeOutException e){e.printStackTrace();}
	}
	public byte[] getSequenceTranz()
	{
		// The baud value is split into two chars, which are sent right after 'T'.
		char[] c = BitTool.getChars(device.getTranzConfig().getBaud());
		BitTool.show(c);
		
		char[] writeSequence = new char[]{'S',deviceAddress,'T',c[0], c[1], device.getTranzConfig().getBitAsChar(), device.getTranzConfig().getParityAsChar()};
		
		MSL2Request para = new MSL2Request(writeSequence);
		
		return para.getData();
	}
	public byte[] getSequenceNotTranz()
	{
		char[] writeSequence = new char[]{'S',deviceAddress,'T',0x00,0x00,0x00,0x00};
		
		MSL2Request para = new MSL2Request(writeSequence);
		
		return para.getData();
	}
	public byte[] getSequence() 
	{
		char[] writeSequence = new char[]{'S',0xfe,'Q',1,'z'};
		
		MSL2Request para = new MSL2Request(writeSequence,1);
		// The single payload byte at offset 9 carries the primary address.
		para.setByte(9, primaryAddress);
		return para.getData();
	}
	public void deviceReceive( byte[] data)
	{
					
		// A null or empty reply always gets the address message with code 0, whatever the phase.
		if(data != null && data.length>0)
		{
			try
			{
				if(uInt(data[0])==WRITE_OK)
				{
					received = true;
					write("OK\r\n");		
				}
				else
				{
					// state selects the message and code: 0 for transparent, 1 for address, 2 for
					// undo.
					if(state==0) writeError(this,state,"set transparent  failed");
					else if(state==1) writeError(this,state,"set primary address: "+primaryAddress+" failed");
					else writeError(this,state,"undo transparent  failed");
				}
			}
			catch (Exception ex)
			{writeError(this,state,"Error "+ex.getMessage());ex.printStackTrace();}
			device.getPort().setTimeOutListener(null);
		}
		else writeError(this,0,"set primary address: "+primaryAddress+" failed");
	}
}
