/*
 * Polls an M-Bus meter through the MSL2 device and keeps the latest reading for each calculator in
 * the device's mBusData list. getSequence builds a three-character request: 'S', the primary
 * address and 'U'. deviceReceive checks the reply's CRC, parses it with MBusParser, stores the
 * result and fires CHANGE_MBUS, then acknowledges with "OK". A short reply, a bad CRC or a parse
 * exception logs an error and stops the reader.
 */
package torronex.Device.MSL2.Reader;

import torronex.Device.Common.MBus.MBusData;
import torronex.Device.Common.MBus.MBusParser;
import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.MSL2Para;
import torronex.Device.MSL2.MSL2Request;

public class MSL2MBusReader extends MSL2BasicReader
{

	static int			PARA_COUNT	= 32;

	int					currentPos	= 0;
	MSL2Device			device		= null;
	/**
	 * Primary address read once at construction; it is used both in the request and as the
	 * parser's address.
	 */
	char 				addressIndex = 0;

	public MSL2MBusReader(MSL2Device device)
	{
		super(device, "MSL2MBusReader_" + device.getName());
		this.device = device;
		this.addressIndex = (char)device.getPrimaryAddress();
	}


	@Override
	public byte[] getSequence()
	{
		char[] readSequence = new char[3];
		readSequence[0] = 'S';
		readSequence[1] = addressIndex;
		readSequence[2] = 'U';

		MSL2Request para = new MSL2Request(readSequence);
		return para.getData();
	}

	@Override
	public void deviceReceive(byte[] data)
	{
		// Clears the port's timeout listener first, so any reply, good or bad, ends the timeout
		// handling for this request.
		device.getPort().setTimeOutListener(null);
		if (data != null && data.length > 5)
		{
			try
			{
				MSL2Para para = new MSL2Para(data, device);
				if (para.checkCRC_FW())
				{
					byte[] d = new byte[data.length - 8];
					System.arraycopy(data, 6, d, 0, data.length - 8);

					MBusParser parser = new MBusParser(addressIndex, data);
					MBusData mbusData = new MBusData(parser.getMBusHeader(),  parser.values(), parser.getData());

					// replace an existing entry of the same calculator, otherwise append
					int index = 0;
					for(MBusData md : device.mBusData()){
						if(md.getRechenwerksNr() == mbusData.getRechenwerksNr()){
							device.mBusData().set(index, mbusData);
							// -1 marks that an existing entry was replaced, so the append below is
							// skipped; without a match, index ends equal to the list size.
							index = -1;
							break;
						}
						index++;
					}
					if(index>=0)
						device.mBusData().add(mbusData);
					device.dataChanged(this, MSL2Device.CHANGE_MBUS);
					received = true;
					write("OK\r\n");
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
