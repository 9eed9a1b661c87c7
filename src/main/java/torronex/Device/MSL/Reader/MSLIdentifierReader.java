/*
 * Requests the identifier record with 0x53, the device address and 0x21. It stores the identifier
 * and serial number from the reply on the device, then announces CHANGE_IDENTIFIER.
 */
package torronex.Device.MSL.Reader;

import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.MSLPara;
import torronex.Device.MSL.MSLRequest;

public class MSLIdentifierReader extends MSLBasicReader {
  public MSLIdentifierReader(MSLDevice device) {
    super(device, "MSLIdentifierReader_" + device.getName());
  }
//  <S><Adresse><!>
  public byte[] getSequence() {
    char[] readSequence =
    {
    0x53,deviceAddress,0x21
    };
    MSLRequest para = new MSLRequest(readSequence);
    return(para.getData());
  }

  public void deviceReceive(byte[] data) {
    device.getPort().setTimeOutListener(null);
    // A reply of five bytes or fewer, a failed CRC, an error reply or an exception each ends in
    // stopIt, with received left false.
    if (data != null && data.length > 5) {
      try
      {
        MSLPara para = new MSLPara(data,device);
        if(!para.checkCRC_FW())
        {
          writeError(this,0,"CheckSum failed");
          stopIt();
        }
        else if(para.isError())
        {
          writeError(this,0,para.getErrorText());
          stopIt();
        }
        else
        {
					// -> setIdentifier
					String id = para.getStringAbs(7, 31).trim();
					// -> setSerialNr
					String nr = para.getStringAbs(39, 8).trim();
					// Both values have surrounding whitespace trimmed from their fixed-width
					// fields. The change notice follows the setters, so listeners see both values
					// already set.
					device.setIdentifier(id);
					device.setSerialNr(nr);

					device.dataChanged(this,MSLDevice.CHANGE_IDENTIFIER);
					received = true;
					device.getPort().setTimeOutListener(null);
				}
      }
      catch(Exception ex)
      {
       	writeError(this, 0, "init failed");
				ex.printStackTrace();
				stopIt();
			}
		}
		else
		{
			writeError( this, 0, "CheckSum failed");
			stopIt();
		}

	}

}
