/*
 * Default processor: process changes nothing and the successors come from the frame's own graph;
 * the assign, branch and call processors extend it to reuse these successors.
 */
package torlavo.execution.processor;

import torlavo.entity.ContextMessage;
import torlavo.entity.GlobalMessage;
import torlavo.exception.AbstractTorlavoException;

import java.util.List;

import soot.Unit;
import soot.jimple.Stmt;

/**
 * A statement that changes nothing and continues with the graph's successors.
 */
public class CommonStmtProcessor implements IStmtProcessor {

	@Override
	public void process(Stmt stmt, ContextMessage context, GlobalMessage globalMessage)
			throws AbstractTorlavoException {
	}

	@Override
	public List<Unit> getSucceedUnitInICFG(Stmt stmt, ContextMessage context, GlobalMessage globalMessage)
			throws AbstractTorlavoException {
		// BriefUnitGraph has no exceptional edges, so exception handlers are not reached from
		// here.
		return context.getControlFlowGraph().getSuccsOf(stmt);
	}
}
