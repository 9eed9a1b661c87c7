/*
 * Represents an SML electricity meter connection and turns a received SML frame into per-channel
 * readings. initSML first cuts the payload out of the transport escape sequences with remove,
 * decodes it with jSML into SML messages, and for each GetListResponse converts every list entry
 * into an SMLData with scaled value, unit, object-name hex and a channel name looked up by
 * getCannelName. The resulting list replaces smlDataList on each call and is read through
 * smlData(). save writes the device settings to a temporary file and only then moves it over the
 * device file.
 */
package torronex.Device.SML;

import torronex.Address;
import torronex.ControlChars;
import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BitTool;
import torronex.Tools.Toolbox;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.TimeZone;

import org.openmuc.jsml.structures.ASNObject;
import org.openmuc.jsml.structures.Integer32;
import org.openmuc.jsml.structures.Integer64;
import org.openmuc.jsml.structures.OctetString;
import org.openmuc.jsml.structures.SML_File;
import org.openmuc.jsml.structures.SML_GetListRes;
import org.openmuc.jsml.structures.SML_List;
import org.openmuc.jsml.structures.SML_ListEntry;
import org.openmuc.jsml.structures.SML_Message;
import org.openmuc.jsml.structures.SML_PublicOpenReq;
import org.openmuc.jsml.structures.SML_Value;
import org.openmuc.jsml.structures.Unsigned16;
import org.openmuc.jsml.structures.Unsigned32;
import org.openmuc.jsml.structures.Unsigned64;

public class SMLDevice extends BasicDevice implements ControlChars {
  public static final int CHANGE_SML = 11;

  /**
   * smlDataList holds the data decoded by initSML.
   */
  ArrayList<SMLData> smlDataList = null;

  // Intern
  byte[] fwData = null;

  boolean timeOK = false;

  int defaultPeriod = 900;

  /**
   * Used by createDevice, which names the device and adds it to list().
   */
  protected SMLDevice(Address address, BasicDevice parentDevice) {
    super(address,parentDevice);
    init();
    deviceType = DEVICE_EHZ_SML;
  }


  public SMLDevice(File file, HashMap<String,String> paraMap) throws Exception {
    super(file, paraMap);
    init();

    // The superclass has already consumed the parameters, so the caller's map is emptied here;
    // setting the parameter to null only clears the local reference.
    paraMap.clear();
    paraMap = null;
    deviceType = DEVICE_EHZ_SML;
  }

  @Override
  public int getMaxTimeOutErrors() {
    return 5;
  }

  @Override
  public String getDeviceTypeName() {
    String ret = null;
    ret = "";
    return ret;
  }

  @Override
  public boolean needDeviceAddress() {
    return false;
  }

  /**
   * Returns null if construction fails, after printing the exception; only a successfully built
   * device is added to list().
   */
  public static SMLDevice createDevice(Address address, BasicDevice parentDevice, String name) {
    SMLDevice d = null;
    try{
      d = new SMLDevice(address, parentDevice);
      d.setName(name);
      list().add(d);
    }catch(Exception ex){
      ex.printStackTrace();
    }

    return d;
  }

  @Override
  public boolean isDirectable() {
    return true;
  }


  @Override
  public boolean isModemable() {
    return true;
  }

  @Override
  public boolean isTCPable() {
    return true;
  }


  public ArrayList<SMLData> smlData() {
    return smlDataList;
  }

  /**
   * Decodes raw SML data into a list of SMLData entries.
   * @param data byte[]
   * @throws Exception
   */
  public void initSML(byte[] data) throws Exception {
    // A fresh list is created on every call, so readings from an earlier frame are dropped even
    // when this decode then throws.
    smlDataList = new ArrayList<SMLData>();
    // Counts list entries across all GetListResponses in this frame, so the first entry gets
    // channel 1.
    int channelNr=0;
    SMLData smlData=null;

    data=remove(data);
    DataInputStream is =
        new DataInputStream(new ByteArrayInputStream(data));

    SML_File smlFile = new SML_File();
    int ix=0;
    while (is.available() > 0) {
      Debug.p("" + ix++);
      SML_Message message = new SML_Message();
      // Messages that fail to decode are skipped rather than aborting, unlike main, which throws.
      if (message.decode(is)) {
        smlFile.add(message);
      }
    }

    List<SML_Message> smlMessages = smlFile.getMessages();
    for (int i = 0; i < smlMessages.size(); i++) {
      System.out.println("Got SMLMessage with tag: " +
                         smlMessages.get(i).getMessageBody().getTag().getVal());
      SML_Message sml_message = smlMessages.get(i);
      int tag = sml_message.getMessageBody().getTag().getVal();
      // Only GetListResponse (1793) yields readings; OpenRequest is cast only to print the client
      // id, and every other tag is just logged.
      switch (tag) {
        case 257:
          System.out.println("Got OpenResponse");
          break;

        case 256:
          SML_PublicOpenReq sml_PublicOpenReq = (SML_PublicOpenReq)
              sml_message.getMessageBody().getChoice();
          System.out.println("Got OpenRequest");
          System.out.println("ClientID: " + sml_PublicOpenReq.getClientId().
                             toString());
          break;

        case 512:
          System.out.println("Got CloseRequest");
          break;

        case 513:
          System.out.println("Got CloseResponse");
          break;

        case 65281:
          System.out.println("Got AttentionResponse");
          break;

        case 1792:
          System.out.println("Got GetListRequest");
          break;

        case 1793:
          SML_GetListRes resp = (SML_GetListRes)
              sml_message.getMessageBody().getChoice();

          SML_List smlList = resp.getValList();
          System.out.println("Server-ID: " + resp.getServerId().toString());
          SML_ListEntry[] list = smlList.getValListEntry();
          int scaler=0;
          double factor=0;

          for (SML_ListEntry entry : list) {
            entry.getObjName().print();

          scaler = entry.getScaler().getVal();
          // The scaler is a power of ten, e.g. scaler -1 gives factor 0.1, so a raw 12345 becomes
          // 1234.5; scaler 0 leaves the value unchanged.
          factor = Math.pow(10.0, scaler);
          // Unit codes other than the three mapped ones are kept as their decimal text, e.g. code
          // 35 becomes "35".
          smlData = new SMLData();
          // unit codes of the DLMS/COSEM unit table (IEC 62056-62): 27 = W, 30 = Wh
          if (entry.getUnit().getVal() == 27)
            smlData.setUnit("W");
          else if (entry.getUnit().getVal() == 30)
            smlData.setUnit("Wh");
          else if (entry.getUnit().getVal() == 0)
            smlData.setUnit("");
          else
            smlData.setUnit(""+entry.getUnit().getVal());

          channelNr++;
          smlData.setChannelNr(channelNr);
          SML_Value value = entry.getValue();

          // The object name's raw bytes are kept for isMeterCount, and their upper-case hex, e.g.
          // 01 00 01 08 00 FF as 0100010800FF, becomes the text and the key for getCannelName.
          smlData.setHexData(entry.getObjName().getOctetString());

         // The value's concrete jSML type selects the branch: integer and unsigned types are
         // multiplied by factor, an octet string goes to valueText unscaled with value left at 0,
         // and any other type is only logged, leaving text null.
         ASNObject obj = value.getChoice();
          if (obj.getClass().equals(Integer32.class)) {
            Integer32 val = (Integer32) obj;
            smlData.setValue(val.getVal() * factor);
            smlData.setText(HexFormat.of().withUpperCase().formatHex(entry.getObjName().getOctetString()));
          }
          else if (obj.getClass().equals(Integer64.class)) {
            Integer64 val = (Integer64) obj;
            smlData.setValue(val.getVal() * factor);
            smlData.setText(HexFormat.of().withUpperCase().formatHex(entry.getObjName().getOctetString()));
          }
          else if (obj.getClass().equals(org.openmuc.jsml.structures.OctetString.class)) {
            OctetString strVal = (OctetString)obj;
            smlData.setText(HexFormat.of().withUpperCase().formatHex(entry.getObjName().getOctetString()));
            smlData.setValueText(strVal.toString());
          }
          else if (obj.getClass().equals(Unsigned64.class)) {
            Unsigned64 val = (Unsigned64) obj;
            smlData.setValue(val.getVal() * factor);
            smlData.setText(HexFormat.of().withUpperCase().formatHex(entry.getObjName().getOctetString()));
          }
          else if (obj.getClass().equals(Unsigned32.class)) {
            Unsigned32 val = (Unsigned32) obj;
            smlData.setValue(val.getVal() * factor);
            smlData.setText(HexFormat.of().withUpperCase().formatHex(entry.getObjName().getOctetString()));
          }
          else if (obj.getClass().equals(Unsigned16.class)) {
            Unsigned16 val = (Unsigned16) obj;
            smlData.setValue(val.getVal() * factor);
            smlData.setText(HexFormat.of().withUpperCase().formatHex(entry.getObjName().getOctetString()));
          }
          else
            System.out.println(">>>>>>"+String.valueOf(obj.getClass()));

          // Every branch above sets a unit, so each entry is stamped with the current time and
          // stored, including entries of an unhandled value type.
          if (smlData.getUnit() != null) {
            smlData.setTime(System.currentTimeMillis());
            // Without text there is no lookup, and an unknown hex also yields null, so
            // getChannelName later falls back to "Channel " plus the number.
            if(smlData.getText()!=null)
              smlData.setChannelName(this.getCannelName(smlData.getText()));
            this.smlDataList.add(smlData);
          }
       }
          System.out.println("Got GetListResponse");
          break;

        case 1280:
          System.out.println("Got GetProcParameterRequest");
          break;

        case 1281:
          System.out.println("Got GetProcParameterResponse");
          break;

        case 1024:
          System.out.println("Got GetProfileListRequest");
          break;

        case 1025:
          System.out.println("Got GetProfileListResponse");
          break;

        case 768:
          System.out.println("Got GetProfilePackRequest");
          break;

        case 769:
          System.out.println("Got GetProfilePackResponse");
          break;

        case 1536:
          System.out.println("Got SetProcParameterRequest");
          break;

        default:
          System.out.println("type not found");
      }
    }

  }
  /**
   * Lookup table for getCannelName, filled on its first call and kept per device.
   */
  HashMap<String,String> map = new HashMap<String,String>();

  public String getCannelName(String hex) {
    String ret = null;

    System.out.println("Hex:" + hex);
    if (map.values().size() == 0) {
      // keys: OBIS codes (IEC 62056-61) as hex of the SML object name, as in the frame of SMLReader.main
      map.put("8181C78203FF","Hersteller");
      map.put("0100010800FF","Zählerstand");
      map.put("0100010801FF","Zählerstand Tarif 1");
      map.put("0100010802FF","Zählerstand Tarif 2");
      map.put("0100010700FF","Summe Phasenleistung");
      map.put("0100150700FF","Leistung L1");
      map.put("0100290700FF","Leistung L2");
      map.put("01003D0700FF","Leistung L3");
      map.put("","");
    }
    ret = map.get(hex);
    System.out.println("Hex:" + hex + ""+ret);
    return ret;
  }

  @Override
  public void init() {
    super.init();
  }

  @Override
  public synchronized void save()
      throws Exception {

    OutputStreamWriter f = null;
    // A device without a name cannot be saved; a deleted device returns without writing anything.
    if (this.getName() == null || this.getName().trim().length() == 0)
      throw new Exception("Name is null");
    if (this.isDeleted)
      return;

     try {
       // save data
       Charset charSet = Toolbox.getDefaultCharset();

       CharsetEncoder encoder = charSet.newEncoder();
       // Writes go to the temporary file first, so a failure while writing leaves the existing
       // device file untouched; the exception is rethrown after printing.
       FileOutputStream fo = new FileOutputStream(getTempFile());
       f = new OutputStreamWriter(fo, encoder);

       HashMap<String, Object> map = new HashMap<String, Object>();

       // save generall data
       super.save(f, map);
     }
     catch (Exception e) {
       e.printStackTrace();
       throw e;
     }
     finally {
       if (f != null)
         f.close();
     }

     // save
     try {
       // The device file is replaced only if the temporary file exists and is non-empty: the old
       // file is deleted, then the temporary one renamed onto it; errors here are printed, not
       // thrown.
       if (getTempFile().exists() && getTempFile().length() > 0) {
         if (getFile().exists())
           getFile().delete();
         getTempFile().renameTo(getFile());
       }
     }
     catch (Exception e) {
       e.printStackTrace();
     }

  }


  /**
   * Returns "1" if the date falls in daylight saving time in the JVM's default time zone, else
   * "0".
   */
  public String getDayLight(Date date){
    if(TimeZone.getDefault().inDaylightTime(date))
      return "1";
    else
      return "0";

  }

  @Override
  public void ringReceived() {

  }

  public void setTimeOK(boolean timeOK) {
    this.timeOK = timeOK;
  }




  public int getDefaultPeriod() {
    return defaultPeriod;
  }

  public void setDefaultPeriod(int defaultPeriod) {
    this.defaultPeriod = defaultPeriod;
  }





  // Cuts the payload between the escape start sequence (27 27 27 27 1 1 1 1) and the next end sequence (27 27 27 27 26).
  public static byte[] remove(byte[] data){
    // Scan state: start is the first payload index after the start sequence, end the last payload
    // index before the end sequence; -1 means not yet found.
    byte[] ret = null;
    int start=-1;
    int end=-1;
    // Starting at 7 lets each test look back over the eight-byte start sequence; data shorter than
    // eight bytes skips the loop and is returned as a copy.
    for (int i=7;i<data.length;i++){
      if (start==-1 && data[i]==1 && data[i-1]==1 && data[i-2]==1 && data[i-3]==1){
        if ( data[i-4]==27 && data[i-5]==27 && data[i-6]==27 && data[i-7]==27){
          start=i+1;
        }
      }
      else if (start!=-1 && end==-1 && i+1<data.length && data[i+1]==26 && data[i]==27 && data[i-1]==27 && data[i-2]==27 && data[i-3]==27){
        // The four 27s end at i, so the payload stops four bytes earlier; only the first end
        // sequence after the start counts. Example: a start sequence at 0..7 gives start 8; 27s at
        // 20..23 and 26 at 24 match at i 23, giving end 19 and a 12-byte payload.
        end=i-4;
      }
    }
    // Without both markers, or if the copy fails, a full copy of the input is returned unchanged.
    if (start>=0 && end>=0){
      try {
        int length = end-start+1;
        ret = new byte[length];
        System.arraycopy(data,start,ret,0,length);
      }catch(Exception e){
        e.printStackTrace();
        ret = new byte[data.length];
        System.arraycopy(data,0,ret,0,data.length);
      }
    } else {
      ret = new byte[data.length];
      System.arraycopy(data,0,ret,0,data.length);
    }
    return ret;
  }



  /**
   * Test entry that decodes a hex frame through remove and jSML, stopping with an IOException at
   * the first message that cannot be decoded.
   */
  public static void main(String[] args) {

    try {
      Debug.init();
      String t="";
      byte[] data = BitTool.getBytesFromHex(t);
      data=remove(data);
      BitTool.show(data);

      DataInputStream is = new DataInputStream(new ByteArrayInputStream(data));
      SML_File smlFile = new SML_File();
      while (is.available() > 0) {
        SML_Message message = new SML_Message();
        if (message.decode(is))
          smlFile.add(message);
        else
          throw new IOException("Could not decode message");
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

}
