/*
 * Keeps four e-mail addresses and eight mail texts for an MSL3 device. init loads them from
 * parameters TM_EMail_i and TM_MailText_i, and writeMap writes them back under the same keys with
 * nvl applied.
 */
package torronex.Device.MSL3;

import java.io.IOException;
import java.util.HashMap;

public class TCPModul {
  /**
   * MSL3 Device Objekt
   *
   *
   */
  MSL3Device device = null;
  String[] email = new String[4];
  String[] mailText = new String[8];
  /**
   * Konstruktor mit Übergabe des Device
   *
   * @param device MSL3Device
   */
  public TCPModul(MSL3Device device) {
    this.device = device;
  }

  /**
   * Parameterliste einlesen
   *
   */
  public void init() {
    for (int i = 0; i < email.length; i++){
      email[i] = this.device.getParaString("TM_EMail_" + i);
    }
    for (int i = 0; i < mailText.length; i++){
      mailText[i] = this.device.getParaString("TM_MailText_" + i);
    }
  }
  public void writeMap(HashMap<String,Object> map)throws IOException{
    // The loop bounds follow the current array lengths, so an array replaced through a setter
    // changes how many keys are written.
    for (int i = 0; i < email.length; i++){
      map.put("TM_EMail_" + i,this.device.nvl(email[i]));
    }
    for (int i = 0; i < mailText.length; i++){
      map.put("TM_MailText_" + i,this.device.nvl(mailText[i]));
    }
  }
  /**
   *
   * @return MSL3Device
   */
  public MSL3Device getDevice() {
    return device;
  }

  /**
   *
   * @param device MSL3Device
   */
  public void setDevice(MSL3Device device) {
    this.device = device;
  }

  public String[] getEMail(){
    return email;
  }
  /**
   * Keeps the caller's array itself, so the caller's later changes show through. The indexed
   * setters throw ArrayIndexOutOfBoundsException for an index outside the array.
   */
  public void setEMail(String[] eMail){
    email = eMail;
  }
  public void setEMail(int index,String eMail){
    email[index] = eMail;
  }
  public String[] getMailText() {
    return mailText;
  }
  public void setMailText(String[] smsText) {
    this.mailText = smsText;
  }
  public void setMailText(int index,String smsText){
    mailText[index] = smsText;
  }

}
