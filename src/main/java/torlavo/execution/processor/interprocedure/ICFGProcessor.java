/*
 * Moves a path across method boundaries. A call to a concrete application method evaluates its
 * receiver and arguments and pushes a new frame, and getSucceedUnitInICFG then enters at the
 * callee's heads. A return in a callee pops its frame, marks the caller with the process flag and
 * the returned value, and names the call site as successor, so the call site runs twice and the
 * second visit only stores the result. An assigned result of a call that is not followed becomes a
 * fresh entry value.
 */
package torlavo.execution.processor.interprocedure;

import torlavo.entity.ContextMessage;
import torlavo.entity.GlobalMessage;
import torlavo.entity.value.AbstractValue;
import torlavo.exception.AbstractTorlavoException;
import torlavo.exception.entity.SymbolicValueProcessException;
import torlavo.execution.processor.AssignStmtProcessor;
import torlavo.execution.processor.CommonStmtProcessor;
import torlavo.util.CFGProcess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import soot.Body;
import soot.SootMethod;
import soot.Type;
import soot.Unit;
import soot.Value;
import soot.jimple.AssignStmt;
import soot.jimple.InstanceInvokeExpr;
import soot.jimple.InvokeExpr;
import soot.jimple.ReturnStmt;
import soot.jimple.Stmt;

/**
 * Calls and returns: a call into the analysed code pushes a frame, its return pops it and goes
 * back to the call site.
 */
public class ICFGProcessor extends CommonStmtProcessor {

	/**
	 * The frame of a method entered from outside: each parameter gets a new entry value.
	 */
	public static ContextMessage buildDummyContext(SootMethod method, AbstractValue thisValue)
			throws SymbolicValueProcessException {
		List<AbstractValue> parameterValues = new ArrayList<>();
		for (Type type : method.getParameterTypes())
			parameterValues.add(AbstractValue.newEntryValue(type));
		return buildContext(method, thisValue, parameterValues);
	}

	private static ContextMessage buildContext(SootMethod method, AbstractValue thisValue,
			List<AbstractValue> parameterValues) throws SymbolicValueProcessException {
		// Abstract, native and phantom methods have no body and raise
		// SymbolicValueProcessException.
		if (!method.isConcrete())
			throw new SymbolicValueProcessException("No body in " + method.getSignature());

		ContextMessage context = new ContextMessage(method);
		Body body = method.getActiveBody();
		if (!method.isStatic())
			context.getLocalToValue().put(body.getThisLocal(), thisValue);
		// Values bind by position, value i to parameter local i.
		for (int i = 0; i < parameterValues.size(); i++)
			context.getLocalToValue().put(body.getParameterLocal(i), parameterValues.get(i));
		return context;
	}

	@Override
	public void process(Stmt stmt, ContextMessage context, GlobalMessage globalMessage)
			throws AbstractTorlavoException {
		if (context.isProcess()) {
			// Second visit of the call site: the callee has returned.
			if (stmt instanceof AssignStmt)
				AssignStmtProcessor.store(((AssignStmt) stmt).getLeftOp(), context.getReturnValue(), context);
			// Cleared so that the next arrival at this unit, e.g. in a loop, makes the call again.
			context.setProcess(false);
		} else if (!stmt.containsInvokeExpr()) {
			// A return; the bottom frame ends the path.
			if (globalMessage.getContextStack().size() > 1) {
				// Evaluated in the callee's frame before the pop, since its locals are gone
				// afterwards; a void return passes null.
				AbstractValue returnValue = stmt instanceof ReturnStmt
						? AssignStmtProcessor.evaluate(((ReturnStmt) stmt).getOp(), context)
						: null;
				globalMessage.getContextStack().pop();
				ContextMessage caller = globalMessage.getContextStack().peek();
				caller.setProcess(true);
				caller.setReturnValue(returnValue);
			}
		} else {
			InvokeExpr invokeExpr = stmt.getInvokeExpr();
			SootMethod callee = invokeExpr.getMethod();
			// The statically named method is followed; no dispatch on the receiver's type happens
			// here.
			if (callee.getDeclaringClass().isApplicationClass() && callee.isConcrete()) {
				List<AbstractValue> argumentValues = new ArrayList<>();
				for (Value argument : invokeExpr.getArgs())
					argumentValues.add(AssignStmtProcessor.evaluate(argument, context));
				AbstractValue receiver = invokeExpr instanceof InstanceInvokeExpr
						? AssignStmtProcessor.evaluate(((InstanceInvokeExpr) invokeExpr).getBase(), context)
						: null;

				ContextMessage calleeContext = buildContext(callee, receiver, argumentValues);
				calleeContext.setCallSite(stmt);
				globalMessage.pushNewContext(calleeContext);
			} else if (stmt instanceof AssignStmt) {
				// The unknown result has the declared return type; a call statement without an
				// assignment changes nothing.
				AssignStmtProcessor.store(((AssignStmt) stmt).getLeftOp(),
						AbstractValue.newEntryValue(callee.getReturnType()), context);
			}
		}
	}

	@Override
	public List<Unit> getSucceedUnitInICFG(Stmt stmt, ContextMessage context, GlobalMessage globalMessage)
			throws AbstractTorlavoException {
		// After a return the single successor is the caller's call site; the bottom frame has
		// none, which ends the path.
		if (!stmt.containsInvokeExpr())
			return context.getCallSite() == null ? Collections.<Unit>emptyList()
					: Collections.singletonList(context.getCallSite());
		// A different top frame means process pushed a callee for this call, so the path enters at
		// its heads minus handler entries; otherwise the call was not followed or this is the
		// second visit.
		ContextMessage top = globalMessage.getContextStack().peek();
		if (top != context)
			return CFGProcess.getValidHeads(top.getControlFlowGraph().getHeads());
		return super.getSucceedUnitInICFG(stmt, context, globalMessage);
	}
}
