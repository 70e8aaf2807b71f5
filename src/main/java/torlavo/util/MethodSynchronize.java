package torlavo.util;

import java.util.ArrayList;
import java.util.List;

import soot.SootClass;
import soot.SootMethod;

/**
 * Reads the methods of a class under its lock.
 */
public class MethodSynchronize {

	public static List<SootMethod> getSootMethods(SootClass sootClass) {
		synchronized (sootClass) {
			// Copied so the caller can iterate without holding the lock.
			return new ArrayList<>(sootClass.getMethods());
		}
	}
}
