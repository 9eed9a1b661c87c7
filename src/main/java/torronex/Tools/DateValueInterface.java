/*
 * Returns the DateValue entries for the time range from to to.
 */
package torronex.Tools;

import java.util.ArrayList;

public interface DateValueInterface {
	
	public ArrayList<DateValue> dateValues(long from,long to);

}
