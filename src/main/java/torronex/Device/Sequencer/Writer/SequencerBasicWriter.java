/*
 * Shared base for the sequencer writers. A subclass supplies the Modbus request through
 * getSequence and parses the reply in deviceReceive, while startWriting drives the send-and-wait
 * cycle. The reply handler sets dataOK or lastError, and startWriting polls these to decide
 * whether to resend.
 */
package torronex.Device.Sequencer.Writer;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicWriter;
import torronex.Device.Common.Modbus.ModbusPara;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Sequencer.SequencerDevice;
import torronex.EndFinder;
import torronex.PortOwner;

import java.io.FileOutputStream;

public abstract class SequencerBasicWriter extends BasicWriter implements PortOwner{
	protected SequencerDevice device=null;

	protected int count=0;
	protected ModbusPara para=null;
	protected int length=0;
	protected int tryCount=0;

	protected char deviceAddress=0;

	public final static int WRITE_OK=0xe5;
	protected int lastError=0;
	protected boolean dataOK=false;

	public int maxTryCount=6;
	
	public SequencerBasicWriter(SequencerDevice device, String name)
	{
		super(device, name);
		this.device=device;
		deviceAddress=device.getDeviceAddressAsChar();
		// getEndFinder creates a SequencerWriteEndFinder on first use, chosen by whether the
		// device uses Modbus TCP. The same instance is registered here and passed to every send.
		setEndFinder(getEndFinder());
		maxTryCount=6;
	}
	
	public String getOwnerName()
	{
		return "SequencerBasicWriter_"+device.getName();
	}
	
	public void startWriting()
	{
		
		try
		{

			int count2=0;
			boolean ok=false;
			dataOK=false;
			do
			{
				// The flags are reset and the request is rebuilt on every attempt, so each try
				// sends the device values current at that moment.
				received=false;
				ModbusRequest request=getSequence();
				
				write("Send sequence. Wait...(max "+getEndFinder().getMaxTimeOut()/1000+"sec)\r\n");
				if (device.getPort().isClosed())
				{
					try
					{
						device.open(this);
					} 
					catch (Exception e)
					{
						write("Error Open Port:"+e.getMessage()+"\r\n");
						e.printStackTrace();
					}
				}

				device.send(request.getData(), getEndFinder());
				
				// wait up to about one second for the answer
				int x=0;
				while (active && x++<10 && !dataOK)
				{
					sleep(100);
				}
				ok=dataOK;
				
				// The loop always runs at least once, even if maxTryCount is 0. It stops after
				// maxTryCount sends (six by default, about six seconds of waiting) or as soon as
				// the device returns an error code.
				count2++;
			}
			while (!ok && count2<maxTryCount && lastError==0); 
			
		}
		catch(Exception ex)
		{
			write("Error:"+ex.getMessage()+"\r\n");
			ex.printStackTrace();
		}
		finally
		{
			// Listeners hear CHANGE_FAILED only if the writer is still active and no good reply
			// came. stopIt runs on every exit, including after an exception.
			if (active && !dataOK)
			{
				device.dataChanged(this, BasicDevice.CHANGE_FAILED);
			}
			stopIt();
		}
	}
	
	public abstract ModbusRequest getSequence();
	
	public void onPortTimeOut()
	{
		writeError(this,0,"timeout");
		// tryCount is separate from the attempt counter in startWriting and grows with each port
		// timeout. run is started again until tryCount reaches maxTryCount.
		tryCount++;
		if (tryCount<maxTryCount)
			run();
		else
			stopIt();
	}
	public EndFinder getEndFinder()
	{
		if (endFinder==null)
			endFinder=new SequencerWriteEndFinder(this, device.isModbusTCP());
		return endFinder;
	}

	public void writeFile(String fileName, byte[] d)
	{
		try
		{
			FileOutputStream file=new FileOutputStream(fileName);
			file.write(d);
			file.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public int getMaxTryCount() 
	{
		return maxTryCount;
	}

	public void setMaxTryCount(int maxTryCount) 
	{
		this.maxTryCount = maxTryCount;
	}
	public int getLastError() {
		return lastError;
	}

}
