/*
 * Holds the network and mail settings of an MSL3 device. init loads each field from the device's
 * parameters by key, and writeMap writes them back under the same keys, passing each string
 * through the device's nvl. The string setters for IP, gateway and DNS, and setTCPPort, return
 * whether the value changed; strings are compared with null-aware isEqual. The int-part overloads
 * build a dotted string without reporting a change. The subnet mask is kept only as a count of
 * host bits and is converted from and to dotted form by setSubNetMask and getSubNetMask.
 */
package torronex.Device.MSL3;

import torronex.Debug;
import torronex.Device.Common.BitTool;
import torronex.Tools.MyTokenizer;

import java.io.IOException;
import java.util.HashMap;

public class TCPData{
  MSL3Device device = null;
  String ipAddress = null;
  int hostBits = 0;
  int tcpPort = 0;
  String gatewayIPAddress = null;
  String dnsIPAddress = null;
  String user = null;
  String password = null;
  String eMailServerAddress = null;
  String senderAddress = null;
  String senderDomain = null;
  String empfaengerAddress1 = null;
  String empfaengerAddress2 = null;
  String empfaengerAddress3 = null;
  String empfaengerAddress4 = null;
  String subNetMask = null;
  public TCPData(MSL3Device device){
    this.device = device;
  }
  /**
   * Until init runs, every string field is null and both ints are 0.
   */
  public void init(){
    hostBits = this.device.getParaInt("TCP_HostBits");
    tcpPort = this.device.getParaInt("TCP_Port");
    ipAddress = this.device.getParaString("TCP_IPAdress");
    gatewayIPAddress = this.device.getParaString("TCP_GateWayIPAdress");
    dnsIPAddress = this.device.getParaString("TCP_DNSIPAdress");
    eMailServerAddress = this.device.getParaString("TCP_EMailServerAdress");
    senderDomain= this.device.getParaString("TCP_SenderDomain");
    senderAddress= this.device.getParaString("TCP_SenderAddress");
    empfaengerAddress1= this.device.getParaString("TCP_EmpfaengerAddress1");
    empfaengerAddress2= this.device.getParaString("TCP_EmpfaengerAddress2");
    empfaengerAddress3= this.device.getParaString("TCP_EmpfaengerAddress3");
    empfaengerAddress4= this.device.getParaString("TCP_EmpfaengerAddress4");
    user= this.device.getParaString("TCP_User");
    password= this.device.getParaString("TCP_Passsword");
  }
  /**
   * Uses exactly the key spellings read in init. hostBits and tcpPort are stored as Integer
   * values, and each string as the result of nvl.
   */
  public void writeMap(HashMap<String,Object> map)throws IOException{
    map.put("TCP_HostBits", this.hostBits);
    map.put("TCP_Port", this.tcpPort);
    map.put("TCP_IPAdress",	this.device.nvl(this.ipAddress));
    map.put("TCP_GateWayIPAdress", this.device.nvl(this.gatewayIPAddress));
    map.put("TCP_DNSIPAdress", this.device.nvl(this.dnsIPAddress));
    map.put("TCP_EMailServerAdress", this.device.nvl(this.eMailServerAddress));
    map.put("TCP_SenderDomain", this.device.nvl(this.senderDomain));
    map.put("TCP_SenderAddress", this.device.nvl(this.senderAddress));
    map.put("TCP_EmpfaengerAddress1", this.device.nvl(this.empfaengerAddress1));
    map.put("TCP_EmpfaengerAddress2", this.device.nvl(this.empfaengerAddress2));
    map.put("TCP_EmpfaengerAddress3", this.device.nvl(this.empfaengerAddress3));
    map.put("TCP_EmpfaengerAddress4", this.device.nvl(this.empfaengerAddress4));
    map.put("TCP_User", this.device.nvl(this.user));
    map.put("TCP_Passsword", this.device.nvl(this.password));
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

  public int getHostBits() {
    return hostBits;
  }

  public void setHostBits(int hostBits) {
    this.hostBits = hostBits;
  }

  public int getTCPPort() {
    return tcpPort;
  }

  /**
   * The field is assigned in every case. For example, changing 502 to 503 returns true, and
   * setting 502 again returns false.
   */
  public boolean setTCPPort(int tcpPort) {
    boolean ret = this.tcpPort != tcpPort;
    this.tcpPort = tcpPort;
    return ret;
  }

  public String getIPAddress() {
    return ipAddress;
  }

  public byte[] getIPAddressBytes() {
    return this.getBytes(ipAddress);

  }
  public boolean setIPAddress(String ipAddress) {
    boolean ret = !this.isEqual(this.ipAddress, ipAddress);
    this.ipAddress = ipAddress;
    return ret;
  }
  /**
   * Joins the four parts with dots without any range check and, unlike the string overload,
   * returns no change flag.
   */
  public void setIPAddress(int part1,int part2,int part3,int part4) {
    this.ipAddress = part1 + "." + part2+ "." + part3+ "." + part4;
  }


  public String getGatewayIPAddress() {
    return gatewayIPAddress;
  }

  public byte[] getGatewayIPAddressBytes() {
    return this.getBytes(this.gatewayIPAddress);
  }

  public boolean setGatewayIPAddress(String gatewayIPAddress) {
    boolean ret = !this.isEqual(this.gatewayIPAddress, gatewayIPAddress);
    this.gatewayIPAddress = gatewayIPAddress;
    return ret;
  }

  public void setGatewayIPAddress(int part1,int part2,int part3,int part4) {
    gatewayIPAddress = part1 + "." + part2+ "." + part3+ "." + part4;
  }

  public String getDNSIPAddress() {
    return dnsIPAddress;
  }

  public byte[] getDNSIPAddressBytes() {
    return getBytes(this.dnsIPAddress);
  }
  public boolean setDNSIPAddress(String dnsIPAddress) {
    boolean ret = !this.isEqual(this.dnsIPAddress, dnsIPAddress);
    this.dnsIPAddress = dnsIPAddress;
    return ret;
  }

  public void setDNSIPAddress(int part1,int part2,int part3,int part4) {
    this.dnsIPAddress  = part1 + "." + part2+ "." + part3+ "." + part4;
  }

  public String getEMailServerAddress() {
    return eMailServerAddress;
  }

  public void setEMailServerAddress(String eMailServerAddress) {
    this.eMailServerAddress = eMailServerAddress;
  }

  /**
   * Two nulls count as equal and exactly one null as unequal; otherwise String.equals decides.
   */
  public boolean isEqual(String s1,String s2){
    boolean ret = false;
    if (s1 == null && s2 == null){
      ret = true;
    }else if (s1 != null && s2 == null){
      ret = false;
    }else if (s1 == null && s2 != null){
      ret = false;
    }else if (s1.equals(s2)){
      ret = true;
    }
    return ret;
  }
  public String getSenderAddress() {
    return senderAddress;
  }
  public void setSenderAddress(String senderAddress) {
    this.senderAddress = senderAddress;
  }

  public String getSenderDomain() {
    return senderDomain;
  }

  public void setSenderDomain(String senderDomain) {
    this.senderDomain = senderDomain;
  }

  public String getUser() {
    return user;
  }

  public void setUser(String user) {
    this.user = user;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }
  public String getEmpfaengerAddress1() {
    return empfaengerAddress1;
  }

  public void setEmpfaengerAddress1(String empfaengerAddress1) {
    this.empfaengerAddress1 = empfaengerAddress1;
  }

  public String getEmpfaengerAddress2() {
    return empfaengerAddress2;
  }

  public void setEmpfaengerAddress2(String empfaengerAddress2) {
    this.empfaengerAddress2 = empfaengerAddress2;
  }

  public String getEmpfaengerAddress3() {
    return empfaengerAddress3;
  }

  public void setEmpfaengerAddress3(String empfaengerAddress3) {
    this.empfaengerAddress3 = empfaengerAddress3;
  }

  public String getEmpfaengerAddress4() {
    return empfaengerAddress4;
  }

  public void setEmpfaengerAddress4(String empfaengerAddress4) {
    this.empfaengerAddress4 = empfaengerAddress4;
  }
  /**
   * Returns four zero bytes when ip is null or has no dot after its first character. Otherwise
   * dot-separated fields 0 to 3 are read as ints and converted in order with
   * BitTool.convertToByte.
   */
  public byte[] getBytes(String ip){
    byte[] b = new byte[4];
    if (ip != null && ip.indexOf(".") > 0){
      MyTokenizer t = new MyTokenizer(ip,".");
      b[0] = BitTool.convertToByte(t.getInt(0));
      b[1] = BitTool.convertToByte(t.getInt(1));
      b[2] = BitTool.convertToByte(t.getInt(2));
      b[3] = BitTool.convertToByte(t.getInt(3));
    }
    return b;
  }
  public boolean setSubNetMask(String subNetMask){
    boolean ret = false;
    int oldHostBits = this.hostBits;
    if (subNetMask!= null && subNetMask.indexOf(".") > 0){
       MyTokenizer t = new MyTokenizer(subNetMask,".");
       long x = t.getLong(0)<<24 ;
       x += t.getLong(1) << 16;
       x += t.getLong(2) << 8;
       x += t.getLong(3);
       // A mask that packs to zero, or a string without a dot after its first character, leaves
       // hostBits unchanged, so the method returns false.
       if (x > 0){
         // count trailing zero bits of the mask
         hostBits = 0;
         while ((x & (1<< hostBits )) == 0)hostBits++;
       }
    }
    // For 0xFFFFFE00 the trailing-zero loop stops at bit 9, giving 9 host bits. The result is true
    // only when this count differs from the previous one.
    ret = hostBits != oldHostBits;
    return ret;
  }
  public String getSubNetMask(){
    String s = "";
    // The int literal 0xffffffff is -1, so max is -1L, and shifting it left by hostBits keeps ones
    // in all high bits. For example, with 9 host bits, v prints as fffffffffffffe00.
    long max = 0xffffffff;
    long v = max<<hostBits;
    String t = Long.toHexString(v);
    String t1 = t.substring(t.length()-2,t.length());
    String t2 = t.substring(t.length()-4,t.length()-2);
    String t3 = t.substring(t.length()-6,t.length()-4);
    String t4 = t.substring(t.length()-8,t.length()-6);
    int s1 = Integer.parseInt(t1,16);
    int s2 = Integer.parseInt(t2,16);
    int s3 = Integer.parseInt(t3,16);
    int s4 = Integer.parseInt(t4,16);
    s  = s4 + "." + s3+ "." + s2+ "." + s1;
    return s;
  }
  /**
   *
   * @param args String[]
   */
  public static void main(String[] args) {
    TCPData t = new TCPData(null);
    t.setSubNetMask("255.255.254.0");
    Debug.println("HostBits:" + t.getHostBits() + " S:" +t.getSubNetMask());
  }
}
