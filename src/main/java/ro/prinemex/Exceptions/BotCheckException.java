/*
 * Checked exception with an optional message and cause; each constructor passes its arguments
 * straight to Exception, and the class adds no state of its own.
 */
package ro.prinemex.Exceptions;

public class BotCheckException extends Exception {
	
	private static final long serialVersionUID = 1497753363232807009L;

	public BotCheckException() {
    }

    public BotCheckException(String message) {
        super(message);
    }

    public BotCheckException(Throwable throwable) {
        super(throwable);
    }

    public BotCheckException(String message, Throwable throwable) {
        super(message, throwable);
    }

}
