/*
 * State of one explored path: a stack of call frames with the executing frame on top, the path's
 * length counter and its recorded statement strings; clone forks a path so the two branches can
 * diverge.
 */
package torlavo.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * The state of one path: its call frames, its information and its statements.
 */
public class GlobalMessage implements Cloneable {

	private final PathInfo.PathType pathType;

	private Stack<ContextMessage> contextStack = new Stack<>();

	private PathInfo currentPathInfo = new PathInfo();

	private List<String> stmtList = new ArrayList<>();

	public GlobalMessage(PathInfo.PathType pathType) {
		this.pathType = pathType;
	}

	public Stack<ContextMessage> getContextStack() {
		return contextStack;
	}

	public void pushNewContext(ContextMessage context) {
		contextStack.push(context);
	}

	public PathInfo getCurrentPathInfo() {
		return currentPathInfo;
	}

	public void setCurrentPathInfo(PathInfo pathInfo) {
		this.currentPathInfo = pathInfo;
	}

	public List<String> getStmtList() {
		return stmtList;
	}

	/**
	 * An independent path: its own frames, statements and path information.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		GlobalMessage copy = (GlobalMessage) super.clone();
		// Stack iterates from bottom to top, so pushing the cloned frames in that order keeps the
		// copy's top frame matching the original's.
		copy.contextStack = new Stack<>();
		// Each frame gets its own locals map and counters, but the values in them, heap objects
		// included, stay shared between both paths.
		for (ContextMessage context : contextStack)
			copy.contextStack.push(context.clone());
		copy.currentPathInfo = currentPathInfo.clone();
		copy.stmtList = new ArrayList<>(stmtList);
		return copy;
	}
}
