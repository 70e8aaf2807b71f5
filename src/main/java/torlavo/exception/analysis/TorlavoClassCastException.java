/*
 * Analysis exception carrying only a message, raised for a failed class cast.
 */
package torlavo.exception.analysis;

import torlavo.exception.AbstractTorlavoException;

public class TorlavoClassCastException extends AbstractTorlavoException {

	public TorlavoClassCastException(String message) {
		super(message);
	}

}
