/*
 * Holds a binary numeric expression as an operator string plus a left and a right numeric operand.
 * All three can be replaced after construction through their setters.
 */
package torlavo.entity.value.numeric.expr;

import torlavo.entity.value.numeric.AbstractNumericValue;

public class BasicBinopNumericExpr extends AbstractBasicNumericExpr {
	
	/**
	 * operator of the binomial expression
	 */
	private String operator;
	
	/**
	 * the left value of the binomial expression
	 */
	private AbstractNumericValue leftValue;
	
	/**
	 * the right value of the binomial expression
	 */
	private AbstractNumericValue rightValue;
	
	
	public String getOperator() {
		return operator;
	}


	public void setOperator(String operator) {
		this.operator = operator;
	}


	public AbstractNumericValue getLeftValue() {
		return leftValue;
	}


	public void setLeftValue(AbstractNumericValue leftValue) {
		this.leftValue = leftValue;
	}


	public AbstractNumericValue getRightValue() {
		return rightValue;
	}

	public void setRightValue(AbstractNumericValue rightValue) {
		this.rightValue = rightValue;
	}
	
	
	/**
	 * Takes the operands first and the operator last, which is not the order the fields are
	 * declared in, and stores all three as given.
	 */
	public BasicBinopNumericExpr(AbstractNumericValue leftValue, AbstractNumericValue rightValue, String operator) {
		this.leftValue = leftValue;
		this.rightValue = rightValue;
		this.operator = operator;
	}
	
	public void printNumericExpr() {}
}
