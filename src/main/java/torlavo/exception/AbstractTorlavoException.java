package torlavo.exception;

/**
 * The base of the analysis' own checked exceptions, carrying only a message.
 */
public abstract class AbstractTorlavoException extends Exception {

	/**
	 * Checked, so every processor method has to declare it.
	 */
	public AbstractTorlavoException(String message) {
		super(message);
	}

}
