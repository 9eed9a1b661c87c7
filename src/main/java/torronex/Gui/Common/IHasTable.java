/*
 * Lets a component expose the SaveableJTable it contains.
 */
package torronex.Gui.Common;

public interface IHasTable
{
	public SaveableJTable getSaveableJTable();
}
