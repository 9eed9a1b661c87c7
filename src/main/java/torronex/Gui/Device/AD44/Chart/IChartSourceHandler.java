/*
 * Callback through which a chart learns that its data sources changed.
 */
package torronex.Gui.Device.AD44.Chart;

public interface IChartSourceHandler {
	
	public void chartSourceHandlerChanged();

}
