package torlavo.execution;

import torlavo.entity.GlobalMessage;
import torlavo.exception.AbstractTorlavoException;

import soot.Unit;

/**
 * The hooks the engine calls around each statement; a caller may hand in its own.
 */
public class SymbolicInstrumenter {

	/**
	 * Empty by default. A subclass set through the configuration replaces all three hooks.
	 */
	public void onPreStmtExecution(Unit unit, GlobalMessage globalMessage) {
	}

	public void onPostStmtExecution(Unit unit, GlobalMessage globalMessage) {
	}

	/**
	 * Prints each finding as one line.
	 */
	public void onExceptionProcess(Unit unit, GlobalMessage globalMessage, AbstractTorlavoException e) {
		// Goes to standard output, where the tests look for the exception's simple name.
		System.out.println(e.getClass().getSimpleName() + ": " + e.getMessage() + " at " + unit);
	}
}
