/*
 * Analysis exception carrying only a message, raised when an element is missing.
 */
package torlavo.exception.analysis;

import torlavo.exception.AbstractTorlavoException;

public class TorlavoNoSuchElementException extends AbstractTorlavoException{

	public TorlavoNoSuchElementException(String message) {
		super(message);
	}

}
