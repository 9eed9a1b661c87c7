package torronex.Gui.Device.AD08.Chart;

/**
 * Interface to notify the class consisting the data when the data has been changed.
 *
 */
public interface IChartSourceHandler {
	/**
	 * Called by the handler after its data changes, so listeners can rebuild.
	 */
	void chartSourceHandlerChanged();
}
