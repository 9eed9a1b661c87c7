/*
 * Callback contract for objects that react when the shared clip list is cleared or replaced.
 */
package torronex.Gui.Common;

public interface ClipBoardClient
{
	public void clipBoardDataClear();

	public void	clipBoardDataAdd();

}
