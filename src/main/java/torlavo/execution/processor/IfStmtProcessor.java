/*
 * Picks the successors of a conditional jump by evaluating both operands in the frame, following
 * one edge when the outcome is known and both otherwise; process stays the inherited no-op.
 */
package torlavo.execution.processor;

import torlavo.entity.ContextMessage;
import torlavo.entity.GlobalMessage;
import torlavo.entity.value.AbstractValue;
import torlavo.entity.value.numeric.BasicNumericConstant;
import torlavo.exception.AbstractTorlavoException;

import java.util.Collections;
import java.util.List;

import soot.Unit;
import soot.jimple.ConditionExpr;
import soot.jimple.IfStmt;
import soot.jimple.IntConstant;
import soot.jimple.Stmt;
import soot.jimple.toolkits.scalar.Evaluator;

/**
 * A branch: only the selected branch follows when both sides are numeric constants, else both.
 */
public class IfStmtProcessor extends CommonStmtProcessor {

	@Override
	public List<Unit> getSucceedUnitInICFG(Stmt stmt, ContextMessage context, GlobalMessage globalMessage)
			throws AbstractTorlavoException {
		IfStmt ifStmt = (IfStmt) stmt;
		ConditionExpr condition = (ConditionExpr) ifStmt.getCondition();
		AbstractValue left = AssignStmtProcessor.evaluate(condition.getOp1(), context);
		AbstractValue right = AssignStmtProcessor.evaluate(condition.getOp2(), context);

		// An unknown operand, a null constant included, keeps both graph edges, so the path forks.
		if (!(left instanceof BasicNumericConstant && right instanceof BasicNumericConstant))
			return super.getSucceedUnitInICFG(stmt, context, globalMessage);

		// The condition is cloned so that setting constant operands leaves the statement in the
		// method body untouched.
		ConditionExpr decided = (ConditionExpr) condition.clone();
		decided.setOp1(((BasicNumericConstant) left).getConstantObject());
		decided.setOp2(((BasicNumericConstant) right).getConstantObject());
		// Evaluator yields IntConstant 1 for true, e.g. 3 < 5 jumps to the target while 5 < 3
		// falls through to the next unit in the body.
		if (IntConstant.v(1).equals(Evaluator.getConstantValueOf(decided)))
			return Collections.singletonList(ifStmt.getTarget());
		return Collections.singletonList(context.getMethod().getActiveBody().getUnits().getSuccOf(ifStmt));
	}
}
