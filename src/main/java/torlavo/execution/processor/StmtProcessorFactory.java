/*
 * Maps each statement to one shared processor; the processors hold no fields, so sharing them
 * across paths is possible.
 */
package torlavo.execution.processor;

import torlavo.execution.processor.interprocedure.ICFGProcessor;

import soot.Unit;
import soot.jimple.AssignStmt;
import soot.jimple.IfStmt;
import soot.jimple.ReturnStmt;
import soot.jimple.ReturnVoidStmt;
import soot.jimple.Stmt;

/**
 * Gives the processor of each kind of unit.
 */
public class StmtProcessorFactory {

	private static final IStmtProcessor COMMON_PROCESSOR = new CommonStmtProcessor();

	private static final IStmtProcessor ASSIGN_PROCESSOR = new AssignStmtProcessor();

	private static final IStmtProcessor IF_PROCESSOR = new IfStmtProcessor();

	private static final IStmtProcessor ICFG_PROCESSOR = new ICFGProcessor();

	public static IStmtProcessor getUnitProcessor(Unit unit) {
		Stmt stmt = (Stmt) unit;
		// The invoke test comes first, so an assignment such as x = f() goes to the call
		// processor, not the assign one; returns go there too because they pop frames.
		if (stmt.containsInvokeExpr() || stmt instanceof ReturnStmt || stmt instanceof ReturnVoidStmt)
			return ICFG_PROCESSOR;
		if (stmt instanceof AssignStmt)
			return ASSIGN_PROCESSOR;
		if (stmt instanceof IfStmt)
			return IF_PROCESSOR;
		return COMMON_PROCESSOR;
	}
}
