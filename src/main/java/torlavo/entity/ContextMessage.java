package torlavo.entity;

import torlavo.entity.value.AbstractValue;

import java.util.HashMap;
import java.util.Map;

import soot.Local;
import soot.SootMethod;
import soot.Unit;
import soot.toolkits.graph.BriefUnitGraph;

/**
 * One call frame: the method, its graph and the values of its locals.
 */
public class ContextMessage implements Cloneable {

	private final SootMethod method;

	/**
	 * Built from the active body in the constructor, so a frame can only be made for a method with
	 * a body.
	 */
	private final BriefUnitGraph controlFlowGraph;

	private Map<Local, AbstractValue> localToValue = new HashMap<>();

	/**
	 * Copied on clone, like the locals.
	 */
	private Map<Unit, Integer> unitToInvokedTime = new HashMap<>();

	// Set when a callee returned, until the call site stores the returned value.
	private boolean process = false;

	private AbstractValue returnValue;

	// The call site in the caller, null for the bottom frame.
	private Unit callSite;

	public ContextMessage(SootMethod method) {
		this.method = method;
		this.controlFlowGraph = new BriefUnitGraph(method.retrieveActiveBody());
	}

	public SootMethod getMethod() {
		return method;
	}

	public BriefUnitGraph getControlFlowGraph() {
		return controlFlowGraph;
	}

	public Map<Local, AbstractValue> getLocalToValue() {
		return localToValue;
	}

	public Map<Unit, Integer> getUnitToInvokedTime() {
		return unitToInvokedTime;
	}

	public boolean isProcess() {
		return process;
	}

	public void setProcess(boolean process) {
		this.process = process;
	}

	public AbstractValue getReturnValue() {
		return returnValue;
	}

	public void setReturnValue(AbstractValue returnValue) {
		this.returnValue = returnValue;
	}

	public Unit getCallSite() {
		return callSite;
	}

	public void setCallSite(Unit callSite) {
		this.callSite = callSite;
	}

	/**
	 * The method, graph, return value and call site are shared with the copy. The maps are new,
	 * but the values in them are shared, so a heap object's fields written on one path show on the
	 * other.
	 */
	@Override
	public ContextMessage clone() throws CloneNotSupportedException {
		ContextMessage copy = (ContextMessage) super.clone();
		copy.localToValue = new HashMap<>(localToValue);
		copy.unitToInvokedTime = new HashMap<>(unitToInvokedTime);
		return copy;
	}
}
