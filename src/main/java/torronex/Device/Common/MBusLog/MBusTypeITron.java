/*
 * Defines the meter type that find builds for TYPE_ITRON. Like the other types in the catalogue,
 * it fills the inherited list with eleven rows covering value types 0 to 10 on channels 1 to 11.
 * It reports an hourly readout period of 3600 seconds and an empty description.
 */
package torronex.Device.Common.MBusLog;

public class MBusTypeITron extends MBusType
{
    final static int[] manufactors = {111111};
    /**
     * MBusConfig and MBusDefinition look rows up by value type, so each value type appears here
     * only once.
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

    public String getName() {return "Itron CF Echo II";}
    public String getDescription() {return "";}
    public int getType() {return MBusType.TYPE_ITRON;}
    public int getPeriod(){return PERIOD_HOUR;}
}
