/*
 * Measures one grid axis: the size of each index, position-to-index and index-to-position lookup,
 * the count and the total size. GridUI uses one ruler for rows and one for columns and treats a
 * negative getIndex result as outside the grid.
 */
package torronex.Gui.Common.grid;

public interface RulerModel {

	public void addRulerModelListener(RulerModelListener l);

	public void removeRulerModelListener(RulerModelListener l);

	public int getSize(int index);

	public int getIndex(int position);

	public int getPosition(int index);

	public int getCount();

	public void setSize(int index, int size);

	public int getTotalSize();

}
