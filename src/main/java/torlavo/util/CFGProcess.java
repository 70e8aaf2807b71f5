package torlavo.util;

import java.util.ArrayList;
import java.util.List;

import soot.Unit;
import soot.jimple.CaughtExceptionRef;
import soot.jimple.IdentityStmt;

/**
 * Helpers on control-flow graphs.
 */
public class CFGProcess {

	/**
	 * The heads that are not the start of an exception handler.
	 */
	public static List<Unit> getValidHeads(List<Unit> heads) {
		List<Unit> validHeads = new ArrayList<>();
		for (Unit head : heads) {
			// A handler starts with an identity statement taking @caughtexception. No normal edge
			// reaches it, so the graph lists it as a head.
			if (!(head instanceof IdentityStmt && ((IdentityStmt) head).getRightOp() instanceof CaughtExceptionRef))
				validHeads.add(head);
		}
		return validHeads;
	}
}
