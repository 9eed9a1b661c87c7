/*
 * A plain holder for one register's value under several numeric views; setters store what they are
 * given without converting, so keeping the views consistent is up to the caller.
 */
package torronex.Device.MSL3.Reader;

/**
 * Class to store the Modbus result values in different value types
 */
public class RegisterValue {
    /* Register information */
    int register=0;

    /* Value as SWORD */
    int valueSWORD=0;

    /* Values as different int types */
    int valueWORD=0;
    /**
     * long holds unsigned 32-bit values up to 4294967295, which an int would turn negative.
     */
    long valueDWORD_AB_CD=0;
    long valueDWORD_CD_AB=0;
    long valueSDWORD=0;

    /* Values as float */
    double valueFLOAT_INTEL=0;
    /**
     * All fields start at zero, so a view that was never set reads as 0 rather than signalling
     * that it is absent.
     */
    double valueFLOAT=0;

    public int getValueSWORD()                           { return valueSWORD; }
    public void setValueSWORD(int valueSWORD)              { this.valueSWORD = valueSWORD; }
    public int getValueWORD()                           { return valueWORD; }
    public void setValueWORD(int valueWORD)              { this.valueWORD = valueWORD; }
    public long getValueDWORD_AB_CD()                    { return valueDWORD_AB_CD; }
    public void setValueDWORD_AB_CD(long valueDWORD_AB_CD) { this.valueDWORD_AB_CD = valueDWORD_AB_CD; }
    public long getValueDWORD_CD_AB()                    { return valueDWORD_CD_AB; }
    public void setValueDWORD_CD_AB(long valueDWORD_CD_AB) { this.valueDWORD_CD_AB = valueDWORD_CD_AB; }
    public long getValueSDWORD()                         { return valueSDWORD; }
    public void setValueSDWORD(long valueSDWORD)           { this.valueSDWORD = valueSDWORD; }

    public double getValueFLOAT_INTEL()                  { return valueFLOAT_INTEL; }
    public void setValueFLOAT_INTEL(double valueFLOAT_INTEL) { this.valueFLOAT_INTEL = valueFLOAT_INTEL; }
    public double getValueFLOAT()                        { return valueFLOAT; }
    public void setValueFLOAT(double valueFLOAT)           { this.valueFLOAT = valueFLOAT; }

    /**
     * register is stored on its own; nothing here ties it to the stored values.
     */
    public int getRegister()                  { return register; }
    public void setRegister(int register)               { this.register = register; }
}
