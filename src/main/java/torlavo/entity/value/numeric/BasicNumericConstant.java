/*
 * Wraps a Soot numeric constant as an analysis value and can unbox its payload. Equality and
 * hashing both delegate to the wrapped constant, so two wrappers match exactly when their
 * constants do.
 */
package torlavo.entity.value.numeric;

import torlavo.entity.value.IBasicConstant;

import soot.jimple.Constant;
import soot.jimple.DoubleConstant;
import soot.jimple.FloatConstant;
import soot.jimple.IntConstant;
import soot.jimple.LongConstant;
import soot.jimple.NumericConstant;

/**
 * The basic numeric constant
 * 
 */
public class BasicNumericConstant extends AbstractNumericValue implements IBasicConstant{

	// The number constant
	private NumericConstant numericConstant;

	public NumericConstant getNumericValue() {
		return numericConstant;
	}


	public void setNumericValue(NumericConstant value) {
		this.numericConstant = value;
	}

	
	public BasicNumericConstant(NumericConstant nc) {
		super();
		this.numericConstant = nc;
	}
	
	@Override
	public int hashCode() {
		// Agrees with equals because both read only the wrapped constant; a null constant makes
		// this throw a NullPointerException.
		return numericConstant.hashCode();
	}
	
	@Override
	public boolean equals(Object other) {
		// Two wrappers are equal when their constants are.
		if (other instanceof BasicNumericConstant) {
			if (numericConstant.equals(((BasicNumericConstant) other).numericConstant))
				return true;
			return false;
		}
		return false;
	}

	/** 
	 * Get the value of constant. e.g. int, float, long, double.
	 */
	@Override
	public Object getConstantValue() {

		// Tests the four concrete subtypes in turn and autoboxes the primitive field, so an
		// IntConstant of 5 comes back as Integer 5. Any other NumericConstant subtype gives null.
		if (numericConstant instanceof IntConstant)
			return ((IntConstant) numericConstant).value;
		
		if (numericConstant instanceof LongConstant)
			return ((LongConstant) numericConstant).value;
		
		if (numericConstant instanceof DoubleConstant)
			return ((DoubleConstant) numericConstant).value;

		if (numericConstant instanceof FloatConstant)
			return ((FloatConstant) numericConstant).value;
		
		return null;
	}

	@Override
	public Constant getConstantObject() {
		return numericConstant;
	}
}
