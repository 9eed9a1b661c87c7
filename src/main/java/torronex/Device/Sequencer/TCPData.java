/*
 * Keeps the network and mail settings of one SequencerDevice. init copies them from the device's
 * parameters by key, and writeMap puts them back into a map under the same keys, passing strings
 * through device.nvl. setTCPPort, setSubNetMask and the String address setters report whether the
 * stored value changed. The subnet mask is held only as hostBits, the count of zero bits at its
 * low end: setSubNetMask derives that count and getSubNetMask rebuilds the dotted text from it,
 * while getBytes turns a dotted address into four bytes.
 */
package torronex.Device.Sequencer;

import torronex.Debug;
import torronex.Device.Common.BitTool;
import torronex.Tools.MyTokenizer;

import java.io.IOException;
import java.util.HashMap;

public class TCPData {
	
    /**
     * Source of parameter values for init and of nvl for writeMap; both dereference it, so it must
     * not be null when they run.
     */
    SequencerDevice device = null;
    String ipAddress = null;
    int hostBits = 8; // 255.255.255.0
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
    
    public TCPData(SequencerDevice device) {
        this.device = device;
    }

    public void init() {
        hostBits = device.getParaInt("TCP_HostBits");
        // A stored 0 is treated as unset and becomes 8, so zero host bits written out by writeMap
        // come back as 8 after init.
        if (hostBits==0) {
            hostBits = 8;
        }
        tcpPort = device.getParaInt("TCP_Port");
        ipAddress = device.getParaString("TCP_IPAdress");
        gatewayIPAddress = device.getParaString("TCP_GateWayIPAdress");
        dnsIPAddress = device.getParaString("TCP_DNSIPAdress");        
        eMailServerAddress = device.getParaString("TCP_EMailServerAdress");
        senderDomain = device.getParaString("TCP_SenderDomain");
        senderAddress = device.getParaString("TCP_SenderAddress");
        empfaengerAddress1 = device.getParaString("TCP_EmpfaengerAddress1");
        empfaengerAddress2 = device.getParaString("TCP_EmpfaengerAddress2");
        empfaengerAddress3 = device.getParaString("TCP_EmpfaengerAddress3");
        empfaengerAddress4 = device.getParaString("TCP_EmpfaengerAddress4");
        user = device.getParaString("TCP_User");
        password = device.getParaString("TCP_Passsword");
    }
    
    /**
     * Keys mirror those read in init, so a map written here and loaded back restores the same
     * values; hostBits and tcpPort go in as Integer objects.
     */
    public void writeMap(HashMap<String,Object> map) throws IOException {
        map.put("TCP_HostBits",hostBits);
        map.put("TCP_Port",tcpPort);
        map.put("TCP_IPAdress",device.nvl(ipAddress));
        map.put("TCP_GateWayIPAdress",device.nvl(gatewayIPAddress));
        map.put("TCP_DNSIPAdress",device.nvl(dnsIPAddress));
        map.put("TCP_EMailServerAdress",device.nvl(eMailServerAddress));
        map.put("TCP_SenderDomain",device.nvl(senderDomain));
        map.put("TCP_SenderAddress",device.nvl(senderAddress));
        map.put("TCP_EmpfaengerAddress1",device.nvl(empfaengerAddress1));
        map.put("TCP_EmpfaengerAddress2",device.nvl(empfaengerAddress2));
        map.put("TCP_EmpfaengerAddress3",device.nvl(empfaengerAddress3));
        map.put("TCP_EmpfaengerAddress4",device.nvl(empfaengerAddress4));
        map.put("TCP_User",device.nvl(user));
        map.put("TCP_Passsword",device.nvl(password));
    }

    public SequencerDevice getDevice() {
        return device;
    }

    public void setDevice(SequencerDevice device) {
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
     * Returns true only when the port differs from the one held before; the new value is stored
     * either way.
     */
    public boolean setTCPPort(int tcpPort) {
        boolean ret = this.tcpPort!=tcpPort;
        this.tcpPort = tcpPort;
        return ret;
    }
    
    public String getIPAddress() {
        return ipAddress;
    }
    
    public byte[] getIPAddressBytes() {
        return getBytes(ipAddress);
    }
    
    /**
     * Returns true only when isEqual sees a difference, so replacing null with null counts as no
     * change.
     */
    public boolean setIPAddress(String ipAddress) {
        boolean ret = !isEqual(this.ipAddress,ipAddress);
        this.ipAddress = ipAddress;
        return ret;
    }

    public void setIPAddress(int p1, int p2, int p3, int p4) {
        ipAddress = p1+"."+p2+"."+p3+"."+p4;
    }

    public String getGatewayIPAddress() {
        return gatewayIPAddress;
    }

    public byte[] getGatewayIPAddressBytes() {
        return getBytes(gatewayIPAddress);
    }

    public boolean setGatewayIPAddress(String gatewayIPAddress) {
        boolean ret = !isEqual(this.gatewayIPAddress,gatewayIPAddress);
        this.gatewayIPAddress = gatewayIPAddress;
        return ret;
    }

    public void setGatewayIPAddress(int p1, int p2, int p3, int p4) {
        gatewayIPAddress = p1+"."+p2+"."+p3+"."+p4;
    }
    
    public String getDNSIPAddress() {
        return dnsIPAddress;
    }

    public byte[] getDNSIPAddressBytes() {
        return getBytes(dnsIPAddress);
    }

    public boolean setDNSIPAddress(String dnsIPAddress) {
        boolean ret = !isEqual(this.dnsIPAddress,dnsIPAddress);
        this.dnsIPAddress = dnsIPAddress;
        return ret;
    }

    public void setDNSIPAddress(int p1, int p2, int p3, int p4) {
        dnsIPAddress = p1+"."+p2+"."+p3+"."+p4;
    }
    
    // s1 = alter String; s2 = neuer String
    public boolean isEqual(String s1, String s2) {
        // Two nulls count as equal, and one null against a non-null counts as different; otherwise
        // String.equals decides, so callers need no null check.
        boolean ret = false;
        if (s1==null && s2==null) {
            ret = true;
        } else
        if (s1!=null && s2==null) {
            ret = false;
        } else
        if (s1==null && s2!=null) {
            ret = false;
        } else
        {
            ret = s1.equals(s2);
        }
        return ret;
    }
    
    public String getEMailServerAddress() {
        return eMailServerAddress;
    }

    public void setEMailServerAddress(String eMailServerAddress) {
        this.eMailServerAddress = eMailServerAddress;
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

    
    // String -> 4 Bytes
    public byte[] getBytes(String ip) {
        // Stays four zero bytes for null, or for text whose first dot is missing or at position 0.
        byte[] b = new byte[4];
        if (ip!=null && ip.indexOf(".")>0)
        {
            MyTokenizer t = new MyTokenizer(ip,".");
            b[0] = BitTool.convertToByte(t.getInt(0).intValue());
            b[1] = BitTool.convertToByte(t.getInt(1).intValue());
            b[2] = BitTool.convertToByte(t.getInt(2).intValue());
            b[3] = BitTool.convertToByte(t.getInt(3).intValue());
        }
        return b;
    }
    
    public boolean setSubNetMask(String subNetMask) {
        boolean ret = false;
        // Kept for the return value; null text or text without a dot after its first character
        // leaves hostBits unchanged and returns false.
        int oldHostBits = hostBits;
        if (subNetMask!=null && subNetMask.indexOf(".")>0) {
            MyTokenizer t = new MyTokenizer(subNetMask,".");
            long x = t.getLong(0)<<24;
            Debug.println("HostBits:"+x+" "+t.getLong(0));
            x += t.getLong(1)<<16;
            x += t.getLong(2)<<8;
            x += t.getLong(3);
            hostBits = 0;
            // count trailing zero bits of the mask (at most 32)
            while (hostBits < 32 && (x & 1<<hostBits) == 0) hostBits++;
        }
        ret = hostBits!=oldHostBits;
        return ret;
    }
    
    public String getSubNetMask() {
        String s = "";
        long max = -1;
        // All-ones shifted left by hostBits has zeros only in the low hostBits bits, and the value
        // stays negative for shifts of 0 to 63. Its hex text is therefore 16 digits long, so the
        // substrings below always exist.
        max = max << hostBits;
        String t = Long.toHexString(max);
        // The last eight hex digits are split into pairs, lowest octet first; hostBits 9 gives
        // fffffffffffffe00, so t1 is 00, t2 is fe, and t3 and t4 are ff, printed as 255.255.254.0.
        String t1 = t.substring(t.length()-2,t.length());
        String t2 = t.substring(t.length()-4,t.length()-2);
        String t3 = t.substring(t.length()-6,t.length()-4);
        String t4 = t.substring(t.length()-8,t.length()-6);
        int s1 = Integer.parseInt(t1,16);
        int s2 = Integer.parseInt(t2,16);
        int s3 = Integer.parseInt(t3,16);
        int s4 = Integer.parseInt(t4,16);
        s = s4+"."+s3+"."+s2+"."+s1;
        return s;
    }
    
    public static void main(String args[]) {
        // A null device works here because the two subnet methods never touch it; the printed line
        // shows HostBits:9 and 255.255.254.0.
        TCPData t = new TCPData(null);
        t.setSubNetMask("255.255.254.0");
        Debug.println("HostBits:"+t.getHostBits()+" S:"+t.getSubNetMask());
    }
}
