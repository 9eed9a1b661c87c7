/*
 * Builds one write-multiple-registers request that copies a range of analog-input alert texts from
 * the device model into 15-register slots, then checks the device's reply in deviceReceive.
 * startWriting in MSL3BasicWriter sends the request and polls dataOK. A valid reply sets dataOK
 * and ends that loop, while an error reply sets lastError, which stops further retries.
 */
package torronex.Device.MSL3.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.AnalogInput;
import torronex.Device.MSL3.MSL3Device;

public class MSL3AnalogInputAlertTextWriter extends MSL3BasicWriter{

    int startIndex=0;
    int endIndex=0;

    public MSL3AnalogInputAlertTextWriter(MSL3Device device,int startIndex,int endIndex) {
        super(device,"MSL3AnalogInputAlertTextWriter_"+device.getName());
        this.startIndex=startIndex;
        this.endIndex=endIndex;
    }
    public ModbusRequest getSequence(){
        // The range is inclusive and capped at the device's analog count; this capped count limits
        // the copy loop.
        int count=endIndex-startIndex+1;
        if (count>device.getAnalogCount())
            count=device.getAnalogCount();
        // Each text has a 15-register slot; startIndex 2 gives 0x120+30, so the request starts at
        // 0x4B0+0x13E = 0x5EE.
        int baseAdr=0x120+startIndex*15;
        // The register count comes from the full requested range; a range of 2 to 4 gives 45
        // registers.
        int anz=(endIndex-startIndex+1)*15;
        AnalogInput analogInput=device.getAnalogInput();
        ModbusWriteMultipleRegisters para=new ModbusWriteMultipleRegisters(device,0x4B0+baseAdr,anz);
        for (int i=0;i<count;i++) {
            para.setValue(i*15,analogInput.getAlertText()[startIndex+i],15);
        }

        return para;
    }
    public void deviceReceive(byte[] data){
        if(data != null && data.length > 3){
            {

                // Set only for replies longer than 3 bytes; null or shorter data falls to the else
                // branch and is reported as a checksum failure.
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
        // Runs after every reply, whichever branch handled it.
        device.getPort().setTimeOutListener(null);

    }
}
