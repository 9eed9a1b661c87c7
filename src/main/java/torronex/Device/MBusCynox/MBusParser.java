package torronex.Device.MBusCynox;

import torronex.DataRow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Decodes one M-Bus long-frame response: a fixed header at bytes 7 to 18, then data records from
 * byte 19, each decoded into a DataRow. All parsing happens in the constructor.
 */
public class MBusParser
{
  ArrayList<DataRow> values = null;
  MBusHeader mbusHeader = null;
  byte[] data = null;

  public final static int TI_MBUS_DATE = 3;
  public final static int TI_MBUS_DATETIME = 4;
  protected boolean HiLo = false;
  protected byte SelectCI = 0x52;
  protected int RequestedFunction;
  /** Special code for "No data available" */
  static final int DT_NO_DATA = (0x0);
  /** Binary integer*/
  static final int DT_BIN = (0x1);
  /** REAL (32 Bit Floating Point) */
  static final int DT_REAL = (0x2);
  /** BCD Integer */
  static final int DT_BCD = (0x3);
  /** BCD Negative */
  static final int DT_BCD_NEG = (0x4);
  /** Selection for Readout */
  static final int DT_SELECTION = (0x5);
  /** Date */
  static final int DT_DATE = (0x6);
  /** Date And Time */
  static final int DT_DATE_TIME = (0x7);
  static final int DT_FAB_NO = (0x8);
  static final int DT_VAR_LEN = (0x9);
  /** Special Function */
  static final int DT_SPECIAL = (0xA);
  /** ASCII String (Len > 1) */
  static final int DT_ASCII = (0xB);
  /** Reserved */
  static final int DT_RESERVED = (0xC);
  /** Kamstrup Sensonic */
  static final int DT_SENSONIC = (0xD);        // Kamstrup Sensonic
  /** Ultraheat */
  static final int DT_ULTRAHEAT = (0xE);       // Ultraheat
  /** List of VIF-units */
  protected static final String[] FixedUnits =
    {
      "hms", "DMY", "Wh", "Wh", "Wh", "kWh", "kWh", "kWh", "MWh", "MWh", "MWh",
      "kJ", "kJ", "kJ", "MJ", "MJ", "MJ", "GJ", "GJ", "GJ", "W", "W", "W", "kW",
      "kW", "kW", "MW", "MW", "MW", "kJ/h", "kJ/h", "kJ/h", "MJ/h", "MJ/h",
      "MJ/h", "GJ/h", "GJ/h", "GJ/h", "ml", "ml", "ml", " l", " l", "l", "m^3",
      "m^3", "m^3", "ml/h", "ml/h", "ml/h", "l/h", "l/h", "l/h", "m^3/h", "m^3/h",
      "m^3/h", "\u00B0C", "Units", "res.", "res.", "res.", "res.", "res.", "-"
    };

  /**
   * VIF-Array
   * Used for calculating Second Level Units
   */
  protected static final String[] VarUnits =
    {
      "mWh", "Wh", "kWh", "J", "kJ", "MJ", "ml", "l", "m^3", "g", "kg", "t",
      "s", "min", "h", "d", "mW", "W", "kW", "J/h", "kJ/h", "MJ/h", "ml/h",
      "l/h", "m^3/h", "ul/min", "ml/min", "l/min", "m^3/min", "ul/s", "ml/s",
      "l/s", "g/h", "kg/h", "t/h", "\u00B0C", "mK", "K", "mbar", "bar"
    };
  /**
   * The frame is copied, so later changes to the caller's array do not reach the parser. Inside
   * parse(), parseHeader() must run before any record is decoded, because findNextData() and
   * getDate() read the manufacturer from the header.
   */
  public MBusParser(byte[] d)
  {
    data = new byte[d.length];
    System.arraycopy(d, 0, data, 0,data.length);
    parse();
  }
  public byte[] getData()
	{
		// Returns the internal copy itself; writes to the returned array change this parser's
		// frame.
		return data;
	} 
	/**
   * VIF-Definitions (data 0).
   */
  protected FactorAndUnit calcVarFactorAndUnit(int VIF) {
    // Factors holds 10^0..10^3 at indices 0 to 3 and 10^-3..10^0 at 4 to 7; most branches pick 1,
    // 10 or 100 with "% 3". Example: VIF 0x07 gives VarUnits[(7+0)/3] = "kWh" and Factors[7 % 3] =
    // 10.
    double[] Factors = { 1,10,100,1000,0.001,0.01,0.1,1 };
    // The extension bit is dropped, so a VIF with and without bit 7 maps to the same unit.
    int myVIF=VIF&0x7f;
    // Checked on the unmasked argument, so only exactly 251 (0xFB) gives MWh with factor 0.1; 0x7B
    // takes the fallback.
    if(VIF==251)
    {
      String unit="MWh";
      return new FactorAndUnit(0.1,unit);
    }
    if(myVIF<0x20)
    {
      // The "/8" term adds one for every eight codes. Example: VIF 0x0B gives (11+1)/3 = 4, "kJ",
      // factor Factors[3 % 3] = 1.
      String unit=VarUnits[(myVIF+((myVIF/8)))/3];// find 0
      myVIF&=0x07;        // find factor 10^a
      return new FactorAndUnit(Factors[myVIF%3],unit);
    }
    else if(myVIF<0x28)
    {
      // 0x20 to 0x27 are durations: the low two bits pick s, min, h or d with factor 1.
      return new FactorAndUnit(1,VarUnits[12+(myVIF&0x03)]);
    }
    else if(myVIF<0x40) // (Table 8-5-5) Nr 28 - 3F
    {
      // Example: VIF 0x2B gives 1 + (43+5)/3 = 17, "W", factor Factors[3 % 3] = 1.
      String unit=VarUnits[1+(myVIF+(myVIF/8))/3];// find 000
      myVIF&=0x07;        // find factor 10^a
      return new FactorAndUnit(Factors[myVIF%3],unit);
    }
    else if(myVIF<0x48) // (Table 8-5-5) Nr 40 - 47
    {
      // Example: VIF 0x40 gives 1 + (64+2+8)/3 = 25, "ul/min", factor Factors[65 % 3] = 100.
      String unit=VarUnits[1+(myVIF+2+(myVIF/8))/3];// find 0000
      return new FactorAndUnit(Factors[(myVIF+1)%3],unit);
    }
    else if(myVIF<0x58) //  (Table 8-5-5) Nr 48 - 57
    {
      // Example: VIF 0x50 gives 2 + (80+10)/3 = 32, "g/h", factor Factors[0] = 1.
      String unit=VarUnits[2+(myVIF+(myVIF/8))/3];// find 00
      myVIF&=0x07;        // find factor 10^a
      return new FactorAndUnit(Factors[myVIF%3],unit);
    }
    else if(myVIF<0x60||(myVIF>=0x64&&myVIF<=0x67))   // (Table 8-5-5) Nr 58 - 5F, 64 - 67
      // temperature
    {
      // Temperature uses the negative half of Factors: low bits 0..3 give 0.001, 0.01, 0.1, 1; VIF
      // 0x5A gives 0.1 °C.
      return new FactorAndUnit(Factors[(myVIF&0x03)+4],VarUnits[35]);
    }
    else if(myVIF<0x64)     // (Table 8-5-5) Nr 60 - 63
    {
      // 0x60 to 0x62 are mK with factors 1, 10, 100 (96 % 3 = 0); 0x63 is K with factor 1.
      String unit=(myVIF==0x63)?VarUnits[37]:VarUnits[36];
      return new FactorAndUnit(Factors[myVIF%3],unit);
    }
    else if(myVIF<0x6C) // (Table 8-5-5) Nr 68 - 6B
    {
      // Example: VIF 0x68 gives (104+13)/3 - 1 = 38, "mbar"; 0x6B gives 39, "bar". 0x6C to 0x6F
      // take the fallback.
      String unit=VarUnits[(myVIF+(myVIF/8))/3-1];// find 000
      return new FactorAndUnit(Factors[(myVIF+1)%3],unit);
    }
    else if(myVIF>=0x70&&myVIF<=0x77)   // (Table 8-5-5) Nr 70 - 77
    {
      // Durations picked by the low two bits, as for 0x20 to 0x27.
      String unit=VarUnits[12+(myVIF&0x03)];
      return new FactorAndUnit(1,unit);
    }

    // Unlisted codes give factor 1 and an empty unit, so the text shows the bare value.
    return new FactorAndUnit(1,"");
  }
  /**
   * Returns the factor belonging to an index of the fixed units.
   */
  double calcFixedFactor(short unit)
  {
    // Indices 2 to 55 of FixedUnits come in groups of three with factors 1, 10, 100 (index 6:
    // (6-2) % 3 = 1, so 10 "kWh"); 56 ("°C") gives 0.001; all others 1.
    double[] FixedFactor = { 1,10,100,0.001 };

    if (unit >= 2 && unit <= 55)
    {
      return (FixedFactor[(unit - 2) % 3]);
    }
    else
    {
      if (unit == 56)
      {
        return (FixedFactor[3]);
      }
    }
    return(1);
  }
  /**
  * Calculate the position and the Type of the next data-field
  * @param varData buffer with the variable data
  * @param startPos position of the data-field in the buffer
  * @param result receives the read data
  * @param LoHi byte order of the values
  * @return the next Position, -2 or -3 for the special DIFs 0x0F and 0x1F
  */
  protected int findNextData(byte[] varData, int startPos,
                             DataRow result,boolean LoHi)
  {
    // Record layout: DIF, optional DIFE, VIF, optional VIFE, a length byte for variable length,
    // then the data. A record running past the buffer throws; parse() catches that and stops. The
    // header must already be parsed.
    int Len=0;
    byte DIF=0;
    byte DIFE=0;
    String text = "";
    result.setText("");
    int Pos = startPos;

    DIF=varData[Pos];
    result.setDIF(DIF);
    // The negative return ends the loop in parse().
    if(DIF==0x0F)
    {
      return (-2);
    }
    if (DIF==0x1F)
    {
      return (-3);
    }

    // Bit 6 of the DIF is the least significant storage-number bit, appended after any DIFE bits.
    byte StNo_LSB = (byte) ((DIF & 0x40) > 0 ? 1 : 0);
    // Bits 4 and 5 (the function field) are kept via setError.
    result.setError((DIF & 0x30) >> 4);

    // The low nibble gives type and length: 1 to 4 binary of that many bytes, 9 to 0xC BCD of 1 to
    // 4 bytes, 0xE BCD of 6 bytes. Types 0, 8 and 0xF leave Len at 0, so no data bytes are
    // consumed.
    switch (DIF & 0x0F)
    {
    case 0x0:
      result.setType(DT_NO_DATA);
      break;

    case 0x01:

      result.setType(DT_BIN);
      Len = (DIF & 0x0F);
      break;

    case 0x02:

      result.setType(DT_BIN);
      Len = (DIF & 0x0F);
      break;

    case 0x03:

      result.setType(DT_BIN);
      Len = (DIF & 0x0F);
      break;

    case 0x04:

      result.setType(DT_BIN);
      Len = (DIF & 0x0F);
      break;

    case 0x05:  // REAL Value, only 4-byte

      result.setType(DT_REAL);
      Len = 4;
      break;

    case 0x06:

      result.setType(DT_BIN);
      Len = 6;
      break;

    case 0x07:

      result.setType(DT_BIN);
      Len = 8;
      break;

    case 0x08:

      result.setType(DT_SELECTION);
      break;

    case 0x09:
    case 0x0A:
    case 0x0B:
    case 0x0C:
    case 0x0E:

      result.setType(DT_BCD);
      Len = (DIF & 0x0F)-8;
      break;

    case 13:

      result.setType(DT_VAR_LEN);
      break;

    case 15:

      result.setType(DT_SPECIAL);
      break;

    default:
      break;
    }

    // At most two DIFE bytes are read; only the last is stored.
    if ((DIF & 0x80) > 0) // get Extension(s)
    {
      Pos++;
      DIFE = varData[Pos];
      if((DIFE&0x80)==0x80)
      {
        Pos++;
        DIFE=varData[Pos];
      }
      result.setDIFE(DIFE);
      result.setTariff((result.getTariff() << 2) + ((DIFE & 0x30) >> 4));
      result.setUnitID((result.getUnitID() << 1) + ((DIFE & 0x40) >> 6));
      result.setStorageNr((result.getStorageNr() << 4) + (DIFE & 0x0F));
    }
    result.setStorageNr((result.getStorageNr() << 1) + StNo_LSB);
    Pos++;
    byte VIF = varData[Pos];
    result.setVIF(VIF);
    boolean test = false;
    // VIF 0x78 selects serial decoding: DT_ULTRAHEAT for manufacturer code 12967, DT_SENSONIC for
    // all others. VIF is a signed byte, so 0xF8 (0x78 with the extension bit) is not matched.
    if (VIF == 120 && this.getMBusHeader().getManufacturer() == 12967) { //Ultraheat
      result.setType(DT_ULTRAHEAT);
      test = true;
    }
    else if (VIF == 120)
    {
    result.setType(DT_SENSONIC);
    test = true;
    }
    // Only one VIFE byte is consumed.
    if ((VIF & 0x80) > 0) // get Extension(s)
    {
      Pos++;
      byte VIFE = varData[Pos];
      result.setVIFE(VIFE);
    }
    Pos++;
    // The byte after the VIF gives type and length: below 0xC0 ASCII of that many bytes; 0xC0 to
    // 0xEF BCD, negative BCD or binary with length in the low nibble; 0xF0 to 0xFA REAL. Example:
    // 0xC4 gives 4-byte BCD.
    if (result.getType() == DT_VAR_LEN) // variable length, type given by the length byte
    {

      Len = varData[Pos] & 0xff;
      Pos++;
      if (Len < 0xC0)
      {
        result.setType(DT_ASCII);
      }
      else
      {
        if (Len < 0xD0)
        {
          result.setType(DT_BCD);
          Len = Len - 0xC0;
        }
        else
        {
          if (Len < 0xE0)
          {
            result.setType(DT_BCD_NEG);
            Len = Len - 0xD0;
          }
          else
          {
            if (Len < 0xF0)
            {
              result.setType(DT_BIN);
              Len = Len - 0xE0;
            }
            else
            {
              if (Len < 0xFB)
              {
                result.setType(DT_REAL);
                Len = Len - 0xF0;
              }
              else
              {
                result.setType(DT_RESERVED);
              }
            }
          }
        }
      }
    }

    // Throws if Len runs past the buffer; the row is then not added.
    byte[] MyBuf = new byte[Len];
    System.arraycopy(varData, Pos, MyBuf, 0, Len);
    Pos += Len;
    // Extract data to buffer
    // Decode
    if (result.getType() == DT_ULTRAHEAT) //serial number of Ultraheat units
        {
          int serial = getUltraheatSerial(MyBuf,0,Len);
          result.setValue(serial);
          text = "R.Nr.: " + serial;
          result.setText(text);
        }
      else if (result.getType() == DT_BCD || result.getType() == DT_BCD_NEG) //Handles Negative BCD and normal BCD (generic)
      {
        // getBCDIntFromBuffer treats the last byte as most significant, so high-first data is
        // reversed first. parse() always passes false.
        if (LoHi == true)
        {
          rotateBytes(MyBuf,0,Len);
        }
        boolean bcdNeg = result.getType() == DT_BCD && Len > 0 && (MyBuf[Len-1] & 0xF0) == 0xF0;
        if (bcdNeg)
        {
          MyBuf[Len-1] &= 0x0F;
        }
        result.setValue(getBCDIntFromBuffer(MyBuf,0,Len));
        if (result.getType() == DT_BCD_NEG || bcdNeg)
          {
          // Negative BCD stores only the magnitude; the sign comes from the type or a 0xF top nibble.
          result.setValue(result.getValue() * -1);
          }
          // The factor is kept beside the value, not multiplied in; the text shows both when the
          // factor is not 1.
          FactorAndUnit FactorUnit = calcVarFactorAndUnit(result.getVIF());
          result.setFactor(FactorUnit.Factor);
          result.setUnit(FactorUnit.Unit);
          if (FactorUnit.Factor == 1)
          {
            text = result.getValue() + " " + FactorUnit.Unit;
          }
          else
          {
            text = result.getValue() + " * " + FactorUnit.Factor + " " + FactorUnit.Unit;
          }
          result.setText(text);

      }
      else if (result.getType() == DT_SENSONIC) //picks correct serial number from Sensonic units
      {
          int serial = getSensonicSerial(MyBuf,0,Len);
          result.setValue(serial);
          text = "R.Nr. :" + serial;
          result.setText(text);
      }
      else if (result.getType() == DT_BIN) // check for VIF=6Ch or 6Dh
      {
          // VIF 0x6C (type G, date) and 0x6D (type F, date and time) are decoded as time stamps
          // instead of numbers.
          if (result.getVIF() == 0x6C)
          {
            result.setType(DT_DATE);

            result.setTime(getDate(MyBuf, 0, TI_MBUS_DATE, LoHi));
            text = "DT_DATE " + new Date(result.getTime());

            result.setText(text);
          }
          else if (result.getVIF() == 0x6D)
          {
            result.setType(DT_DATE_TIME);

              result.setTime(getDate(MyBuf, 0, TI_MBUS_DATETIME, LoHi));
              text = "DT_DATE_TIME " + new Date(result.getTime());

              result.setText(text);

          }

          else
          {
            // regular BIN
           if (LoHi == true) {
             // getBinaryIntFromBuffer reads low byte first and sign-extends from the last byte.
             rotateBytes(MyBuf,0,Len);
           }
           result.setValue(getBinaryIntFromBuffer(MyBuf,0,Len));
           FactorAndUnit FactorUnit = calcVarFactorAndUnit(result.getVIF());
           result.setFactor(FactorUnit.Factor);
           result.setUnit(FactorUnit.Unit);
           if(FactorUnit.Factor==1)
           {
             text=result.getValue()+" "+FactorUnit.Unit;
           }
           else
           {
             text=result.getValue()+" * "+FactorUnit.Factor+" "+FactorUnit.Unit;
           }
           result.setText(text);
          }
      }
      else if (result.getType() == DT_REAL)
      {
        if (LoHi == true)
        {
          rotateBytes(MyBuf,0,Len);
        }
        double fvalue = 0;
        if (Len == 8)
          fvalue = Double.longBitsToDouble(getBinaryLongFromBuffer(MyBuf,0,Len));
        else if (Len == 4)
          fvalue = Float.intBitsToFloat(getBinaryIntFromBuffer(MyBuf,0,Len));
        result.setValue(fvalue);
        FactorAndUnit FactorUnit = calcVarFactorAndUnit(result.getVIF());
        text=result.getValue()+" * "+FactorUnit.Factor+ " "+FactorUnit.Unit;
        result.setText(text);
        result.setUnit(FactorUnit.Unit);
      }
      else if(result.getType() == DT_SPECIAL)
      {
        result.setText("");
      }

      return Pos;
  }
  /**
 * Returns the Date
 * @param b Array of bytes
 * @param StartPos Start Position in the array
 * @param Format DATE(2byte) or DATETIME (4 byte)
 * @param HiLo byte order high to low
 * @return the time in milliseconds
 */
  public long getDate(byte[] b, int StartPos, int Format, boolean HiLo)
  {
       // Returns epoch milliseconds. Other Format values leave every field 0.
       int min=0;
       int hour=0;
       int day=0;
       int month=0;
       int year=0;
       int dst=0;

       if (Format == TI_MBUS_DATETIME) // Data type H
       {
           if (HiLo==false)
           {
             // Type F: minute in byte 0, hour and the summer-time bit (bit 7) in byte 1, day in
             // byte 2, month in the low nibble of byte 3; the upper bits of bytes 2 and 3 carry
             // the year.
             min = b[StartPos] & 0x3F; // minute (0 ... 59)
             StartPos++;
             hour = b[StartPos] & 0x1F; //hours (0..23)
             dst=(b[StartPos] & 0x80)>>7;
             StartPos++;
             day = b[StartPos] & 0x1F; //day (1..31)
             year = (b[StartPos] & 0xE0) >> 5; //year (0..99);
             StartPos++;
             month = b[StartPos] & 0x0F; // month (1..12)
             year = year | ((b[StartPos] & 0xF0) >> 1);
           }
           else // Hi to low
           {
             // High-first order reads the same fields from the fourth byte backwards.
             StartPos+=3;
             min = b[StartPos] & 0x3F; // minute (0 ... 59)
             StartPos--;
             hour = b[StartPos] & 0x1F; //hours (0..23)
             dst=(b[StartPos] & 0x80)>>7;
             StartPos--;
             day = b[StartPos] & 0x1F; //day (1..31)
             year = (b[StartPos] & 0xE0) >> 5; //year (0..99);
             StartPos--;
             month = b[StartPos] & 0x0F; // month (1..12)
             year = year | ((b[StartPos] & 0xF0) >> 1);
           }
           // Two-digit years are placed from 2000 onward.
           year = year + 2000;
       }
       else if (Format == TI_MBUS_DATE) // Data type G!
       {
           if (HiLo==false)
           {
             StartPos=0;
             day = b[StartPos] & 0x1F; //day (1..31)
             year = (b[StartPos] & 0xE0) >> 5; //year (0..99);
             StartPos++;
             month = b[StartPos] & 0x0F; // month (1..12)
             year = year | ((b[StartPos] & 0xF0) >> 1);
           }
           else // Hi to low
           {
             StartPos+=3;
             day = b[StartPos] & 0x1F; //day (1..31)
             year = (b[StartPos] & 0xE0) >> 5; //year (0..99);
             StartPos--;
             month = b[StartPos] & 0x0F; // month (1..12)
             year = year | ((b[StartPos] & 0xF0) >> 1);
           }
           year = year + 2000;
       }
       Calendar calendar=null;
       // With the summer-time bit set fixed UTC+2 is used, otherwise fixed UTC+1; type
       // G never sets dst, so it always uses UTC+1.
       if(dst==1)
       {
        calendar=Calendar.getInstance(TimeZone.getTimeZone("GMT+02:00"),
                                    Locale.GERMANY);
       }
       else
       {
        calendar=Calendar.getInstance(TimeZone.getTimeZone("GMT+01:00"),
                                    Locale.GERMANY);
       }
       calendar.set(Calendar.YEAR,year);
       calendar.set(Calendar.MONTH,month-1);
       calendar.set(Calendar.DAY_OF_MONTH,day);
       calendar.set(Calendar.HOUR_OF_DAY,hour);
       calendar.set(Calendar.MINUTE,min);
       // getInstance() starts at the current time, so seconds and milliseconds must be zeroed or
       // they leak into the result.
       calendar.set(Calendar.SECOND,0);
       calendar.set(Calendar.MILLISECOND,0);
    //Ultraheat dates in the year 2000 are moved to the latest past year
     if((getMBusHeader().getManufacturer()==12967)&&(calendar.get(Calendar.YEAR)==2000))
     {
           Calendar c=Calendar.getInstance();
           c.setTimeInMillis(System.currentTimeMillis());
           int currentYear=c.get(Calendar.YEAR);
           c.set(Calendar.YEAR,2000);
           if(c.compareTo(calendar)<0) currentYear--;
           calendar.set(Calendar.YEAR,currentYear);
     }
               return calendar.getTimeInMillis();
 }
 /**
* Special buffer operation for Ultraheat Units, finds the serial number if VIF = 0x78.
 * @param Data buffer
 * @param Pos start position
 * @param Len length in bytes
 * @return the serial number without its first digit
 */
public int getUltraheatSerial(byte[] Data, int Pos, int Len)
 {
    // Drops the leading decimal digit: 12345678 becomes 2345678, and 10345 becomes 345 because the
    // zero is lost too. Values up to 10 are unchanged.
    int ret = getBCDIntFromBuffer(Data, Pos, Len);
    if (ret > 10)
    {
       ret = Integer.parseInt(("" + ret).substring(1));
    }
    return ret;
 }
  public void parse()
  {
    parseHeader();
    int pos=0;
    int datalen=0;
    // Shadows the field: loop positions are relative to the record slice, not the frame.
    byte[] data=null;
    // Byte 2 is L. It counts C, A, CI, the 12 header bytes and the records, so records are L - 15
    // bytes from offset 19; checksum and stop byte are excluded. Example: L = 47 gives 32 bytes at
    // 19..50. L below 15 throws outside the catch.
    datalen=(this.data[2]&0xFF)-15;
    values=new ArrayList<>();
    data=new byte[datalen];
    DataRow row=null;
    System.arraycopy(this.data,19,data,0,datalen);
    // Stops on a negative position or when fewer than two bytes remain; a lone trailing byte is
    // never read as a record.
    while(pos<(datalen-1)&&pos>-1)
    {
    	row=new DataRow();
    	try
    	{
    		pos=findNextData(data,pos,row,false);
    		values.add(row);
    	}
      	catch(Exception ex)
      	{
      		ex.printStackTrace();
      		pos=datalen;
      	}
    	
    }

  }
  public ArrayList<DataRow> values()
  {
  	return values;
  }

  public  MBusHeader getMBusHeader()
  {
    return mbusHeader;
  }
  /**
   * Offsets: ID as 4 BCD bytes at 7 (least significant first), manufacturer at 11 low byte first,
   * generation 13, medium 14, access 15, status 16, signature at 17. The frame must hold at least
   * 19 bytes.
   */
  public void parseHeader()
  {
    mbusHeader=new MBusHeader();
    byte[] bx=new byte[4];
    System.arraycopy(data,7,bx,0,4);
    mbusHeader.setID(getBCDIntFromBuffer(data,7,4));

    byte[] b=new byte[2];
    System.arraycopy(data,11,b,0,2);
    mbusHeader.setManufacturer(readShortLOHI(b));
    mbusHeader.setGeneration(data[13]&0xFF);
    mbusHeader.setMedium(data[14]&0xFF);
    mbusHeader.setAccessMeter(data[15]&0xFF);
    mbusHeader.setStatus(data[16]&0xFF);
    System.arraycopy(data,17,b,0,2);
    mbusHeader.setSignature(readShortLOHI(b));
  }
  /**
   * Low 16 bits of value as binary, most significant first: bits(5) gives "0000000000000101".
   */
  public String bits(int value)
  {
    String s="";
    int x=0;
    for(int i=0;i<32;i++)
    {
      x=(value<<i)&0x80000000;
      if(x<0)
      {
        s+="1";
      }
      else
      {
        s+="0";
      }
    }
    return s.substring(16);
  }

  /**
   * Big-endian; 0x8000 and above come out negative because += narrows to short. A one-byte array
   * gives that byte; an empty one throws.
   */
  protected short readShortHILO(byte[] buf)
  {
    short i=0;
    if(buf.length>1)
    {
      i+=(0xFF&buf[0])<<8;
      i+=(0xFF&buf[1])<<0;
    }
    else
      i=(short)(0xFF&buf[0]);
    return i;
  }
  /**
   * Reads a 2-byte integer with LO-HI byteorder
   * Typically the manufacturer-code
   * @param buf the Array
   * @return the value as short-Value...
   */
  protected short readShortLOHI(byte[] buf)
  {
    // Example: {0x34, 0x12} gives 0x1234.
    short i=0;
    if(buf.length>1)
    {
      i+=(0xFF&buf[1])<<8;
      i+=(0xFF&buf[0])<<0;
    }
    else
      i=(short)(0xFF&buf[0]);
    return i;
  }
  /**
   * Switches the order of the bytes
   * For integers,floats, etc. binary data
   * @param Data Array of bytes
   * @param Pos Starting point
   * @param Len number of bytes
   */
  public void rotateBytes(byte[] Data, int Pos, int Len)
  {
    // Reverses Len bytes in place; an odd middle byte stays, Len 0 or 1 changes nothing.
    int EndPos=Pos+Len-1;
    Len >>= 1;

    while (Len-- > 0)
    {
      byte Buf = Data[Pos];
      Data[Pos++] = Data[EndPos];
      Data[EndPos--] = Buf;
    }
  }
  /**
   *  returns the Kamstrup Sensonic Number
   * @param Data buffer
   * @param Pos start position
   * @param Len length in bytes
   * @return the serial number
   */
  public int getSensonicSerial(byte[] Data, int Pos, int Len)
  {
    // Always reads 4 bytes from Pos whatever Len is. The low 20 bits (b[0], b[1], low nibble of
    // b[2]) form a binary number; the next 8 bits form a prefix w written in decimal in front.
    // Example: {0x39,0x30,0x20,0x00} gives nr 12345, w 2, result 212345.
    byte[] b=new byte[4];
    System.arraycopy(Data,Pos,b,0,4);
    byte j,w;
    byte[] l=new byte[3];

    l[0] = (byte) (b[2] & 0x0F);
    l[1] = b[1];
    l[2] = b[0];
    w = (byte) ((b[2] & 0xF0) >> 4);
    w = (byte) (w | ((b[3] & 0x0F) << 4));
    j = (byte) ((b[3] & 0xF0) >> 4);

    int nr=uInt(l[0])<<16;
    nr+=uInt(l[1])<<8;
    nr+=uInt(l[2]);
    if (nr < 1000)
    {
      nr=Integer.parseInt(w+"00"+nr);
    }
    else if (nr < 10000)
    {
       nr=Integer.parseInt(w+"0"+nr);
    }
    else
    {
     nr=Integer.parseInt(""+w+nr);
    }
    return nr;
  }

  /**
   * Unsigned value 0..255: -1 gives 255.
   */
  public synchronized static int uInt(byte b)
  {
    int i=0;
    if(b>=0)
      i=b;
    else
      i=256+b;
    return i;
  }
  /**
   * Binary to Bin. number
   * @param Data buffer
   * @param Pos start position
   * @param Len length in bytes
   * @return the signed value
   */
  public int getBinaryIntFromBuffer(byte[] Data,int Pos,int Len)
  {
    // Low byte first, sign-extended from the last byte. Example: {0xFE, 0xFF} gives -2. For Len
    // above 4 only the four lowest bytes survive.
    Pos+=Len-1;
    int ReturnVal=(Data[Pos]&0x80)>0?-1:0; //check for negative value
    for(;Len>0;--Len)
    {
      ReturnVal<<=8;
      ReturnVal|=(Data[Pos--])&0xFF;
    }
    return ReturnVal;
  }
  /**
   * Same as getBinaryIntFromBuffer for up to 8 bytes.
   */
  public long getBinaryLongFromBuffer(byte[] Data,int Pos,int Len)
  {
    Pos+=Len-1;
    long ReturnVal=(Data[Pos]&0x80)>0?-1:0; //check for negative value
    for(;Len>0;--Len)
    {
      ReturnVal<<=8;
      ReturnVal|=(Data[Pos--])&0xFF;
    }
    return ReturnVal;
  }
  /**
   * Returns the decimal of the BCD
   * @param Data BCD-Daten in ein Byte pro pair
   * @param Pos Position im Puffer
   * @param Len Länge (in Bytes)
   * @return the decimal value
   */
  public int getBCDIntFromBuffer(byte[] Data, int Pos, int Len)
  {
    // Packed BCD, low byte first: {0x78,0x56,0x34,0x12} gives 12345678. Nibbles are not checked
    // against 0 to 9. Len 0 returns 0.
    int ReturnValue = 0;
    if(Len!=1)
    {
      /* Compute value (decimal) from BCD data */
      Pos += (Len - 1);

      while (Len-- > 0) // all bytes
      {
        ReturnValue *= 100; // for two digits
        // The byte is sign-extended, hence the mask after the shift.
        int ThisByte = Data[Pos--];
        int ThisNumber = 10 * ((ThisByte >> 4) & 0x0F) + (ThisByte & 0x0F);
        ReturnValue += ThisNumber;
      }
      return ReturnValue;
    }
    /* Compute Value (decimal) from BCD-Byte Data , only 1 Byte*/
    else
    {
       ReturnValue = 10 * ((Data[Pos] >> 4) & 0x0F) + (Data[Pos] & 0x0F);
       return ReturnValue;
    }
  }

}
