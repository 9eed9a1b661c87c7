/*
 * Switches one external relay on the MSL3 with a Modbus write-single-coil request and records the
 * confirmed state on the device. Each writer is built for a single relay index and target value.
 * getSequence sends them, and deviceReceive compares the coil value echoed in the reply with the
 * requested one. Only a CRC-valid echo that matches sets dataOK, stores the flag, sets
 * realaisIsSet and notifies the device with CHANGE_DATA_WRITE. Callers can poll relaisIsSet
 * afterwards.
 */
package torronex.Device.MSL3.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteSingleCoil;
import torronex.Device.Common.Modbus.ModbusWriteSingleCoil;
import torronex.Device.MSL3.MSL3Device;

/**
 * Switches one external relay by writing the single coil at 108 + relaisIndex. Once the device
 * echoes the requested value, the result is mirrored into device.getExternRelaisFlags().
 */
public class MSL3SingleExternRelaisWriter extends MSL3BasicWriter {
    
    /**
     * Zero-based offset added to the coil base, and also the slot written in
     * getExternRelaisFlags(), so it has to lie within that array's length.
     */
    int relaisIndex=0;
    boolean relaisValue=false;
    /**
     * Becomes true only after a matching, CRC-valid echo and is never reset, so a reused writer
     * keeps reporting its first success.
     */
    boolean realaisIsSet=false;
    

    public MSL3SingleExternRelaisWriter(MSL3Device device, int relaisIndex, boolean relaisValue){
        super(device, "MSL3SingleExternRelaisWriter_"+device.getName());

        this.relaisIndex=relaisIndex;
        this.relaisValue=relaisValue;
    }
    
    /**
     * Same as the constructor above, but also stores the given deviceAddress in the inherited
     * field.
     */
    public MSL3SingleExternRelaisWriter(MSL3Device device, char deviceAddress,int relaisIndex, boolean relaisValue){
        super(device, "MSL3SingleExternRelaisWriter_"+device.getName());
        this.deviceAddress=deviceAddress;
        this.relaisIndex=relaisIndex;
        this.relaisValue=relaisValue;
    }
    
    /**
     * Example: relaisIndex 3 with relaisValue true asks coil 111 to switch on.
     */
    @Override
    public ModbusRequest getSequence(){
        // external relay coils start at address 108
        return new ModbusWriteSingleCoil(device, 108+relaisIndex, relaisValue);
    }
    
    @Override
    public void deviceReceive(byte[] data){    
        // Set before any check, so a null, short or inactive reply still counts as received.
        received=true;
        
        // The reply is parsed only while the inherited active flag is true; otherwise it is
        // reported as a relay failure.
        if (active && data!=null && data.length>3 ){            
                            try {
                                ModbusResponseWriteSingleCoil para=new ModbusResponseWriteSingleCoil(device, data);
                                // Exception replies are reported but, unlike in the multi-register
                                // writers, their code is not stored in lastError.
                                if (para.isError()){
                                    writeErrorModbus(this, para.getErrorCode());
                                } else {
                                    if (para.checkCRC()) {
                                        // A CRC-valid reply that echoes a different value only
                                        // produces an error text through write. dataOK, the flag
                                        // array and realaisIsSet stay unchanged.
                                        if (para.getOutputValue()==relaisValue){
                                        dataOK=true;                                    
                                        write("OK\r\n");
                                        device.getExternRelaisFlags()[relaisIndex]=relaisValue;
                                        realaisIsSet=true;
                                        device.dataChanged(this, MSL3Device.CHANGE_DATA_WRITE);
                                        } else {
                                             write("Error: set value: "+relaisValue+" failed"+"\r\n");
                                        }                                    
                                    } else {                                
                                        writeError(this, 0, "set relay failed\r\n");
                                    }
                                }
                            } catch (Exception ex) {
                                writeError(this, 0, "set relay failed\r\n");
                                ex.printStackTrace();
                            }
                        } else {
                            writeError(this, 0, "set relay failed\r\n");
                            
                        }
        // Cleared on every outcome, including inactive and short replies.
        device.getPort().setTimeOutListener(null);
 
    }    
    
    /**
     * Reports whether the device confirmed this writer's request.
     */
    public boolean relaisIsSet(){
        return realaisIsSet;
    }
    
}
