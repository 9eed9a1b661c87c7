/*
 * Builds one write-multiple-registers request that copies a range of analog-input channel names
 * into consecutive 15-register slots, then checks the device's reply in deviceReceive. The base
 * writer's startWriting sends it and polls dataOK. A reply with a good CRC sets dataOK and fires
 * CHANGE_DATA_WRITE, and an error reply stores lastError, which ends the retry loop.
 */
package torronex.Device.MSL3.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.AnalogInput;
import torronex.Device.MSL3.MSL3Device;

public class MSL3AnalogInputChannelNameWriter extends MSL3BasicWriter {
    int startIndex=0;
    int endIndex=0;
    public MSL3AnalogInputChannelNameWriter(MSL3Device device,int startIndex,int endIndex) {
        super(device,"MSL3AnalogInputChannelNameWriter_"+device.getName());
        this.startIndex=startIndex;
        this.endIndex=endIndex;
    }
    public ModbusRequest getSequence(){
        // The range is inclusive and capped at the analog count; both the register count and the
        // copy loop use the capped value.
        int count=endIndex-startIndex+1;
        if (count>device.getAnalogCount())
            count=device.getAnalogCount();
        int anz=count*15;
        // Example: startIndex 2 and endIndex 4 give a count of 3, 45 registers, starting at
        // 0x4B0+30 = 0x4CE.
        int baseAdr=startIndex*15;
        ModbusWriteMultipleRegisters para=new ModbusWriteMultipleRegisters(device,0x4B0+baseAdr,anz);
        AnalogInput analogInput=device.getAnalogInput();
        for (int i=0;i<count;i++) {
            para.setValue(i*15, analogInput.getChannelName()[startIndex + i], 15);
        }

        return para;
    }
    public void deviceReceive(byte[] data){
        if(data != null && data.length > 3){
            {
                // Only replies longer than 3 bytes count as received; shorter or null data is
                // reported as a checksum failure.
                received=true;
                try{
                    ModbusResponseWriteMultipleRegister para =new ModbusResponseWriteMultipleRegister(device,data);
                    if(para.isError()){
                        lastError=para.getErrorCode();
                        writeErrorModbus(this,para.getErrorCode());
                    }
                    else if (para.checkCRC()) {
                        dataOK=true;
                        device.dataChanged(this,MSL3Device.CHANGE_DATA_WRITE);
                        write("OK\r\n");
                    }
                    else{
                        writeError(this,0, "CheckSum failed\r\n");
                    }
                } catch (Exception for_ex) {
                    writeError(this,0, "init failed\r\n");
                    for_ex.printStackTrace();
                }
            }
        }
        else{
                writeError(this,0, "CheckSum failed\r\n");
        }
        // Cleared after every reply, whichever branch ran.
        device.getPort().setTimeOutListener(null);

    }
}
