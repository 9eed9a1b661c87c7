/*
 * Reads one Modbus channel. getSequence turns the channel's address and length into a
 * read-holding-register request, and the inherited startReading sends it. deviceReceive then
 * decodes the reply into the channel's value according to its data type. Before decoding,
 * deviceReceive rejects echoes, stores Modbus error codes in lastError so the retries stop, and
 * checks the CRC. On success it sets dataOK, which startReading polls.
 */
package torronex.Device.ModBus.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusReadInputRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.ModBus.ModBusChannel;
import torronex.Device.ModBus.ModBusDevice;
import torronex.Device.ModBus.ModbusDataType;

public class ModBusChannelReader extends ModBusBasicReader
{
 ModBusChannel modbusChannel=null;

  public ModBusChannelReader(ModBusChannel modbusChannel)
  {
super(modbusChannel.getModBusDevice(),"ModBusChannelReader_"+modbusChannel.getModBusDevice().getName());
this.modbusChannel=modbusChannel;
  }
/*
test-sequence: holt den returnwert */
  public ModbusRequest getSequenceTest()
  {
   // Uses the raw channel address as an input-register start, without the 40000 offset handling
   // that getSequence applies.
   ModbusReadInputRegister para=new ModbusReadInputRegister(device,
       modbusChannel.getAddress(), modbusChannel.getLength());
   para.setDeviceAddress(modbusChannel.getModBusDevice().getDeviceAddress());
   return para;
  }

  /*
read-sequence*/
  public ModbusRequest getSequence()
  {
    // Addresses 40000 to 49999 are taken as holding-register numbers with 40000 subtracted, so
    // 40010 is sent as start 10. Any other address is sent unchanged.
    if (modbusChannel.getAddress() >= 40000 &&
        modbusChannel.getAddress()<50000
        ) {
      ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device,
          modbusChannel.getAddress() - 40000, modbusChannel.getLength());
          para.setDeviceAddress(modbusChannel.getModBusDevice().getDeviceAddress());
          return para;
    }
    ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device, modbusChannel.getAddress(), modbusChannel.getLength());
    para.setDeviceAddress(modbusChannel.getModBusDevice().getDeviceAddress());
    return para;
   }

  public void deviceReceive(byte[] data)
  {
    // A reply that arrives after the reader was deactivated is dropped without setting received.
    if(!active)return;
    device.getPort().setTimeOutListener(null);
    // Four bytes or fewer are reported as a checksum failure without being parsed.
    if (data != null && data.length > 3) 
    {
      try {
        ModbusResponseRegister para = new ModbusResponseRegister(device,data);
        // Order matters here: an echo is rejected before the error flag is read, and the error
        // case is taken before the CRC check.
        if (isEcho(data)) {
          writeError(this, 0, "Error echo!");
        }else if(para.isError()){
        	// A nonzero lastError stops the retry loop in startReading.
        	lastError = para.getErrorCode();
            writeErrorModbus(this,para.getErrorCode());
        } else if (para.checkCRC()) {

          // The decoder is chosen by the length and type pair; for example, length 2 with
          // TYPE_FLOAT_INTEL uses getRegisterFloatIntel. A pair not listed leaves the value
          // unchanged but still counts as valid data below.
          if (modbusChannel.getLength() == 1 &&
              modbusChannel.getType() == ModbusDataType.TYPE_SWORD) {
            modbusChannel.setValue(para.getRegister(0));
          }
          else if (modbusChannel.getLength() == 1 &&
                   modbusChannel.getType() == ModbusDataType.TYPE_WORD) {
            modbusChannel.setValue(para.getRegisterUInt(0));
          } else if (modbusChannel.getLength() == 2 &&
                   modbusChannel.getType() == ModbusDataType.TYPE_DWORD_AB_CD) {
            modbusChannel.setValue(para.getRegisterULong(0));
          } else if (modbusChannel.getLength() == 2 &&
                    modbusChannel.getType() == ModbusDataType.TYPE_DWORD_CD_AB) {
             modbusChannel.setValue(para.getRegisterULongCDAB(0));
           }
          else if (modbusChannel.getLength() == 2 &&
                   modbusChannel.getType() == ModbusDataType.TYPE_SDWORD) {
            modbusChannel.setValue(para.getRegisterLong(0));
          }
          else if (modbusChannel.getLength() == 2 &&
                   modbusChannel.getType() == ModbusDataType.TYPE_FLOAT_INTEL) {
            modbusChannel.setValue(para.getRegisterFloatIntel(0));
          }
          else if (modbusChannel.getLength() == 2 &&
                   modbusChannel.getType() == ModbusDataType.TYPE_FLOAT) {
            modbusChannel.setValue(para.getRegisterFloat(0));
          }
          else if (modbusChannel.getLength() == 4 &&
                   modbusChannel.getType() == ModbusDataType.TYPE_DOUBLE) {
            modbusChannel.setValue(para.getRegisterDouble(0));
          }
          device.dataChanged(this,ModBusDevice.CHANGE_MODBUS);


          // startReading polls this flag to end its wait, and it is set only on this CRC-valid
          // path.
          dataOK = true;
        }
        else {
          writeError(this, 0, "CheckSum failed");
        }
      }catch (Exception ex) {
        writeError(this, 0, "init failed");
        ex.printStackTrace();
      }
    }else {
      writeError(this, 0, "CheckSum failed");
    }
    // received is set on every path after the active check, failures included.
    received=true;

  }

  


}
