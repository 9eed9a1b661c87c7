/*
 * Switches one relay on the MSL3 with a Modbus write-single-coil request and mirrors the confirmed
 * state into device.getRelaisFlags(). getSequence turns the stored index and value into a coil
 * write. deviceReceive accepts the result only when the reply passes the CRC and echoes the
 * requested value. In that case it sets dataOK and realaisIsSet and notifies the device with
 * CHANGE_DATA_WRITE. Callers can check relaisIsSet after the exchange.
 */
package torronex.Device.MSL3.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteSingleCoil;
import torronex.Device.Common.Modbus.ModbusWriteSingleCoil;
import torronex.Device.MSL3.MSL3Device;

public class MSL3SingleRelaisWriter extends MSL3BasicWriter {
    
    /**
     * Zero-based relay offset; it also indexes getRelaisFlags(), so it must lie within that array.
     */
    int relaisIndex=0;
    boolean relaisValue=false;
    /**
     * Set only by a confirmed echo and never cleared.
     */
    boolean realaisIsSet=false;
    

    public MSL3SingleRelaisWriter(MSL3Device device, int relaisIndex, boolean relaisValue){
        super(device, "MSL3SingleRelaisWriter_"+device.getName());

        this.relaisIndex=relaisIndex;
        this.relaisValue=relaisValue;
    }
    
    /**
     * Variant that also stores a deviceAddress in the inherited field before the request is built.
     */
    public MSL3SingleRelaisWriter(MSL3Device device, char deviceAddress,int relaisIndex, boolean relaisValue){
        super(device, "MSL3SingleRelaisWriter_"+device.getName());
        this.deviceAddress=deviceAddress;
        this.relaisIndex=relaisIndex;
        this.relaisValue=relaisValue;
    }
    
    /**
     * Example: relaisIndex 2 with relaisValue false asks coil 102 to switch off.
     */
    @Override
    public ModbusRequest getSequence(){
        // relay coils start at address 100
        return new ModbusWriteSingleCoil(device, 100+relaisIndex, relaisValue);
    }
    
    @Override
    public void deviceReceive(byte[] data){    
        // Marked received before the checks, so even a rejected reply ends the wait.
        received=true;
        
        // Parsing happens only while the inherited active flag is true; otherwise, and for null or
        // short replies, a relay failure is reported.
        if (active && data!=null && data.length>3 ){            
                            try {
                                ModbusResponseWriteSingleCoil para=new ModbusResponseWriteSingleCoil(device, data);
                                if (para.isError()){
                                    writeErrorModbus(this, para.getErrorCode());
                                } else {
                                    if (para.checkCRC()) {
                                        // An echo of the other value is reported through write and
                                        // leaves the flag array untouched.
                                        if (para.getOutputValue()==relaisValue){
                                        dataOK=true;                                    
                                        write("OK\r\n");
                                        device.getRelaisFlags()[relaisIndex]=relaisValue;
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
        // Cleared after every branch.
        device.getPort().setTimeOutListener(null);
 
    }    
    
    /**
     * True only once the device has echoed the requested value with a valid CRC.
     */
    public boolean relaisIsSet(){
        return realaisIsSet;
    }
    
}
