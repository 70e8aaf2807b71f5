package torlavo.entity.value.numeric.expr;

import torlavo.entity.value.numeric.AbstractNumericValue;

/**
 * The base of numeric expressions.
 */
public abstract class AbstractBasicNumericExpr extends AbstractNumericValue {
}
