/*
 * Receives each output line and the exit code of an external process.
 */
package torronex.Tools;

public interface MyProcessListener{
	
	public void myLine(String line);
	public void myExitValue(int exitValue);

}
