/*
 * Declares one callback signalling that chart source content has changed.
 */
package torronex.Gui.Device.EABox2.Chart;

public interface IChartSourceHandler
{
	public void chartSourceHandlerChanged();
}
