/*
 * Defines the meter type that find builds for TYPE_SPX_POLLUCOM_E. Its constructor fills the
 * inherited list with eleven rows, one for each MBusRow value type from 0 to 10. It reports an
 * hourly readout period of 3600 seconds and an empty description.
 */
package torronex.Device.Common.MBusLog;

public class MBusTypeSPXPolluComE extends MBusType
{
    final static int[] manufactors = {19992};
    /**
     * Runs from the MBusType constructor, so every new instance starts with these eleven rows in
     * this order.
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

    public String getName() {return "SPX PolluCom E";}
    public String getDescription() {return "";}
    public int getType() {return MBusType.TYPE_SPX_POLLUCOM_E;}
    public int getPeriod(){return PERIOD_HOUR;}
}
