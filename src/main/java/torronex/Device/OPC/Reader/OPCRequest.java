/*
 * Holds a request string together with its bytes in the platform's default charset.
 */
package torronex.Device.OPC.Reader;

public class OPCRequest {

  
  String request = null;
  byte[] data = null;
  
  public OPCRequest(String request) {
    this.request = request;
    data = request.getBytes();
  }
  
  public byte[] getData() {
    return data;
  }
}
