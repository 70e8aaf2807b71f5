/*
 * Represents a string literal as a heap object of type java.lang.String that also exposes its
 * constant. Equality and hashing use only the literal's text, so two wrappers of equal strings
 * count as the same object.
 */
package torlavo.entity.value.string;

import torlavo.entity.value.IBasicConstant;
import torlavo.entity.value.heap.AbstractHeapObject;

import soot.Scene;
import soot.jimple.Constant;
import soot.jimple.StringConstant;

/**
 * The basic string constant
 */
public class BasicStringConstant extends AbstractHeapObject implements IBasicConstant {

	// The string constant
	private StringConstant stringConstant;

	public void setStringValue(StringConstant stringValue) {
		this.stringConstant = stringValue;
	}

	public BasicStringConstant(StringConstant sc) {
		// java.lang.String must be loadable in the Scene before construction, because the result
		// of the lookup is dereferenced directly.
		super(Scene.v().getSootClassUnsafe("java.lang.String").getType());
		this.stringConstant = sc;
	}

	@Override
	public int hashCode() {
		return stringConstant.value.hashCode();
	}

	@Override
	public boolean equals(Object other) {
		if (other instanceof BasicStringConstant) {
			return (this.stringConstant.value.equals(((BasicStringConstant) other).stringConstant.value));
		}
		return false;
	}

	@Override
	public Object getConstantValue() {
		return stringConstant.value;
	}

	@Override
	public Constant getConstantObject() {
		return stringConstant;
	}
}
