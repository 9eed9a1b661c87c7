/*
 * Defines the meter type that find builds for TYPE_SENSONIC_II. Its constructor fills the
 * inherited list with eleven rows, one for each MBusRow value type. Its rows and description match
 * TYPE_SENSONIC_I, but getPeriod returns PERIOD_HOUR, 3600 seconds, instead of a daily period.
 */
package torronex.Device.Common.MBusLog;

public class MBusTypeSensonicII extends MBusType
{
    final static int[] manufactors = {25923};
    /**
     * Runs from the MBusType constructor, once for each new instance. Each value type appears only
     * once, so findMBusRow finds exactly one row for each code from 0 to 10.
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

    public String getName() {return "Sensonic II";}
    public String getDescription() {return "Istameter,Pulsonic";}
    public int getType() {return MBusType.TYPE_SENSONIC_II;}
    public int getPeriod(){return PERIOD_HOUR;}
}
