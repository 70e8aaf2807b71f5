package torlavo.exception.entity;

import torlavo.exception.AbstractTorlavoException;

/**
 * A symbolic state that can not be built, e.g. the frame of a method without a body.
 */
public class SymbolicValueProcessException extends AbstractTorlavoException {

	/**
	 * Thrown when a frame is requested for a method that is not concrete.
	 */
	public SymbolicValueProcessException(String message) {
		super(message);
	}

}
