package torlavo.execution.processor;

import torlavo.entity.ContextMessage;
import torlavo.entity.GlobalMessage;
import torlavo.exception.AbstractTorlavoException;

import java.util.List;

import soot.Unit;
import soot.jimple.Stmt;

/**
 * Executes one kind of statement on the symbolic state.
 */
public interface IStmtProcessor {

	/**
	 * Applies the statement to the state.
	 */
	void process(Stmt stmt, ContextMessage context, GlobalMessage globalMessage) throws AbstractTorlavoException;

	/**
	 * The units that follow the statement in the interprocedural graph.
	 */
	List<Unit> getSucceedUnitInICFG(Stmt stmt, ContextMessage context, GlobalMessage globalMessage)
			throws AbstractTorlavoException;
}
