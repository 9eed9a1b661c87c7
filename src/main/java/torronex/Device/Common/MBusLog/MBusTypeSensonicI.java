/*
 * Defines the meter type that find builds for TYPE_SENSONIC_I. Its constructor fills the inherited
 * list with the same eleven value rows as the other types. getPeriod returns PERIOD_DAY, a readout
 * period of 86400 seconds, and getDescription returns a non-empty text.
 */
package torronex.Device.Common.MBusLog;

public class MBusTypeSensonicI extends MBusType
{
    final static int[] manufactors = {25923};
    /**
     * Each channel number here is the value-type code plus one. The rows run from TYPE_ENERGIE at
     * channel 1 to TYPE_DRUCK at channel 11.
     */
    public void initMBusRows()
    {
        list.add(new MBusRow(MBusRow.TYPE_ENERGIE,"Energie", 1));
        list.add(new MBusRow(MBusRow.TYPE_VOLUMEN,"Volumen", 2));
        list.add(new MBusRow(MBusRow.TYPE_MENGE,"Menge", 3));
        list.add(new MBusRow(MBusRow.TYPE_LEISTUNG,"Leistung", 4));
        list.add(new MBusRow(MBusRow.TYPE_VOLUMEN_DURCHFLUSS,"Volumendurchfluss", 5));
        list.add(new MBusRow(MBusRow.TYPE_MENGEN_DURCHFLUSS,"Mengendurchfluss", 6));
        list.add(new MBusRow(MBusRow.TYPE_VORLAUFTEMPERATUR,"Vorlauftemperatur", 7));
        list.add(new MBusRow(MBusRow.TYPE_RUECKLAUFTEMPERATUR,"Rücklauftemperatur", 8));
        list.add(new MBusRow(MBusRow.TYPE_TEMPERATURDIFFERENZ,"Temperaturdifferenz", 9));

        list.add(new MBusRow(MBusRow.TYPE_EXTERNE_TEMPERATUR,"Ext. Temperatur", 10));
        list.add(new MBusRow(MBusRow.TYPE_DRUCK,"Druck", 11));

    }

    public String getName() {return "Sensonic I";}
    public String getDescription() {return "Istameter,Pulsonic";}
    public int getType() {return MBusType.TYPE_SENSONIC_I;}
    public int getPeriod(){return PERIOD_DAY;}
}
