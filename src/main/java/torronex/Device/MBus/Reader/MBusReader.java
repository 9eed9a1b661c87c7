/*
 * Reads an M-Bus device by one of three routes chosen on each call. A Modbus multiple-register
 * write is used when the device uses MSL3. A non-blank secondary address leads to a select
 * followed by a data request to address 0xFD, and otherwise the data request goes straight to the
 * primary address. Each phase sends up to four times while received stays false. deviceReceive
 * sets received on a lone 0xE5 or when device.initData accepts a reply of more than 20 bytes, and
 * CHANGE_FAILED is reported if the route ends without success.
 */
package torronex.Device.MBus.Reader;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BitTool;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MBus.MBusDevice;
import torronex.TimeOutException;
import torronex.Tools.Toolbox;

/**
 * Diese Klasse liest MBusDaten aus.
 */
public class MBusReader extends MBusBasicReader {

  public MBusReader(MBusDevice device) {
    super(device, "MBusReader_" + device.getName());
  }

  @Override
  public void startReading() {
    // MSL3 takes precedence over a secondary address; a secondary address of only whitespace falls
    // through to the primary-address route.
    if (device.isUseMSL3()){
      startReadingMSL3();
    } else if (Toolbox.nvl(device.getSecAddress()).trim().length() > 0){
      startReadingSecAddress();
    } else {
      startReadingPrimaryAddress();
    }
  }
  
  public void startReadingMSL3(){
    try {
      do {
        device.getPort().setDataLength(0);
        device.getPort().setWriteData(false);
        device.getPort().setWriteDataLength(false);
        write("Send sequence. Wait...(max " + this.getEndFinder().getMaxTimeOut() / 1000 + "sec)\r\n");
        try {
          received = false;

          byte[] data = getSequenceMSL3().getData();
          device.send(data,this.getEndFinder());
        }
        catch (TimeOutException t) {
          // After a timeout there is a 1 s pause, and the 500 ms pause below is added too, so a
          // timed-out attempt waits 1.5 s.
          System.err.println("Device:"+this.device.getName());
          write(t.getMessage()+"\r\n");
          t.printStackTrace();
          sleep(1000);
        }

        // No toggle here, so every attempt sends the same register values.
        if (!received) {
          sleep(500);
        }
      } while (!received && tryCount++ < 3);
      if (received){
        write("OK\r\n");
      } else {
        write("ERROR\r\n");
      }     
    }
    catch (Exception e) {
      write("Error:" + e.getMessage() + "\r\n");
      e.printStackTrace();
    }
    finally {
      if (!received) {
        device.dataChanged(this,BasicDevice.CHANGE_FAILED);
      }
    }
  }
  
  
  public void startReadingPrimaryAddress() {
    try {
      do {
        device.getPort().setDataLength(0);
        device.getPort().setWriteData(false);
        device.getPort().setWriteDataLength(false);
        write("Send sequence. Wait...(max " + this.getEndFinder().getMaxTimeOut() / 1000 + "sec)\r\n");
        try {
          received = false;

          device.send(getSequence(),this.getEndFinder());
        }
        catch (TimeOutException t) {
          System.err.println("Device:"+this.device.getName());
          write(t.getMessage()+"\r\n");
          t.printStackTrace();
          sleep(1000);
        }

        if (!received) {
          sleep(500);
          // Flips the control byte so retries alternate between 0x7B and 0x5B.
          toggle();
        }
      } while (!received && tryCount++ < 3);
      if (received){
        write("OK\r\n");
      } else {
        write("ERROR\r\n");
      }
    }
    catch (Exception e) {
      write("Error:" + e.getMessage() + "\r\n");
      e.printStackTrace();
    }
    finally {
      if (!received) {
        device.dataChanged(this,BasicDevice.CHANGE_FAILED);
      }
    }
  }
  
  
  public void startReadingSecAddress(){
    try {
      // Erst das Gerät über die Sekundäradresse auswählen
      do {
        device.getPort().setDataLength(0);
        device.getPort().setWriteData(false);
        device.getPort().setWriteDataLength(false);
        write("Send sequence. Wait...(max " + this.getEndFinder().getMaxTimeOut() / 1000 + "sec)\r\n");
        received = false;
        // Only TimeOutException is caught here; anything else, such as a NumberFormatException
        // from the secondary address, goes to the outer catch and ends both phases.
        try { device.send(getSequenceSecAddress(),this.getEndFinder());
        }catch (TimeOutException te){
          te.printStackTrace();
        }
        if (!received) {
          toggle();
        }
        
      } while (!received && tryCount++ < 3);
      if (received){
        // Nun die Daten des ausgewählten Geräts abfragen.
        received = false;
        // The data request gets its own four attempts; toggle keeps the value the select phase
        // left.
        tryCount = 0;
        do {
          device.getPort().setDataLength(0);
          device.getPort().setWriteData(false);
          device.getPort().setWriteDataLength(false);
          write("Send sequence. Wait...(max " + this.getEndFinder().getMaxTimeOut() / 1000 + "sec)\r\n");
          // Any exception from send is caught here and counts as one failed attempt.
          try { device.send(getSequenceBroadCast(),this.getEndFinder());
          }catch (Exception e){
            e.printStackTrace();
          }
          if (!received) {
            toggle();
          }
          
        } while (!received && tryCount++ < 3);
        if (received){
          write("OK\r\n");
        } else {
          write("ERROR\r\n");
        }     
      } else {
        write("ERROR\r\n");
      }
      
        
    }
    catch (Exception e) {
      write("Error:" + e.getMessage() + "\r\n");
      e.printStackTrace();
    }
    finally {
      if (!received) {
        device.dataChanged(this,BasicDevice.CHANGE_FAILED);
      }
    }
  }
  
  /**
   * Diese Methode wartet, bis was ankommt, oder der Timeout ausgelöst wird.
   * @param max maximale Wartezeit in Millisekunden
   * @return false bei Timeout
   */
  @Override
  public boolean waitFor(long max){
    boolean ret = true;
    long i = 0;
    // Warte bis zu max Millisekunden auf einen Wert
    while (!received && i < max && active) {
      try {
        // Polls in 200 ms steps: with max = 500 it sleeps three times and ends with i = 600. An
        // interrupted sleep adds nothing to i.
        Thread.sleep(200);
        i += 200;
      }
      catch (InterruptedException e) {
      }
    }

    // Leaving the loop because received became true or active became false returns true.
    if (i >= max) {
      writeError(this, 0, "timeout");
      ret = false;
    }
    
    return (ret);
  }

  /* 0x68 + Länge + Bestätigung + 0x68 +Adresse + BasicDataSequence + Prüfzeichen + 0x16 */
  public byte[] getSequenceSecAddress() {
    char bcd[] = null;
    // Only the first eight characters are parsed as a decimal number and turned into BCD.
    if (device.getSecAddress().length() > 8){
      bcd = BitTool.getBCDInt(Integer.parseInt(device.getSecAddress().substring(0, 8)));
    }else{
      bcd = BitTool.getBCDInt(Integer.parseInt(device.getSecAddress()));
    }
    // Layout: control, 0xFD, 0x52, the BCD digits, then four bytes set to 0xFF; the BCD block ends
    // where those four begin.
    char readSequence[] = new char[7 + bcd.length];
    readSequence[0] = (char) 0x53;  // Control 0x53 to select a device by its long address
    readSequence[1] = (char) 0xFD;
    readSequence[2] = 0x52;
    System.arraycopy(bcd,0,readSequence,3,bcd.length);
    // Last 4 bytes of the long address are sent as wildcard (0xFF)
    for (int i = readSequence.length -4; i < readSequence.length; i++){
      readSequence[i] = (char) 0xFF;
    }
    
    // getLongRequest puts 0x53 or 0x73 at index 0 according to toggle.
    return getLongRequest(readSequence);
  }
  
  
  @Override
  public byte[] getSequence() {
    char readSequence[] = { '{', device.getDeviceAddressAsChar() };
    return getShortRequest(readSequence);
  }
  
  /* Datenabfrage an die Adresse 0xFD (über die Sekundäradresse ausgewähltes Gerät) */
  public byte[] getSequenceBroadCast() {
    char readSequence[] = { '{', (char) 0xFD};
    return getShortRequest(readSequence);
  }

  public ModbusRequest getSequenceMSL3() {
    ModbusWriteMultipleRegisters request = null;
    request = new ModbusWriteMultipleRegisters(device,0x015A,3);
    request.setValue(0, 0x0960);
    request.setValue(1, 0x0045);
    request.setValue(2, device.getPrimaryAddress());
    return(request);
  }

  @Override
  public void deviceReceive(byte data[]) {
    device.getPort().setTimeOutListener(null);
    if (data != null && data.length == 1 && data[0] == (byte) READ_OK) {
      received = true;
      write("E5-OK\r\n");
    }
    else if (data != null && data.length > 20) {
      try {
        // initData decides acceptance; false is reported as a checksum failure and stops the
        // reader.
        if (device.initData(data)) {
          received = true;
        }
        else {
          writeError(this, 0, "CheckSum failed");
          stopIt();
        }
      }
      catch (Exception ex) {
        writeError(this, 0, "init failed");
        ex.printStackTrace();
        stopIt();
      }
    } else if (data != null) {
      try {
        writeError(this, 0, "Error: length="+data.length);
        stopIt();
       
      }
      catch (Exception ex) {
        writeError(this, 0, "init failed");
        ex.printStackTrace();
        stopIt();
      }
    } else {
      writeError(this, 0, "CheckSum failed");
      stopIt();
    }
  }

}
