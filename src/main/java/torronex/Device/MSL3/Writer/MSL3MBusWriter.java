/*
 * Sends new baud and address settings for one M-Bus device through its parent MSL3 device, as a
 * five-register Modbus write at ADDRESS_MBUS. The request carries the current baud, parity and
 * address, followed by the new baud and address. A reply is accepted when its first byte equals
 * WRITE_OK; the M-Bus device object then takes the new address and baud, and the parent device is
 * notified. Every call to getEndFinder builds a new end finder whose timeouts are twice the parent
 * device's.
 */
package torronex.Device.MSL3.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.MSL3MBusDevice;
import torronex.EndFinder;

public class MSL3MBusWriter extends MSL3BasicWriter
{

	    /**
	     * Set once in the constructor; getSequence reads its current and new values, and
	     * deviceReceive updates it.
	     */
	    MSL3MBusDevice mBusDevice=null;

	    public MSL3MBusWriter(MSL3MBusDevice mBusDevice)
	    {
	        super(mBusDevice.getMSL3Device(),"MSL3MBusWriter_"+mBusDevice.getName());
	        this.mBusDevice=mBusDevice;

	    }
	    @Override
	    public EndFinder getEndFinder()		
	    {
	        // All three timeouts are the parent device's values doubled; for example, a 1500 ms
	        // data timeout becomes 3000 ms.
	        return new MSL3WriteMBusEndFinder(this,device.isModbusTCP(),device.getStartTimeOut()*2L,device.getDataTimeOut()*2L,device.getMaxTimeOut()*2L);
	    }
	    @Override
	    public ModbusRequest getSequence()
	    {
	        ModbusWriteMultipleRegisters para=new ModbusWriteMultipleRegisters(device,MSL3Device.ADDRESS_MBUS,5);
	        para.setValue(0,mBusDevice.getBaud());
	        para.setValue(1,mBusDevice.getParity());
	        para.setValue(2,mBusDevice.getAddress());
	        para.setValue(3,mBusDevice.getBaudNew());
	        para.setValue(4,mBusDevice.getAddressNew());
	        return para;
	    }
	    @Override
	    public void deviceReceive(byte[] data)
	    {

	         if (data != null)
	         {
	            received=true;
	            try
	            {
	            	 // Only the first byte decides success, with no CRC check; an empty array
	            	 // throws here, and the catch logs it as init failed.
	            	 if (uInt(data[0])==WRITE_OK)
					 {
	            	this.dataOK=true;
	            	// The local model changes only after confirmation, so a failed write leaves
	            	// the old address and baud in place.
	            	mBusDevice.setAddress(mBusDevice.getAddressNew());
	            	mBusDevice.setBaud(mBusDevice.getBaudNew());
	            	device.dataChanged(this,MSL3Device.CHANGE_DATA_WRITE);
	                write("OK\r\n");
					 } else
	                 {
	                  writeError(this , 0, "E5 failed\r\n");
	                 }

	            } catch (Exception ex)
	            {
	                writeError(this , 0, "init failed\r\n");
	                ex.printStackTrace();
	            }
	         } else{
	            writeError(this , 0, "CheckSum failed");
	           }
	           device.getPort().setTimeOutListener(null);
	    }
		public MSL3MBusDevice getMBusDevice()
		{
			return mBusDevice;
		}
	}
