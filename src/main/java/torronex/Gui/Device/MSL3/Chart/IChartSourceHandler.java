package torronex.Gui.Device.MSL3.Chart;

/*
 * Notified when the data sources of a chart have changed.
 */
public interface IChartSourceHandler {

    /**
     * Called after the sources change. Implementations rebuild what they show from the handler.
     */
    public void chartSourceHandlerChanged();
}
