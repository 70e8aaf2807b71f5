package torlavo.entity.value;

import soot.jimple.Constant;

/**
 * A value whose constant is known.
 */
public interface IBasicConstant {

	/**
	 * The plain Java value of the constant.
	 */
	Object getConstantValue();

	/**
	 * The same constant as a Jimple constant.
	 */
	Constant getConstantObject();
}
