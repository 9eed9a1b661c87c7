/*
 * Defines the meter type that find builds for TYPE_TECHEM. Its constructor fills the inherited
 * list with eleven rows covering value types 0 to 10 on channels 1 to 11. getPeriod returns
 * PERIOD_15MIN, a readout period of 900 seconds, and getDescription returns an empty string.
 */
package torronex.Device.Common.MBusLog;

public class MBusTypeTechem extends MBusType
{
    final static int[] manufactors = {20584};
    /**
     * MBusDefinition copies these rows in this order, so the order here fixes which channel each
     * value receives there.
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

    public String getName() {return "Techem";}
    public String getDescription() {return "";}
    public int getType() {return MBusType.TYPE_TECHEM;}
    public int getPeriod(){return PERIOD_15MIN;}
}
