/*
 * Exception that carries a numeric type code telling which kind of timeout or port problem
 * occurred.
 */
package torronex;

public class TimeOutException extends Exception {

	public final static int TYPE_START_TIMEOUT = 1;
	public final static int TYPE_DATA_TIMEOUT = 2;
	public final static int TYPE_MAX_TIMEOUT = 3;
	public final static int TYPE_PORT_IN_USE = 4;
	public final static int TYPE_PORT_CLOSED = 99;

	/**
	 * The no-argument constructor leaves the type at TYPE_MAX_TIMEOUT.
	 */
	int type = TYPE_MAX_TIMEOUT;

	public TimeOutException() {
		super("TimeOut");
	}

	public TimeOutException(int type, String message) {
		super(message);
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
