/*
 * Requests one SML transmission from an SML device and hands the framed payload to that device.
 * startReading sends through the device with an SMLEndFinder, then reads lastData, which
 * deviceReceive fills, strips everything outside the start and end escape sequences, passes the
 * rest to device.initSML and reports the outcome through write and device.dataChanged. lastData is
 * the only state shared between the receive callback and the reading code. deviceReceive fills it
 * only while it is null, so it must be cleared, as waitForReceive does, before a new transmission
 * can be captured. main is a standalone decoder that applies the same framing to a hex dump and
 * prints each decoded SML message.
 */
package torronex.Device.SML;

import torronex.ControlChars;
import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.Common.BitTool;
import torronex.TimeOutException;
import torronex.Tools.Toolbox;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;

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

public class SMLReader extends BasicReader implements ControlChars {
  /**
   * The device that sends the request, parses the payload and receives the change notifications.
   */
  SMLDevice device = null;
  public final static int MAX_WAIT = 30;
  /** last received data */
  protected byte[] lastData = null;

  public SMLReader(SMLDevice device) {
    super(device, "SMLReader");
    this.device = device;
  }

  public void startReading() {
    new SMLEndFinder(this);
    try {
      Debug.p("SEND");
      // Sends an empty request, and the SMLEndFinder decides when the incoming data is complete. A
      // TimeOutException is only printed, so the code below still runs and judges whatever
      // lastData holds.
      device.send("", new SMLEndFinder(this));
    }
    catch (TimeOutException e) {
      e.printStackTrace();
    }
    // No data at all, or 13 bytes or less, is reported as "no data" and as a failed change.
    if (lastData != null && lastData.length > 13) {
      //strip the start and end sequence from the data
      int start = BitTool.indexOf(lastData, SMLEndFinder.startSeq, 0);
      // The end sequence is searched only after the start sequence, so an end marker is never
      // matched inside or before the start marker.
      int end = BitTool.indexOf(lastData, SMLEndFinder.endSeq, start + SMLEndFinder.startSeq.length);
      // When either marker is missing, lastData is left unframed and is still passed to initSML
      // below, which then decides whether it parses.
      if (start < 0 || end <= start) {
        //not good sml data
      }
      else {
        // Example: with a start sequence of length L found at index s and the end sequence at
        // index e, bytes s+L up to e-1 are kept. Both markers and anything after the end marker
        // are dropped.
        start += SMLEndFinder.startSeq.length;
        int length = end - start;
        byte[] b = new byte[length];
        System.arraycopy(lastData, start, b, 0, b.length);
        lastData = b;
        lastData = b;
      }
      try {
        // initSML may throw on bytes it cannot parse. Any exception lands in the catch, and the
        // change is reported as failed instead of CHANGE_SML.
        device.initSML(lastData);
        // The payload is echoed as text decoded with the default charset, before OK is written.
        this.write(this.getLastData() + "\r\n" );
        write("OK");
        device.dataChanged(this, SMLDevice.CHANGE_SML);
      }
      catch (Exception e) {
        e.printStackTrace();
        write("\r\nERROR INIT");
        device.dataChanged(this, BasicDevice.CHANGE_FAILED);
      }
    }
    else {
      write("no data");
      device.dataChanged(this, BasicDevice.CHANGE_FAILED);
    }
  }

  /**
   * wait n seconds for receive data
   *
   * @param sec
   */
  public void waitForReceive(int sec) {
    // Clearing lastData first lets deviceReceive accept the next packet, and lets the loop stop as
    // soon as one arrives.
    lastData = null;
    // The test runs before each sleep, so sec = 3 allows at most three one-second sleeps, and a
    // sec of zero or less allows none. An interrupt is swallowed and the loop simply continues.
    for (int i = 0; lastData == null && i++ < sec; ) {
      try {
        this.sleep(1000);
      }
      catch (InterruptedException ex) {
      }
    }
  }

  public String getLastData() {
    String ret = null;
    if (lastData != null) {
      // Returns null while nothing has been received, and otherwise the bytes decoded with the
      // Toolbox default charset.
      ret = new String(lastData, Toolbox.getDefaultCharset());
    }
    return ret;
  }

  public void deviceReceive(byte[] data) {
    // Only the first packet after lastData was cleared is kept, and later calls are ignored until
    // it is null again. The bytes are copied, so the caller may reuse its buffer.
    if (lastData == null) {
      lastData = new byte[data.length];
      System.arraycopy(data, 0, lastData, 0, data.length);
    }
  }

  public static void main(String[] args) {
    Debug.init();

    // A captured transmission in hex, used as fixed input for this decoder.
    String s = "00 1b 1b 1b 1b 01 01 01 01 76 05 00 00 75 E8 62 00 62 00 72 65 00 00 01 01 76 01 01 07 45 53 59 51 33 42 0B 06 45 53 59 01 02 73 99 86 B3 01 01 63 35 92 00 76 05 00 00 75 E9 62 00 62 00 72 65 00 00 07 01 77 01 0B 06 45 53 59 01 02 73 99 86 B3 01 72 62 01 65 01 10 A0 90 79 77 07 81 81 C7 82 03 FF 01 01 01 01 04 45 53 59 01 77 07 01 00 01 08 00 FF 01 01 62 1E 52 FC 69 00 00 00 00 0A DA A0 20 01 77 07 01 00 01 08 01 FF 01 01 62 1E 52 01 65 00 00 06 A1 01 77 07 01 00 01 08 02 FF 01 01 62 1E 52 01 65 00 00 00 7C 01 77 07 01 00 01 07 00 FF 01 01 62 1B 52 FE 55 00 00 00 00 01 77 07 01 00 15 07 00 FF 01 01 62 1B 52 FE 55 00 00 00 00 01 77 07 01 00 29 07 00 FF 01 01 62 1B 52 FE 55 00 00 00 00 01 77 07 01 00 3D 07 00 FF 01 01 62 1B 52 FE 55 00 00 00 00 01 77 07 01 00 60 05 05 FF 01 01 01 01 63 01 10 01 01 01 63 1C C4 00 76 05 00 00 75 EA 62 00 62 00 72 65 00 00 02 01 71 01 63 40 B5 00 1b 1b 1b 1b 1a";
    try {
      new SMLEndFinder();
      byte[] b = BitTool.getBytesFromHex(s);
      // Applies the same start and end framing as startReading, so the decoder sees the bytes
      // initSML would receive.
      int start = BitTool.indexOf(b, SMLEndFinder.startSeq, 0);
      int end = BitTool.indexOf(b, SMLEndFinder.endSeq,
                                start + SMLEndFinder.startSeq.length);
      if (start < 0 || end <= start) {
        //not good sml data

      }
      else {
        start += SMLEndFinder.startSeq.length;
        int length = end - start;
        byte[] bf = new byte[length];
        System.arraycopy(b, start, bf, 0, bf.length);
        b = bf;
      }

      BitTool.show(b);
      DataInputStream is = new DataInputStream(new ByteArrayInputStream(b));

      SML_File smlFile  = new SML_File();
      int i = 0;
      // Messages are decoded back to back until the stream is exhausted. A message that fails to
      // decode aborts the whole run through the IOException, which the outer catch only prints.
      while (is.available() > 0) {

        SML_Message message = new SML_Message();

        if (!message.decode(is)) {
          throw new IOException("Could not decode message");
        }

        smlFile.add(message);
      }

      //all Messages are in file so process them

      List<SML_Message> smlMessages = smlFile.getMessages();

      for (i = 0; i < smlMessages.size(); i++) {
        System.out.println("Got SMLMessage with tag: " +
                           smlMessages.get(i).getMessageBody().getTag().getVal());

        SML_Message sml_message = smlMessages.get(i);
        // The body tag selects which message type the choice object holds, so each cast below
        // relies on its case matching that tag.
        int tag = sml_message.getMessageBody().getTag().getVal();

        //evaluate MessageTag and do things specified below
        switch (tag) {
          case (0x00000100): //Got OpenRequest
            SML_PublicOpenReq sml_PublicOpenReq = (SML_PublicOpenReq) sml_message.
                getMessageBody().getChoice();
            System.out.println("Got OpenRequest");

            //now read the clientID
            OctetString clientId = sml_PublicOpenReq.getClientId();
            System.out.println("ClientID: " + clientId.toString());

            break;
          case (0x00000101): //Got OpenResponse
            System.out.println("Got OpenResponse");
            break;
          case (0x00000200): //Got CloseRequest
            System.out.println("Got CloseRequest");
            break;
          case (0x00000201): //Got CloseResponse
            System.out.println("Got CloseResponse");
            break;
          case (0x00000300): //Got GetProfilePackRequest
            System.out.println("Got GetProfilePackRequest");
            break;
          case (0x00000301): //Got GetProfilePackResponse
            System.out.println("Got GetProfilePackResponse");
            break;
          case (0x00000400): //Got GetProfileListRequest
            System.out.println("Got GetProfileListRequest");
            break;
          case (0x00000401): //Got GetProfileListResponse
            System.out.println("Got GetProfileListResponse");
            break;
          case (0x00000500): //Got GetProcParameterRequest
            System.out.println("Got GetProcParameterRequest");
            break;
          case (0x00000501): //Got GetProcParameterResponse
            System.out.println("Got GetProcParameterResponse");
            break;
          case (0x00000600): //Got SetProcParameterRequest
            System.out.println("Got SetProcParameterRequest");
            break;
          case (0x00000700): //Got GetListRequest
            System.out.println("Got GetListRequest");
            break;
          case (0x00000701): //Got GetListResponse
              // Prints the server id, then each list entry's object name, unit and value.
              SML_GetListRes resp = (SML_GetListRes) sml_message.
                  getMessageBody().getChoice();
              SML_List smlList = resp.getValList();
              System.out.println("Server-ID: " + resp.getServerId().toString());
              SML_ListEntry[] list = smlList.getValListEntry();
              for ( SML_ListEntry entry : list) {
                //now read the entry elements
                entry.getObjName().print();
                System.out.println("Unit: "+entry.getUnit().getVal());
  
                SML_Value value = entry.getValue();
                ASNObject obj = value.getChoice();
                // Values are tested by exact class, so only these six concrete types print their
                // value. Any other type, including a subclass of one of them, falls to the last
                // branch and prints its class name.
                if (obj.getClass().equals(Integer32.class)) {
                  Integer32 i32 = (Integer32) obj;
                  System.out.println(i32.getVal());
                }
                else
                if (obj.getClass().equals(Integer64.class)) {
                  Integer64 i64 = (Integer64) obj;
                  System.out.println(i64.getVal());
                }
                else
                if (obj.getClass().equals(OctetString.class)) {
                  OctetString strVal = (OctetString) obj;
                  strVal.print();
                }
                else
                if (obj.getClass().equals(Unsigned64.class)) {
                  Unsigned64 i64u = (Unsigned64) obj;
                  System.out.println("Unsigned64=>"+i64u.getVal());
                }
                else
                if (obj.getClass().equals(Unsigned32.class)) {
                  Unsigned32 i32u = (Unsigned32) obj;
                  System.out.println("Unsigned32=>"+i32u.getVal());
                }
                else
                if (obj.getClass().equals(Unsigned16.class)) {
                  Unsigned16 i16u = (Unsigned16) obj;
                  System.out.println("Unsigned16=>"+i16u.getVal());
                }
                else {
                  System.out.println(">>>>>>"+obj.getClass());
                }
              }

              System.out.println("Got GetListResponse");
            break;

          case (0x0000FF01): //Got SML_Attention.Response
            System.out.println("Got AttentionResponse");

            break;
          // Tags not listed above are only reported and are not decoded further.
          default:
            System.out.println("type not found");
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}
