/*
 * Wraps the raw reply bytes of a device as a string, and marks the answer valid only when at least
 * one byte arrived.
 */
package torronex.Device.OPC.Reader;

import torronex.Device.OPC.OPCDevice;

public class OPCAnswer {

  String answer = null;
  OPCDevice opcDevice = null;
  double doubleValue = 0; 
  boolean isValid = false;
  
  
  public OPCAnswer(OPCDevice opcDevice, byte[] answerData) {
    // Null or empty data leaves answer null and isValid false, which the readers report as a
    // failed checksum.
    if (answerData!=null && answerData.length>0 ) {
      this.answer = new String(answerData);
      isValid = true;
    }
  }
  
  public double getDoubleValue() {
    return this.doubleValue; 
  }

  public boolean isValid() {
    return isValid;
  }

  public void setValid(boolean isValid) {
    this.isValid = isValid;
  }

  
  
  public String getAnswer() {
    return answer;
  }
  
  
  
}
