/*
 * Wraps a Soot class constant as an analysis value and builds such constants from types. The
 * factory maps each boxed wrapper type name to the class constant of its primitive type, so a
 * value typed java.lang.Integer yields the constant for int. Any other type keeps its own class
 * constant.
 */
package torlavo.entity.value.reflect;

import torlavo.entity.value.AbstractValue;
import torlavo.entity.value.IBasicConstant;

import soot.BooleanType;
import soot.ByteType;
import soot.CharType;
import soot.DoubleType;
import soot.FloatType;
import soot.IntType;
import soot.LongType;
import soot.ShortType;
import soot.Type;
import soot.jimple.ClassConstant;
import soot.jimple.Constant;

/**
 * The class constant
 */
public class BasicClassConstant extends AbstractValue implements IBasicConstant {

	// The constant
	private ClassConstant classConstant;

	public ClassConstant getClassConstant() {
		return classConstant;
	}

	public BasicClassConstant(ClassConstant theConstant) {

		this.classConstant = theConstant;
	}

	@Override
	public Object getConstantValue() {
		// Returns the raw value string held by the wrapped ClassConstant, not a loaded class.
		return classConstant.value;
	}

	@Override
	public Constant getConstantObject() {
		return classConstant;
	}
	
	
public static BasicClassConstant fromType(Type t) {
		
		BasicClassConstant cc = null;
		
		// Matches on the type's printed name, so only the eight boxed wrapper names listed take a
		// primitive branch; for example java.lang.Long becomes the long class constant, while
		// java.lang.String falls to the default.
		switch(t.toString()) {
		case "java.lang.Boolean":
			cc = new BasicClassConstant(ClassConstant.fromType(BooleanType.v()));
			break;
		case "java.lang.Character":
			cc = new BasicClassConstant(ClassConstant.fromType(CharType.v()));
			break;
		case "java.lang.Byte":
			cc = new BasicClassConstant(ClassConstant.fromType(ByteType.v()));
			break;
		case "java.lang.Short":
			cc = new BasicClassConstant(ClassConstant.fromType(ShortType.v()));
			break;
		case "java.lang.Integer":
			cc = new BasicClassConstant(ClassConstant.fromType(IntType.v()));
			break;
		case "java.lang.Float":
			cc = new BasicClassConstant(ClassConstant.fromType(FloatType.v()));
			break;
		case "java.lang.Long":
			cc = new BasicClassConstant(ClassConstant.fromType(LongType.v()));
			break;
		case "java.lang.Double":
			cc = new BasicClassConstant(ClassConstant.fromType(DoubleType.v()));
			break;
		default:
			// Every other type, including the primitive types themselves, is wrapped unchanged.
			cc = new BasicClassConstant(ClassConstant.fromType(t));
		}
		
		return cc;
	}
}
