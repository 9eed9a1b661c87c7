/*
 * Holds the device's system parameters both as a 50-byte image and as typed fields. init decodes
 * the image into the fields, and setAll writes the fields back at fixed offsets. getData calls
 * setAll first, so the bytes it returns always match the current fields. The pulse ratio is also
 * pushed into the device's K1 factor, both on decode and through its setter. The password block is
 * decoded only for version 202 and above. The constructor without bytes leaves an all-zero image
 * and the default field values.
 */
package torronex.Device.OptoLog;

import torronex.Device.Common.BitTool;

public class SysPara
{
    /**
     * Upper bound applied to both time slots when they are decoded.
     */
    public static final int MAXTIMESLOT=59;
    /**
     * Added by getValidYear to the 4-bit year stored in the image: a stored 7 reads back as 2024.
     */
    public static final int YEAROFFSET=2017;
    int version=0;
    String unit=null;
    int eaBoxCount=0;
    int consumerCount=0;
    /**
     * The offsets used by init and setAll run from 0 to 49.
     */
    byte data[]=new byte[50];
    int pulseRation=0;
    int maxValue1=0;
    int maxValue2=0;
    int trendInterval=30;
    int basicIdlePeriod=1;
    int endIdlePeriod=0;
    int inputSet3=0;
    int inputSet4=0;
    boolean useConsumerIdentifier=false;
    int maxUnitValue1=0;
    int maxUnitValue2=0;
    int factor=1;
    boolean assume=false;
    boolean invert=false;
    boolean sollist=false;
    boolean flanke=false;
    boolean evuZuschalten=false;
    int timeslotBefore=0;
    int timeslotAfter=0;
    boolean pwActive=false;
    String password="";
    int validMonth=0;
    int validYear=0;
    OptoLogDevice device=null;

    public SysPara(OptoLogDevice device,byte d[])
    {
        this.device=device;
        // A source longer than 50 bytes makes arraycopy throw; a shorter one leaves the remaining
        // bytes at zero.
        System.arraycopy(d,0,data,0,d.length);
        init();
    }

    public SysPara(OptoLogDevice device)
    {
        this.device=device;
    }

    public int getVersion()
    {
        return version;
    }

    public void setVersion(int version)
    {
        this.version = version;
    }

    public String getUnit()
    {
        return unit;
    }

    public void setUnit(String unit)
    {
        this.unit = unit;
    }

    public int getEABoxCount()
    {
        return eaBoxCount;
    }

    public void setEABoxCount(int eaBoxCount)
    {
        this.eaBoxCount = eaBoxCount;
    }

    public int getConsumerCount()
    {
        return consumerCount;
    }

    public void setConsumerCount(int consumerCount)
    {
        this.consumerCount = consumerCount;
    }

    public int getPulseRation()
    {
        return pulseRation;
    }

    public void setPulseRation(int pulseRation)
    {
        this.pulseRation = pulseRation;
        // The K1 factor is the ratio divided by 1000: 2500 gives 2.5.
        device.setK1Factor(pulseRation/1000.0);
    }

    public int getMaxValue1()
    {
        return maxValue1;
    }

    public void setMaxValue1(int maxValue1)
    {
        this.maxValue1 = maxValue1;
    }

    public int getMaxValue2()
    {
        return maxValue2;
    }

    public void setMaxValue2(int maxValue2)
    {
        this.maxValue2 = maxValue2;
    }

    public int getTrendInterval()
    {
        return trendInterval;
    }

    public void setTrendInterval(int trendInterval)
    {
        this.trendInterval = trendInterval;
    }

    public void setBasicIdlePeriod(int basicIdlePeriod)
    {
        this.basicIdlePeriod = basicIdlePeriod;
    }

    public int getBasicIdlePeriod()
    {
        return this.basicIdlePeriod;
    }

    public void setEndIdlePeriod(int endIdlePeriod)
    {
        this.endIdlePeriod = endIdlePeriod;
    }

    public int getEndIdlePeriod()
    {
        return this.endIdlePeriod;
    }

    public void setInputSet3(int inputSet3)
    {
        this.inputSet3 = inputSet3;
    }

    public int getInputSet3()
    {
        return this.inputSet3;
    }

    public void setInputSet4(int inputSet4)
    {
        this.inputSet4 = inputSet4;
    }

    public int getInputSet4()
    {
        return this.inputSet4;
    }

    public boolean getUseConsumerIdentifier()
    {
        return this.useConsumerIdentifier;
    }

    public void setUseConsumerIdentifier(boolean useConsumerIdentifier)
    {
        this.useConsumerIdentifier = useConsumerIdentifier;
    }

    public int getMaxUnitValue1()
    {
        return maxUnitValue1;
    }

    public void setMaxUnitValue1(int maxUnitValue1)
    {
        this.maxUnitValue1 = maxUnitValue1;
    }

    public int getMaxUnitValue2()
    {
        return maxUnitValue2;
    }

    public void setMaxUnitValue2(int maxUnitValue2)
    {
        this.maxUnitValue2 = maxUnitValue2;
    }

    public int getFactor()
    {
        return factor;
    }

    public void setFactor(int factor)
    {
        this.factor = factor;
    }

    public boolean getAssume()
    {
        return assume;
    }

    public void setAssume(boolean assume)
    {
        this.assume=assume;
    }


    public boolean getSollIst()
    {
        return sollist;
    }

    public void setSollIst(boolean sollist)
    {
        this.sollist=sollist;
    }

    public boolean isEvuZuschalten()
    {
        return evuZuschalten;
    }

    public void setEvuZuschalten(boolean evuZuschalten)
    {
        this.evuZuschalten=evuZuschalten;
    }

    public int getTimeslotBefore()
    {
        return timeslotBefore;
    }

    public void setTimeslotBefore(int timeSlotBefore)
    {
        this.timeslotBefore=timeSlotBefore;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password=password;
    }

    public boolean isPwActive()
    {
        return pwActive;
    }

    public void setPwActive(boolean pwActive)
    {
        this.pwActive=pwActive;
    }

    public void init()
    {
        byte b[]=new byte[2];
        // Bytes 0 and 1 are not decoded; setAll always writes them back as zero.
        System.arraycopy(data,2,b,0,2);
        version=BitTool.readShort(b);
        unit=BitTool.getString(data,4,5);
        eaBoxCount=BitTool.getInt(data,9,1);
        consumerCount=BitTool.getInt(data,10,1);
        pulseRation=BitTool.getInt(data,11,4);
        device.setK1Factor(pulseRation/1000.0);
        maxValue1=BitTool.getInt(data,15,4);
        maxValue2=BitTool.getInt(data,19,4);
        trendInterval=BitTool.getInt(data,23,1);
        basicIdlePeriod=BitTool.getInt(data,24,1);
        inputSet3=BitTool.getInt(data,25,1);
        inputSet4=BitTool.getInt(data,26,1);
        useConsumerIdentifier=BitTool.getInt(data,27,1)==1;
        maxUnitValue1=BitTool.getInt(data,28,4);
        maxUnitValue2=BitTool.getInt(data,32,4);
        factor=BitTool.getInt(data,36,1);
        // A zero factor becomes 1 so that dividing the maxima by getFactor cannot divide by zero.
        if (factor==0)
        {
            factor=1;
        }
        endIdlePeriod=BitTool.getInt(data,37,1);
        assume=BitTool.getInt(data,38,1)==1;
        sollist=BitTool.getInt(data,39,1)==1;
        evuZuschalten=BitTool.getInt(data,40,1)==1;
        // The byte holds 60 minus the slot: 45 decodes to 15, and 0 decodes to 60, which is capped
        // to 59. setAll then writes back 60-59=1, so that value does not round-trip.
        timeslotBefore=Math.min(60-BitTool.getInt(data,41,1),SysPara.MAXTIMESLOT);
        timeslotAfter=Math.min(BitTool.getInt(data,42,1),SysPara.MAXTIMESLOT);
        invert=BitTool.getInt(data, 48, 1)==1;
        flanke=BitTool.getInt(data, 49, 1)==1;

        Integer ver;

        try
        {
            ver=new Integer(version);
        }

        catch (NumberFormatException e)
        {
            ver=200;
        }

        // Older versions leave pwActive false and password unchanged, while setAll still writes
        // the password bytes.
        if (ver>=202)
        {
            int pwa=BitTool.getInt(data,43,1);

            // 255 in byte 43 marks that no password is set.
            if (pwa==255)
            {
                pwActive=false;
            }
            else
            {
                pwActive=true;
                // The password takes four bytes starting at 43, so it includes the byte checked
                // above.
                password=BitTool.getString(data,43,4);
                int validDate=BitTool.getInt(data,47,1);
                validMonth=validDate/16;
                // 55 (0x37) decodes to month 3 and year 7, which getValidYear reports as 2024.
                validYear=validDate - validMonth*16; // Monat im oberen, Jahr im unteren Nibble
            }
        }
        else
        {
            pwActive=false;
        }
    }
    public void setAll()
    {
        BitTool.setInt(data,0,2,0);
        BitTool.setInt(data,2,2,version);
        BitTool.setString(data,4,5,unit);
        BitTool.setInt(data,9,1,eaBoxCount);
        BitTool.setInt(data,10,1,consumerCount);
        BitTool.setInt(data,11,4,pulseRation);
        BitTool.setInt(data,15,4,maxValue1);
        BitTool.setInt(data,19,4,maxValue2);
        BitTool.setInt(data,23,1,trendInterval);
        BitTool.setInt(data,24,1,basicIdlePeriod);
        BitTool.setInt(data,25,1,inputSet3);
        BitTool.setInt(data,26,1,inputSet4);
        BitTool.setBoolean(data,27,useConsumerIdentifier);
        BitTool.setInt(data,28,4,maxUnitValue1);
        BitTool.setInt(data,32,4,maxUnitValue2);
        BitTool.setInt(data,36,1,factor);
        BitTool.setInt(data,37,1,endIdlePeriod);
        BitTool.setBoolean(data,38,assume);
        BitTool.setBoolean(data, 39, sollist);
        BitTool.setBoolean(data, 40, evuZuschalten);
        // Stored inverted, matching the decoding in init.
        BitTool.setInt(data,41,1,60-timeslotBefore);
        BitTool.setInt(data,42,1,timeslotAfter);
        BitTool.setBoolean(data,48,invert);
        BitTool.setBoolean(data,49,flanke);

        // An inactive or blank password sets bytes 43 to 46 to 255, which init reads back as no
        // password; byte 47 keeps its previous value.
        if (!pwActive)
        {
            for (int i=43;i<47;i++)
            {
                BitTool.setInt(data,i,1,255);
            }
        }
        else
        {
            // Blank means empty or exactly four spaces.
            if (password.length()==0 || password.compareTo("    ")==0)
            {
                for (int i=43;i<47;i++)
                {
                    BitTool.setInt(data,i,1,255);
                }
            }
            else
            {
                BitTool.setString(data,43,4,password);
                // Packs the month into the upper nibble and the year into the lower one, so both
                // must be 0 to 15 to decode back unchanged: month 3 and year 7 give 55.
                int validDate= validMonth*16+validYear;
                BitTool.setInt(data,47,1,validDate);
            }
        }
    }

    public byte[] getData()
    {
        // Re-encodes every field on each call and returns the internal array itself.
        setAll();
        return data;
    }

    public int getTimeslotAfter()
    {
        return timeslotAfter;
    }

    public void setTimeslotAfter(int timeslotAfter)
    {
        this.timeslotAfter = timeslotAfter;
    }

    public int getValidMonth()
    {
        return validMonth;
    }

    public void setValidMonth(int validMonth)
    {
        this.validMonth = validMonth;
    }

    public int getValidYear()
    {
        // setValidYear expects the 0 to 15 offset, while this getter returns it with YEAROFFSET
        // added, so passing this value back to setValidYear stores a different number.
        return validYear + SysPara.YEAROFFSET;
    }

    public void setValidYear(int validYear)
    {
        this.validYear = validYear;
    }

    public boolean isInvert() {
        return invert;
    }

    public void setInvert(boolean invert) {
        this.invert = invert;
    }

    public boolean isFlanke() {
        return flanke;
    }

    public void setFlanke(boolean flanke) {
        this.flanke = flanke;
    }
}
