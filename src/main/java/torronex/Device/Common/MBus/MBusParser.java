/*
 * Decodes wired M-Bus long frames into a header and a list of DataRow records. The two-argument
 * constructor finds the first 0x68 start byte, copies the frame sized by its length field and
 * checks the additive checksum. Only when the checksum matches does it run parse, which decodes
 * the fixed header through parseHeader and then walks the variable data with findNextData.
 * findNextData and getDate read the header's manufacturer and medium for several vendor-specific
 * layouts, so parseHeader must run before either. The byte helpers decode little-endian binary,
 * packed BCD and M-Bus date fields, and the static counter ges is shared by all instances and
 * reset by each constructor.
 */
package torronex.Device.Common.MBus;

import torronex.DataRow;
import torronex.Debug;
import torronex.Device.Common.BitTool;
import torronex.Tools.Toolbox;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class MBusParser {
  /**
   * Records produced by parse, in frame order; stays null until parse runs, so values() returns
   * null for an invalid frame.
   */
  ArrayList<DataRow> values = null;
  
  /**
   * Set by parseHeader; findNextData and getDate dereference it for manufacturer checks, so it
   * must exist before either is called.
   */
  MBusHeader mbusHeader = null;
  /**
   * Copy of the frame from its first 0x68 byte through the stop byte; getCRC, parse and
   * parseHeader index into it at fixed offsets.
   */
  byte[] data = null;
  public boolean test = false;
  /**
   * Format codes for getDate: a two-byte date and a four-byte date-time.
   */
  public final static int TI_MBUS_DATE = 3;
  public final static int TI_MBUS_DATETIME = 4;
  // Low-Byte-Ordering
  protected boolean HiLo = false;
  protected byte SelectCI = 0x52;    
  protected int RequestedFunction;
  /**
   * Record type codes stored through DataRow.setType; findNextData picks one from the DIF and may
   * replace it after reading the VIF or the variable-length byte.
   */
  static final int DT_NO_DATA     = 0x00;
  static final int DT_BIN         = 0x01;
  static final int DT_REAL        = 0x02;
  static final int DT_BCD         = 0x03;
  static final int DT_BCD_NEG         = 0x04;
  static final int DT_SELECTION   = 0x05;
  static final int DT_DATE        = 0x06;
  static final int DT_DATE_TIME   = 0x07;
  static final int DT_FAB_NO      = 0x08;
  static final int DT_VAR_LEN     = 0x09;
  static final int DT_SPECIAL     = 0x0A;
  static final int DT_ASCII       = 0x0B;
  static final int DT_RESERVED    = 0x0C;
  static final int DT_RECHENWERK  = 0x0D;
  static final int DT_ULTRAHEAT   = 0x0E;
  static final int DT_FWS_SERIEAL  = 0x0F;
  static final int DT_ASCII_10    = 0x10;
  static final int DT_ASCII_ACW   = 0x11;
  
  int address = 0x00;
  /**
   * Counts findNextData calls across all instances, since it is static; each constructor resets it
   * to zero.
   */
  static int ges = 0;
  boolean valid=false;

  protected static final String FixedUnits[] = {
    "hms","DMY","Wh","Wh","Wh","kWh","kWh","kWh",
    "MWh","MWh","MWh","kJ","kJ","kJ","MJ","MJ","MJ",
    "GJ","GJ","GJ","W","W","W","kW","kW","kW","MW","MW",
    "MW","kJ/h","kJ/h","kJ/h","MJ/h","MJ/h","MJ/h",
    "GJ/h","GJ/h","GJ/h","ml","ml","ml"," l"," l","l","m^3",
    "m^3","m^3","ml/h","ml/h","ml/h","l/h","l/h","l/h","m^3/h",
    "m^3/h","m^3/h","°C","Units","res.","res.","res.","res.","res.","-"};

  /**
   * Indexed arithmetically by calcVarFactorAndUnit, so entries must keep these positions.
   */
  protected static final String VarUnits[] = {
    "mWh","Wh","kWh","J","kJ","MJ", // 0..5
    "ml","l","m^3",                 // 6..8
    "g","kg","t",                   // 9..11
    "s","min","h","d",              // 12..15
    "mW","W","kW",                  // 16..18
    "J/h","kJ/h","MJ/h",            // 19..21
    "ml/h","l/h","m^3/h",           // 22..24
    "ul/min","ml/min", "l/min", "m^3/min", // 25..28
    "ul/s","ml/s", "l/s",           // 29..31
    "g/h","kg/h","t/h",             // 32..34
    "°C","mK","K",                  // 35..37
    "mbar", "bar"                   // 38..39
  };

  /**
   * Whole frame length: the L field plus the four start bytes, the checksum and the stop byte.
   * Stays 0 when no usable start is found.
   */
  int length = 0;

  public MBusParser(int address) {
    ges=0;
    this.address=address;
  }
  
  /**
   * Accepts a raw buffer that may carry bytes before the frame. For example, L = 0x4E gives length
   * 84: the checksum sits at data[82], the stop byte at data[83], and the sum covers indices 4
   * through 81. The address argument is replaced by the frame's A field at start+5.
   */
  public MBusParser(int address,byte[] d){
    ges=0;
    this.address=address;
    int start = getStart(d,0x68);
    // Needs the L byte and the A field to be present; without a 0x68, or with too few bytes after
    // it, length stays 0 and the frame is marked invalid.
    if(start>=0 && start+5<d.length){
      length = 6+uInt(d[start+1]);
      this.address = uInt(d[start+5]);
    }  
    if(length>0 && start+length<=d.length){
      data = new byte[length];
      System.arraycopy(d, start, data, 0, length);
      if(data.length > 5){
        // Parsing happens only when the stored checksum equals the wrapped byte sum;
        // setValid(true) comes after parse, so a parse that throws leaves valid false.
        if(data[data.length-2]==getCRC()){
          parse();
          setValid(true);
        }else{
          setValid(false);
          System.err.println("MBusParser.getCRC()"+getCRC()+" Valid:"+isValid());
        }
      }else{
        setValid(false);
        System.err.println("MBusParser.getCRC()"+getCRC()+" Valid:"+isValid());
      }  
    }else{
      setValid(false);
      System.err.println("MBusParser Error");
    }  
  }
  
  static MBusParser mBusParser = null;
  
  /**
   * Lazily creates one shared instance with address 1 and no frame, so its data, header and values
   * stay null.
   */
  public static MBusParser getDefault(){
    if(mBusParser ==null){
      mBusParser = new MBusParser(1);
    }
    return mBusParser;
  }

  /**
   * Returns the index of the first byte equal to the low eight bits of startByte, or -1 when none
   * matches; it scans the argument array, not the data field.
   */
  public int getStart(byte[] data,int startByte){
    int ret=-1;
    byte b = getByte(startByte);
    for(int i=0;i<data.length;i++){
      if(data[i]==b){
        ret=i;
        break;
      }  
    }
    return ret;
  }
  
  /**
   * Keeps only the low eight bits, so 0x68 becomes 104 and 0x1FF becomes -1.
   */
  public byte getByte(int v){
    byte b=0;
    b = (byte)(v&0xff);
    return b;  
  }  

  /**
   * Adds every byte from the C field at index 4 up to, but not including, the checksum byte,
   * letting the byte sum wrap modulo 256.
   */
  public synchronized byte getCRC(){
    byte b=0;
    for(int i=4;i<data.length-2;i++){
      b+=data[i];
    }  
    return b;
  } 
  
  public byte[] getData(){
    return data;
  }  

  /**
   * Maps a VIF and an optional VIFE to a scale factor and a unit. The listed VIF/VIFE pairs are
   * matched first on their exact int values. Otherwise the low seven bits select a range, and
   * within each range integer arithmetic steps through VarUnits and the Factors table.
   */
  public FactorAndUnit calcVarFactorAndUnit(int VIF,int VIFE) {
    // Entries 0..2 give 1, 10 and 100 for the cyclic ranges; entries 4..7 give 0.001 up to 1 for
    // the temperature rows.
    double[] Factors = { 1.0, 10.0, 100.0, 1000.0, 0.001, 0.01, 0.1, 1.0 };
    int myVIF = VIF & 0x7F;
    if(VIF==0xfb) {
      if(VIFE == 0x2E) {
        return new FactorAndUnit(0.1, "Hz");
      }
      String unit = "MWh";
      return new FactorAndUnit(0.1,unit);
    } else if(VIF==0xfd && VIFE == 0xC9) {
      String unit = "V";
      return new FactorAndUnit(1,unit);
    } else if(VIF==0xfd && VIFE == 0x17) {
      String unit = "";
      return new FactorAndUnit(1,unit);
     } else if(VIF==0xfd && VIFE == 0x47) {
       String unit = "V";
       return new FactorAndUnit(0.01,unit);
     } else if(VIF==0x80 && VIFE == 0x75) {
        String unit = "mWh";
        return new FactorAndUnit(0.1,unit);
      } else if(VIF==0x80 && VIFE == 0x73) {
         String unit = "mWh";
         return new FactorAndUnit(0.001,unit);
       } else if(VIF==0xfd && VIFE == 0xFF) {
         String unit = "A";
         return new FactorAndUnit(0.1,unit);
       } else if(VIF==0xfd && VIFE == 0x59) {
         String unit = "A";
         return new FactorAndUnit(0.001,unit);
       } else if(VIF==0xfd && VIFE == 0xDB) {
         String unit = "kW";
         return new FactorAndUnit(0.01,unit);
     } else {
      // Example: VIF 0x04 gives unit index (4 + 0)/3 = 1, Wh, and factor Factors[4 % 3] = 10. VIF
      // 0x14 gives (20 + 2)/3 = 7, l, and factor Factors[4 % 3] = 10. The myVIF/8 term shifts the
      // index by one every eight codes.
      if(myVIF < 0x20) {
        String unit = VarUnits[(myVIF + (myVIF/8))/3];
        myVIF &= 0x07;
        double factor = Factors[myVIF%3];
        // A VIFE of 0x7D scales the factor by a further 1000.
        if(VIFE==0x7D) factor *=1000;
        return new FactorAndUnit(factor,unit);
      } else if(myVIF < 0x28) {
        // 0x20..0x27 are durations; the low two bits pick s, min, h or d, each with factor 1.
        return new FactorAndUnit(1.0,VarUnits[(myVIF&3)+12]);
      } else if(myVIF < 0x40) {
        // Example: VIF 0x2B gives (43 + 5)/3 = 16, plus 1 is index 17, W, with factor Factors[3 %
        // 3] = 1.
        String unit = VarUnits[1+(myVIF + (myVIF/8))/3];
        myVIF &= 0x07;
        return new FactorAndUnit(Factors[myVIF%3],unit);
      } else if(myVIF < 0x48) {
        // The index is shifted by two before dividing, and the factor cycle starts one step later.
        // Example: 0x40 gives (64 + 2 + 8)/3 = 24, plus 1 is 25, with Factors[65 % 3] = 100.
        String unit = VarUnits[1+(myVIF+2 + (myVIF/8))/3];
        return new FactorAndUnit(Factors[(myVIF+1)%3],unit);
      } else if(myVIF < 0x58) {
        // Example: 0x4A gives (74 + 9)/3 + 2 = 29, with factor Factors[2 % 3] = 100.
        String unit = VarUnits[2+(myVIF + (myVIF/8))/3];
        myVIF &= 0x07;
        return new FactorAndUnit(Factors[myVIF%3],unit);
      } else if(myVIF < 0x60 || (myVIF >=0x64 && myVIF <= 0x67)) {
        // Codes 0x58..0x5F and 0x64..0x67 map to °C, with the low two bits picking 0.001 up to 1;
        // 0x5A gives Factors[2 + 4] = 0.1.
        return new FactorAndUnit(Factors[(myVIF&3)+4],VarUnits[35]);
      } else if(myVIF < 0x64) {
        // 0x63 gives K and 0x60..0x62 give mK; the factor follows myVIF % 3, so 0x60 (96) gives 1.
        String unit = (myVIF==0x63) ? VarUnits[37] : VarUnits[36];
        return new FactorAndUnit(Factors[myVIF%3],unit);
      } else if(myVIF < 0x6C) {
        // Example: 0x68 gives (104 + 13)/3 - 1 = 38, mbar, with factor Factors[105 % 3] = 1.
        String unit = VarUnits[(myVIF + (myVIF/8))/3-1];
        return new FactorAndUnit(Factors[(myVIF+1)%3],unit);
      } else if(myVIF >= 0x70 && myVIF <= 0x77) {
        String unit = VarUnits[(myVIF&3)+12];
        return new FactorAndUnit(1.0,unit);
      } else {
        // Codes 0x6C..0x6F, 0x78..0x7C and 0x7E reach the default case, which logs and returns
        // factor 1 with an empty unit.
        switch(myVIF) {
          case (0x7F):
            return new FactorAndUnit(100.0,"mA");
          case (0x7D):
            if(VIFE == 0xD9) return new FactorAndUnit(100.0,"mA"); else if(VIFE == 0xC7) return new FactorAndUnit(10.0,"mV");else return new FactorAndUnit(100.0,"mV");
          default:{
              Debug.println("Error MyVif:"+myVIF);
              return new FactorAndUnit(1.0,"");
         }  
        }
      }
    }
  }
  
  
  /**
   * Cycles 1, 10, 100 over units 2..55 starting at unit 2, so unit 5 gives 1 and unit 6 gives 10;
   * unit 56 gives 0.001 and any other unit gives 1.
   */
  double calcFixedFactor(short unit) {
    double[] FixedFactor = { 1.0, 10.0, 100.0, 0.001 };
    if(unit>=2 && unit<=55) {
      return FixedFactor[(unit-2)%3];
    } else if(unit==56) {
      return FixedFactor[3];
    }
    return 1.0;
  }
  
  /**
   * Decodes one record starting at startPos into result and returns the index of the next record.
   * It returns -2 for DIF 0x0F and -3 for DIF 0x1F, which end the parse loop. A read past the
   * array throws, and parse catches it. LoHi, passed as false by parse, reverses multi-byte values
   * before decoding.
   */
  protected int findNextData(byte[] varData, int startPos, DataRow result,boolean LoHi)
  {
    ges++;
    int Len = 0;
    byte DIF=0;
    byte DIFE=0;
    String text = "";
    result.setText("");
    int pos = startPos;
    DIF = varData[pos];
    result.setDIF(DIF);
    // parse still adds the row for these end markers, carrying only its DIF and empty text.
    if(DIF==15) return -2; else if(DIF==31) return -3;
    // Bit 6 of the DIF becomes the lowest storage-number bit, appended after any DIFE bits below.
    byte StNo_LSB = (byte)((DIF&0x40)>0 ? 1:0);
    result.setError((DIF&0x30) >>4);
    int MyDIF = DIF & 0x0F;
    // Look At Low-Nibble: Data Field (fUnit)
    switch(MyDIF) {
      case 0:
        result.setType(DT_NO_DATA);break;
      case 1:    //         1 Byte Int
      case 2:    //         2 Byte Int
        // With manufacturer 1143 and medium 3 or 7, a two-byte field becomes a length-prefixed
        // text plus a value. Len counts the text plus two value bytes and expects the length byte
        // two bytes after the DIF, that is, with no DIFE or VIFE. Otherwise the case falls through
        // to binary.
        if(MyDIF == 2 && this.getMBusHeader().getManufacturer() == 1143 && 
        (this.getMBusHeader().getMedium()== 3 || 
         this.getMBusHeader().getMedium()== 7)) 
        {
          result.setType(DT_ASCII_ACW);
          Len = ((varData[pos+2] & 0xFF) + 2);
          break;
        }  
      case 3:    //         3 Byte Int
      case 4:    //         4 Byte Int
        result.setType(DT_BIN);
        // The length equals the low nibble, giving 1 to 4 bytes.
        Len = (DIF&0x0f);
        break;
      case 5:    //         4 Byte Real
        result.setType(DT_REAL);
        Len=4;
        break;
      case 6:    //         6 Byte Int
        result.setType(DT_BIN);
        Len=6;
        break;
      case 7:    //         8 Byte Int
        result.setType(DT_BIN);
        Len=8;
        break;
      case 8:
        result.setType(DT_SELECTION);
        break;
      case 9:    //         2 Digit BCD
      case 10:   //         4 Digit BCD
        // The same manufacturer and media turn a four-digit BCD field into ten bytes of text;
        // otherwise the case falls through to BCD.
        if(MyDIF == 10 && this.getMBusHeader().getManufacturer() == 1143 && 
        (this.getMBusHeader().getMedium()== 3 || 
            this.getMBusHeader().getMedium()== 7)) 
        {
           result.setType(DT_ASCII_10);
           Len=10;
           break;
        }  
      case 11:   //         6 Digit BCD
      case 12:    //         8 Digit BCD
      case 14:    //         12 Digit BCD
        result.setType(DT_BCD);
        // Digit codes map to byte counts as 9 to 1, 10 to 2, 11 to 3, 12 to 4 and 14 to 6.
        Len = (DIF&0x0F) - 8;
        break;
      case 13:    //         variable length
        result.setType(DT_VAR_LEN);
        break;
      case 15:
        result.setType(DT_SPECIAL);
        break;
      default:
        break;
    }  
    if((DIF&0x80)>0) {   // DIFE
      pos++;
      DIFE = varData[pos];
      int x=0;
      // Skips at most five further extension bytes; only the last DIFE read feeds the tariff, unit
      // and storage number.
      while(((DIFE&0x80)==0x80) && x++<5){
        pos++;
        DIFE = varData[pos];
      }  
      result.setDIFE(DIFE);
      // Shifting the existing values leaves room for bits from earlier DIFEs. Example: DIF 0x84
      // with DIFE 0x10 gives tariff 1, unit 0 and storage 0.
      result.setTariff((result.getTariff()<<2)+((DIFE&0x30)>>4));
      result.setUnitID((result.getUnitID()<<1)+((DIFE&0x40)>>6));
      result.setStorageNr((result.getStorageNr()<<4) + (DIFE&0x0F));

    }
    result.setStorageNr((result.getStorageNr()<<1) + StNo_LSB);
    pos++;
    byte VIF = varData[pos];
    result.setVIF(VIF);
    boolean test = false;
    
    // VIF 0x78 with fixed-length data is treated as a serial number and decoded as BCD below.
    if(VIF==(byte)0x78 && (DIF&0x0f)!=0x0d){
      result.setType(DT_RECHENWERK);
      test = true;
    }else if(VIF==(byte)0x7C &&
      this.getMBusHeader().getManufacturer() == 6899){
      int laenge = varData[pos+1];
      Debug.p("varData[pos+1]" + laenge);
      byte d [] = new byte[laenge];
      System.arraycopy(varData, (pos+2), d, 0, laenge);
      String myText = reverse(new String(d));
      result.setText(myText);
      result.setUnit(myText);
      result.setCalcFactorAndUnit(false);
      Debug.println("Unit Text:"+myText + " " + this.getMBusHeader().getManufacturer());
      pos = pos + laenge+1;
    }
    // Only the first VIFE is stored; the loop leaves pos on the last extension byte, the first one
    // without bit 7.
    if((VIF & 0x80)>0) {   // VIFE
      pos++;
      byte VIFE = varData[pos];
      result.setVIFE(VIFE);
      while((varData[pos] & 0x80)>0) pos++;
    }
  	pos++;
    // The LVAR byte sets both the length and the type: below 0xC0 it is text of that many bytes,
    // 0xC0..0xCF BCD, 0xD0..0xDF negative BCD, 0xE0..0xEF binary and 0xF0..0xFA real. For example,
    // 0xC4 means four BCD bytes. Values from 0xFB up keep their full value as Len.
    if(result.getType() == DT_VAR_LEN)  {
      Len=varData[pos]&0xFF; 
      pos++;
      // Manufacturer 6899 reads every LVAR from 0xE0 up as a serial of LVAR - 0xE0 bytes.
      if(this.getMBusHeader().getManufacturer() == 6899 && Len >= 0xe0)  {
         Len -= 0xE0;
         result.setType(DT_FWS_SERIEAL);
      } else  { 
        if(Len<0xC0) result.setType(DT_ASCII);
        else if(Len<0xD0) {
           result.setType(DT_BCD);
           Len -= 0xC0;
        } else if(Len<0xE0) {
           result.setType(DT_BCD_NEG);
           Len -= 0xD0;
        } else if(Len<0xF0) {
           result.setType(DT_BIN);
           Len -= 0xE0;
        } else if(Len<0xFB) {
           result.setType(DT_REAL);
           Len -= 0xF0;
        } else result.setType(DT_RESERVED);
      } 
    }
    // MyBuf holds the data field. Some branches below back pos up and reread the bytes with their
    // own layout.
    byte[] MyBuf = new byte[Len];
    System.arraycopy(varData,pos,MyBuf,0,Len);
    pos+=Len;
    if(result.getType() == DT_ASCII) {
      pos -= Len;
      byte d [] = new byte[Len];
      System.arraycopy(varData, pos, d, 0, Len);
      String myText = new String(d);
      Debug.println("DT_ASCII Text:" + myText);
      // Manufacturer 6899 stores this text reversed.
      if(this.getMBusHeader().getManufacturer() == 6899){
        result.setText(reverse(myText));
      }else{
          result.setText(myText);
      }
      pos+=Len;
    } else if(result.getType() == DT_ASCII_10) {
        // Steps back one byte further, so the ten text bytes start one byte before the data field
        // and the next record begins nine bytes after it.
        pos -= Len;
        pos--;
        byte d [] = new byte[Len];
        System.arraycopy(varData, pos, d, 0, Len);
        String myText = new String(d).trim();
        result.setText(myText);
        pos+=Len;
     
    } else if(result.getType() == DT_ASCII_ACW) {
        // Layout: a length byte at the data start, Len - 2 text bytes, then a two-byte value read
        // by BitTool.readCharLowHigh. pos ends Len + 1 bytes past the data start. Example: length
        // byte 4 gives Len 6, four text bytes and a seven-byte step.
        pos -= Len;
        pos++;
        byte d [] = new byte[Len-2];
        System.arraycopy(varData, pos, d, 0, Len-2);
        String myText = new String(d).trim();
        result.setText(myText);
        byte da [] = new byte[2];
        System.arraycopy(varData, pos + Len - 2, da, 0, 2); 
        int val = BitTool.readCharLowHigh(da);
        result.setValue(val);
        pos+=Len;
     } else if(BitTool.uInt(VIF)==0xfc) {
      pos-=Len;
      int lg = BitTool.uInt(varData[pos-1])+6;
      MyBuf = new byte[lg];
      System.arraycopy(varData, (pos-3) , MyBuf, 0, MyBuf.length);
      int l = BitTool.uInt(MyBuf[2]);
      byte[] uBytes = new byte[l];
      System.arraycopy(MyBuf, 3, uBytes, 0, l);
      rotateBytes(uBytes,0,l);
      String u = new String(uBytes);
      int f = BitTool.uInt(MyBuf[3+l]) & 7; 
      double factor = Math.pow(10.0,(f-6.0));
      // The value is read as a signed little-endian two-byte integer.
      double value = getBinaryIntFromBuffer(MyBuf,4+l,2);
      result.setValue(value);
      result.setFactor(factor);
      result.setUnit(u);
      pos+=3+l;
    } else if(result.getType() == DT_FWS_SERIEAL) {
      // The serial is read as BCD, and the bytes, reversed in place, are also rendered as hex text
      // separated by spaces.
      int serial = (int)getBCDLongFromBuffer(MyBuf,0,Len);
      result.setValue(serial);
      String t = "";
      rotateBytes(MyBuf,0,Len);
      for(int i=0;i<MyBuf.length;i++){
        t+=BitTool.getHex(BitTool.uInt(MyBuf[i]))+" ";
      }  
      result.setText(t.trim());
      return pos;

    } else if(result.getType() == DT_ULTRAHEAT) {
      int serial = getUltraheatSerial(MyBuf,0,Len);
      result.setValue(serial);
      result.setText("R.Nr.: " + serial);
    } else if(result.getType() == DT_RECHENWERK) {
	    int serial = (int) getBCDLongFromBuffer(MyBuf,0,Len);
	    result.setValue(serial);
	    result.setText("R.Nr. :" + serial);
      Debug.println("R.Nr. :" + serial);
	  } else if((result.getType()==DT_BCD || result.getType() == DT_BCD_NEG) && result.getVIF()!=0x6D) {
	    if(LoHi) rotateBytes(MyBuf,0,Len);
      // A 0xF top nibble is the minus sign, not a digit.
      boolean bcdNeg = result.getType() == DT_BCD && Len > 0 && (MyBuf[Len-1]&0xF0) == 0xF0;
      if(bcdNeg) MyBuf[Len-1] &= 0x0F;
      // Example: bytes 12 34 56 F7 lose the sign nibble to 07, read as 7563412, and are then
      // negated.
      result.setValue(getBCDLongFromBuffer(MyBuf,0,Len));
      if(result.getType() == DT_BCD_NEG || bcdNeg) result.setValue(result.getValue()*-1);
      FactorAndUnit FactorUnit = calcVarFactorAndUnit(result.getVIF(),result.getVIFE());
      result.setFactor(FactorUnit.Factor);
      result.setUnit(FactorUnit.Unit);
      // The text shows the raw count, then the factor when it is not 1, then the unit.
      if(FactorUnit.Factor == 1.0) text = ((long)result.getValue()) + " " + FactorUnit.Unit;
      else text = ((long)result.getValue()) + " * " + FactorUnit.Factor + " " + FactorUnit.Unit; 
      result.setText(text);
    } else if((result.getType()==DT_BIN) || (result.getVIF()==0x6D && result.getType()==DT_BCD)) {
      // VIF 0x6C is a two-byte date and 0x6D a four-byte date-time. Both store a timestamp in
      // milliseconds and leave the text empty unless that timestamp is positive.
      if(result.getVIF()==0x6C) {
        result.setType(DT_DATE);
        result.setTime(getDate(MyBuf, 0, TI_MBUS_DATE, LoHi));
        if(result.getTime()>0) text = Toolbox.getTimeString(result.getTime());
        result.setText(text);
      } else if(result.getVIF()==0x6D) {
        result.setType(DT_DATE_TIME);
        result.setTime(getDate(MyBuf, 0, TI_MBUS_DATETIME, LoHi));
        if(result.getTime()>0) text = Toolbox.getTimeString(result.getTime());
        result.setText(text);
      } else {
        if(LoHi) rotateBytes(MyBuf,0,Len);
        // Values longer than four bytes keep only their low four bytes, since the result is an
        // int.
        result.setValue(getBinaryIntFromBuffer(MyBuf,0,Len));
        if(result.isCalcFactorAndUnit()){
          FactorAndUnit FactorUnit = calcVarFactorAndUnit(result.getVIF(),result.getVIFE());    
          result.setFactor(FactorUnit.Factor);
          result.setUnit(FactorUnit.Unit);
          if(FactorUnit.Factor == 1.0) text = ((long)result.getValue()) + " " + FactorUnit.Unit;
          else text = ((long)result.getValue()) + " * " + FactorUnit.Factor + " " + FactorUnit.Unit; 
          result.setText(text);
        }  
      }
    } else if(result.getType()==DT_SPECIAL){
      result.setText("");
    } else if(result.getType()==DT_REAL) {
      // The factor appears only in the text; this branch does not store it on the row.
      if(LoHi) rotateBytes(MyBuf,0,Len);
      result.setValue(BitTool.readFloatReverse(MyBuf));
      FactorAndUnit FactorUnit = calcVarFactorAndUnit(result.getVIF(),result.getVIFE());
      text = result.getValue() + " * " + FactorUnit.Factor + " " + FactorUnit.Unit;
      result.setText(text);
      result.setUnit(FactorUnit.Unit);
    } 
    return pos;
  }

  /**
   * Reverses the character order; null, or a string of one character or less, comes back
   * unchanged.
   */
  public String reverse(String text){
    String ret = "";
    if(text != null && text.length() > 1){
      for(int i = text.length()-1;i>=0;i--){
        ret+=text.charAt(i);
      }  
    }else{
      ret=text;
    }   
    return ret;
  }  

  /**
   * Decodes a four-byte date-time or a two-byte date field into epoch milliseconds. In the
   * date-time layout the bytes hold the minute in 6 bits, the hour in 5 bits with a daylight flag
   * in bit 7, the day with the low three year bits, and the month with the high four year bits.
   * HiLo reads the same bytes from the end.
   */
  public long getDate(byte[] b,int StartPos,int Format,boolean HiLo){
    int min=0,hour=0,day=0,month=0,year=0,dst=0;
    if(Format==TI_MBUS_DATETIME) {
      if(!HiLo) {
        min = (short)(b[StartPos] & 0x3F);
        StartPos++;
        hour = (short)(b[StartPos] & 0x1F);
        dst = (short)((b[StartPos] & 0x80)>>7);
        StartPos++;
        day = (short)(b[StartPos] & 0x1F);
        year = (short)((b[StartPos] & 0xE0)>>5);
        StartPos++;
        month = (short)(b[StartPos] & 0x0F);
        // The top nibble shifted right by one lands on year bits 3..6; for example, a fourth byte
        // 0x24 gives month 4 and year bits 16 before the 2000 offset.
        year |= (short)((b[StartPos] & 0xF0)>>1);
      } else {
        StartPos+=3;
        min = (short)(b[StartPos] & 0x3F);
        StartPos--;
        hour = (short)(b[StartPos] & 0x1F);
        dst = (short)((b[StartPos] & 0x80)>>7);
        StartPos--;
        day = (short)(b[StartPos] & 0x1F);
        year = (short)((b[StartPos] & 0xE0)>>5);
        StartPos--;
        month = (short)(b[StartPos] & 0x0F);
        year |= (short)((b[StartPos] & 0xF0)>>1);
      }
      year+=2000;
    } else if(Format==TI_MBUS_DATE) {
      if(!HiLo) {
        // StartPos is reset to 0 here, so this layout always reads the first two bytes of b.
        StartPos=0;
        day = (short)(b[StartPos] & 0x1F);
        year = (short)((b[StartPos] & 0xE0)>>5);
        StartPos++;
        month = (short)(b[StartPos] & 0x0F);
        year |= (short)((b[StartPos] & 0xF0)>>1);
      } else {
        StartPos+=3;
        day = (short)(b[StartPos] & 0x1F);
        year = (short)((b[StartPos] & 0xE0)>>5);
        StartPos--;
        month = (short)(b[StartPos] & 0x0F);
        year |= (short)((b[StartPos] & 0xF0)>>1);
      }
      year+=2000;
    }
    Calendar calendar=null;
    // With the daylight-saving flag set a fixed GMT+02:00 is used; otherwise a fixed
    // GMT+01:00.
    if(dst==1) {
      calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+02:00"),Locale.GERMANY);
    }else{
      calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+01:00"),Locale.GERMANY);
    }  
    // Hour and minute stay 0 for a date-only field; seconds and milliseconds are cleared because
    // getInstance starts from the current time.
    calendar.set(Calendar.YEAR, year);
    calendar.set(Calendar.MONTH, month-1);
    calendar.set(Calendar.DAY_OF_MONTH, day);
    calendar.set(Calendar.HOUR_OF_DAY, hour);
    calendar.set(Calendar.MINUTE, min);
    calendar.set(Calendar.SECOND,0);
    calendar.set(Calendar.MILLISECOND,0);
 
    // year 2000 here means the meter sent no year: take the latest past occurrence of that date
    if(this.getMBusHeader().getManufacturer() == 12967 && calendar.get(Calendar.YEAR) == 2000){
      Calendar c = Calendar.getInstance();
      c.setTimeInMillis(System.currentTimeMillis());
      int currentYear=c.get(Calendar.YEAR);
      c.set(Calendar.YEAR,2000);
      // Compares the current moment, moved to year 2000, with the decoded date; a date still ahead
      // of today within the year is taken to belong to the previous year.
      if(c.compareTo(calendar) < 0 ){
        currentYear--;
      }  
      calendar.set(Calendar.YEAR,currentYear);
    }  
    return calendar.getTimeInMillis();
  }

   
      /**
       * Reads BCD and drops the leading decimal digit of any result above 10; 12345678 becomes
       * 2345678.
       */
      public int getUltraheatSerial(byte[] Data,int Pos,int Len){
      int ret = (int)getBCDLongFromBuffer(Data,Pos,Len);
      if(ret>10){
        ret = Integer.parseInt((""+ret).substring(1));
      }  
      return ret;
    }

      
  /**
   * Variable data starts at index 19, after the four start bytes, C, A, CI and the twelve-byte
   * fixed header. The L field counts C, A, CI, that header and the data, so datalen = L - 15; L =
   * 0x4E gives 63.
   */
  public void parse(){
    parseHeader();
    int index = 0;
    int pos = 0;
    int datalen = 16;
    byte[] vData=null;
    datalen = (data[2]&0xff) - 15;
    DataRow row = null;
    values = new ArrayList<DataRow>();

  
    vData = new byte[datalen];
    System.arraycopy(data,19,vData,0,datalen);
    // Stops on a negative end marker, when fewer than two bytes remain, or after any exception; a
    // row whose decoding throws is not added.
    while ( pos < (datalen-1) && pos >-1){
      row = new DataRow();
      row.setIndex(index);
      index++;
      try{
        pos = findNextData(vData,pos,row,false);
        values.add(row);
      }catch(Exception ex){
        ex.printStackTrace();
        System.err.println("MBusparse.parse()(ca. Z.867): index:"+index + " pos:" + pos + " row:"+row);
        pos = datalen;
      }  
    }
  }
  public ArrayList<DataRow> values(){
    return values;
  }

  public MBusHeader getMBusHeader(){
    return mbusHeader;
  }
  
  /**
   * The fixed header after CI holds the identification number as four BCD bytes, least significant
   * first (48 87 24 53 gives 53248748). A little-endian manufacturer short follows, then the
   * generation, medium, access number, status and a two-byte signature.
   */
  public void parseHeader(){
    mbusHeader = new MBusHeader(address);
    byte[] bx = new byte[4];
    System.arraycopy(data,7,bx,0,4);
    mbusHeader.setSerialNr((int)getBCDLongFromBuffer(data,7,4));
    byte[] b = new byte[2];
    System.arraycopy(data,11,b,0,2);
    // Stored as a signed short, so codes at or above 0x8000 come out negative; the manufacturer
    // checks in findNextData and getDate compare against this value.
    mbusHeader.setManufacturer(readShortLOHI(b));
    mbusHeader.setGeneration(data[13]&0xff);
    mbusHeader.setMedium(data[14]&0xff);
    mbusHeader.setAccessMeter(data[15]&0xff);
    mbusHeader.setStatus(data[16]&0xff);
    System.arraycopy(data,17,b,0,2);
    mbusHeader.setSignature(readShortLOHI(b));
    Debug.println("PrimaryAddress:" + address);
    Debug.println("Identifikationsnummer:" + mbusHeader.getSerialNr() + " - " + bits(mbusHeader.getSerialNr()));
    Debug.println("Hersteller:" + mbusHeader.getManufacturer() + "(" + mbusHeader.getManufacturerText() + ") - " + bits(mbusHeader.getManufacturer()));
    Debug.println("Generation:" + mbusHeader.getGeneration() + " - " + bits(mbusHeader.getGeneration()));
    Debug.println("Medium:" + mbusHeader.getMedium() + " - " + bits(mbusHeader.getMedium()) + "  " + data[14]);
  }  
  
  /**
   * Builds the 32-bit two's-complement pattern, most significant bit first, and keeps the last 16
   * characters, so 5 gives 0000000000000101.
   */
  public String bits(int value){
    String s="";  
    int x =0;
    for(int i=0;i<32;i++){
      x = ((value<<i)&0x80000000);
      if(x<0) s+="1";
      else s+="0";
    }  
    return s.substring(16);
  }  
  
  
  /**
   * Big-endian: the first byte is high. A one-byte buffer yields that byte unsigned, and results
   * above 0x7FFF wrap negative in the short.
   */
  protected short readShortHILO(byte[] buf) {
    short i=0;
    if (buf.length > 1) {
      i += (0xFF & buf[0]) << 8;
      i += (0xFF & buf[1]) << 0;
    } else {
      i = (short) (0xFF & buf[0]);
    }
    return i;
  }

  /**
   * Little-endian: bytes 24 23 give 0x2324 = 8996.
   */
  protected short readShortLOHI(byte[] buf) {
    short i=0;
    if (buf.length > 1) {
      i += (0xFF & buf[1]) << 8;
      i += (0xFF & buf[0]) << 0;
    } else {
      i = (short) (0xFF & buf[0]);
    }
    return i;
  }

  /**
   * Reverses Len bytes in place from Pos; with an odd Len the middle byte stays put.
   */
  public void rotateBytes(byte[] Data, int Pos, int Len)
  {
      int EndPos = Pos+Len-1;
      Len >>= 1;   //2 Bytes zur selben Zeit... 
      while(Len-- > 0) {
        byte Buf = Data[Pos];
        Data[Pos++] = Data[EndPos];
        Data[EndPos--] = Buf;
      }
  }
  
  /**
   * Builds a 20-bit number from b[0], b[1] and the low nibble of b[2], and a prefix w from the
   * high nibble of b[2] and the low nibble of b[3]. It then joins w and the number in decimal.
   * Numbers below 1000 get "00" between the two, numbers below 10000 get one "0", so w 3 with
   * number 512 gives 300512.
   */
  public int getSensonicSerial(byte[] Data,int Pos,int Len){
    byte[] b = new byte[4];
    byte w =0;
    byte[] l = new byte[3];
    System.arraycopy(Data,Pos,b,0,4);
    l[0]=(byte)(b[2]&0x0f);
    l[1]=b[1];
    l[2]=b[0];
    w = (byte)((b[2]&0xf0)>>4);
    w |= (byte)((b[3]&0x0f)<<4);
    int nr = (uInt(l[0])<<16);
    nr += (uInt(l[1])<<8); 
    nr += uInt(l[2]);
    if(nr < 1000){
      nr = Integer.parseInt(w + "00" + nr);
    }else if(nr < 10000){
      nr = Integer.parseInt(w + "0" + nr);
    }else{
      nr = Integer.parseInt(""+w+nr);
    }
    return nr;
  }

  
  /**
   * Maps a signed byte to 0..255, so -1 becomes 255.
   */
  public static synchronized int uInt(byte b){
    int i=0;
    if(b>=0){
      i = (int)b;
    }else{
      i=256+(int)b;
    }  
    return i;
  }  
 
  /**
   * Little-endian signed read. It starts at the last byte, seeds with -1 when that byte's top bit
   * is set so the result is sign-extended, then shifts in bytes back toward Pos. Bytes 16 16 give
   * 5654, and FF FF gives -1.
   */
  public int getBinaryIntFromBuffer(byte[] Data, int Pos, int Len)
  {
      Pos += (Len-1);   // most significant byte is the last one
      int ReturnVal = ((Data[Pos] & 0x80)>0) ? -1 : 0;
      while(Len>0) {
        ReturnVal <<= 8;
        ReturnVal |= Data[Pos--] & 0xFF;
        Len--;
      }
      return ReturnVal;
   }

  /**
   * Same as getBinaryIntFromBuffer but in a long, which holds up to eight bytes without loss.
   */
  public long getBinaryLongFromBuffer(byte[] Data, int Pos, int Len)
  {
      Pos += Len-1;   // most significant byte is the last one
      long ReturnVal = ((Data[Pos] & 0x80)>0) ? -1 : 0;
      while(Len>0) {
        ReturnVal <<= 8;
        ReturnVal |= Data[Pos--] & 0xFF;
        Len--;
      }
      return ReturnVal;
  }
  
  /**
   * Packed BCD, least significant byte first; each byte adds two digits as the high nibble times
   * 10 plus the low nibble. Nibbles are not range-checked, so a 0xF nibble adds 15 or 150; this is
   * why findNextData clears the sign nibble first. Len 0 returns 0.
   */
  public long getBCDLongFromBuffer(byte[] Data, int Pos, int Len)
  {
    long ReturnValue = 0;  
    if(Len != 1){
      int ThisByte,ThisNumber;
      Pos += Len-1;   // most significant byte is the last one
      while(Len-- > 0) {
        ReturnValue *= 100;
        // The 0x0F masks undo the sign extension of the byte.
        ThisByte = (int)Data[Pos--];
        ThisNumber  = 10 * ((ThisByte >> 4) & 0x0F);     /* Get High-Nibble */
        ThisNumber += (ThisByte & 0x0F);                 /* Get Low-Nibble */
        ReturnValue += ThisNumber;
      } 
    }else{
        ReturnValue  = 10 * ((Data[Pos] >> 4) & 0x0F);     /* Get High-Nibble */
        ReturnValue += (Data[Pos] & 0x0F); 
    }
    return ReturnValue;
  }

  public int getAddress(){
    return address;
  }
  
  public void setAddress(int address){
    this.address=address;
  }  

  public boolean isValid(){
    return valid;
  }

  public void setValid(boolean valid){
    this.valid = valid;
  }  

  /**
   * Decodes the last sample frame assigned to pt and prints each row, then decodes a four-byte
   * date-time read in forward byte order.
   */
  public static void main(String[] args){
    int address=0x08;
    
    Debug.init();
    String pt1 = "68 D6 D6 68 08 00 72 02 72 00 00 30 51 02 02 B5 00 00 00 84 10 05 07 00 00 00 84 20 05 03 00 00 00 04 AA FC 01 22 01 00 00 04 AA FC 02 00 00 00 00 04 AA FC 03 00 00 00 00 04 2A 22 01 00 00 84 40 AA FC 01 8C 00 00 00 84 40 AA FC 02 00 00 00 00 84 40 AA FC 03 00 00 00 00 84 40 2A 8C 00 00 00 84 80 40 AA FC 01 4A 01 00 00 84 80 40 AA FC 02 00 00 00 00 84 80 40 AA FC 03 00 00 00 00 84 80 40 2A 4A 01 00 00 02 FD C8 FC 01 E1 08 02 FD C8 FC 02 00 00 02 FD C8 FC 03 00 00 02 FB 2E F4 01 02 FF 13 01 00 03 FD D9 FC 01 91 00 00 03 FD D9 FC 02 00 00 00 03 FD D9 FC 03 00 00 00 03 FD 59 91 00 00 01 FF F1 FC 01 59 01 FF F1 FC 02 64 01 FF F1 FC 03 64 01 FF 61 59 13 16";
    String pt = "68 56 56 68 08 00 72 21 08 00 15 77 04 14 03 18 00 00 00 0C 78 21 08 00 15 0D 7C 08 44 49 20 2E 74 73 75 63 0A 31 31 34 39 34 37 32 30 30 30 04 6D 15 08 E7 1C 02 7C 09 65 6D 69 74 20 2E 74 61 62 02 14 04 14 8E 59 08 00 04 94 7F 00 00 00 00 44 14 2D 87 07 00 0F 00 01 1F 17 16";
    pt = "68 4E 4E 68 08 01 72 48 87 24 53 24 23 49 07 AB 00 00 00 0C 14 06 03 00 00 8C 10 12 43 06 03 00 0B 3B 00 00 00 8C 20 14 09 03 00 00 8C 30 14 03 00 00 00 04 6D 2B 10 E8 1C 4C 14 00 00 00 00 42 6C E5 1A 42 EC 7E FF 1C 0A 92 2A 10 00 0A 92 2B 00 01 2D 16";
    pt = "68 4D 4D 68 08 00 72 49 68 00 00 77 04 09 04 04 10 00 00 0C 78 49 68 00 00 04 06 E8 10 00 00 0C 14 03 00 00 00 0B 2D 98 99 99 0B 3B 00 00 00 0A 5A 42 01 0A 5E 64 01 3B 61 99 99 99 04 6D 0B 09 04 1C 02 27 EF 00 09 FD 0E 19 09 FD 0F 44 0F 04 01 9B 16";
    pt= "68 56 56 68 08 09 72 90 12 00 14 77 04 14 07 E0 10 00 00 0C 78 90 12 00 14 0D 7C 08 44 49 20 2E 74 73 75 63 0A 30 30 30 30 30 30 30 30 30 30 04 6D 35 0A 0A 23 02 7C 09 65 6D 69 74 20 2E 74 61 62 03 0E 04 13 06 85 0E 00 04 93 7F 00 00 00 00 44 13 66 4D 0E 00 0F 00 00 1F C3 16";
    pt = "68 53 53 68 08 02 72 66 20 00 25 96 15 1F 00 1A 00 00 00 01 FD 1B 00 02 FC 03 48 52 25 74 16 16 22 FC 03 48 52 25 74 6A 09 12 FC 03 48 52 25 74 B8 24 02 65 24 07 22 65 83 FD 12 65 D0 0C 01 72 18 42 65 7D 07 82 01 65 28 07 0C 78 66 20 00 25 03 FD 0F 00 01 04 1F 86 16";
    pt = "68 27 27 68 08 06 72 00 68 27 27 68 08 06 72 00 00 00 00 F3 1A 16 02 18 00 00 00 F3 1A 16 02 18 00 00 00 04 06 03 00 00 00 04 7C 05 68 72 61 56 00 00 00 04 06 03 00 00 00 04 7C 05 68 72 61 56 6B 02 00 00 00 04 2C 00 00 00 00 7D 16 6B 02 00 00 00 04 2C 00 00 00 00 7D 16"; 
    pt = "68 63 63 68 08 01 72 48 00 96 70 AE 4C 07 0D C2 10 00 00 04 6D 16 0C 2C 25 34 6D 00 00 01 01 34 FD 17 00 04 00 04 04 20 13 F2 4D 00 04 24 13 F2 4D 00 04 86 3B 00 00 00 00 04 13 00 00 00 00 05 2E 00 00 00 00 05 3E 00 00 00 00 05 5B 58 E7 BB 41 05 5F A8 BD BF 41 05 63 00 94 F5 BE 0C 78 48 00 96 70 02 7F 4C E6 5A 16";
    pt = "68 1B 1B 68 08 6E 72 03 47 03 14 AC 48 09 02 D0 00 00 00 06 6E 6D AC 68 1B 1B 68 08 6E 72 03 47 03 14 AC 48 09 02 D0 00 00 00 06 6E 6D AC 12 FC 00 00 0F 01 01 01 C5 16 12 FC 00 00 0F 01 01 01 C5 16";
    byte[] b = BitTool.getBytesFromHex(pt);
    MBusParser parser = new MBusParser(address,b);
    MBusData mBusData     = new MBusData(parser.getMBusHeader(),parser.values(),parser.getData());
    Debug.println(parser.getMBusHeader().getManufacturerText() + " " +  parser.getMBusHeader().getManufacturer());
    for(DataRow row : mBusData.mBusDataList() ){
      Debug.println(row.getIndex() + " " + row.getName() + "-> \t\t\tDIF:" + BitTool.getHex(row.getDIF()) +  " DIFE:" + BitTool.getHex(row.getDIFE())
                         + " VIF:" +  BitTool.getHex(row.getVIF())  + " VIFE:" +  BitTool.getHex(row.getVIFE())
                         + " N." + row.getVIFE() 
                         + " " + row.getValue() + " " + row.getUnit()           
                         + " " + row.getValue() + " " + row.getFactor() + "[ " + row.getUnit() + " / " + row.getFactor() + "] Text:" + row.getText() );
    }
    byte[] dt = new byte[]{(byte)0x2C,(byte)0x0C,(byte)0x0E,(byte)0x24};
    long l = parser.getDate(dt, 0, MBusParser.TI_MBUS_DATETIME, false);
    Debug.p("Time:" + Toolbox.getTimeString(l));
    
  }

  /**
   * Frame length computed by the two-argument constructor, or 0 when no usable frame was found.
   */
  public int getLength(){
    return length;
  }

}
