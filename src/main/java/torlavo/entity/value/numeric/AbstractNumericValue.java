package torlavo.entity.value.numeric;

import torlavo.entity.value.AbstractValue;

/**
 * The base of numeric values.
 */
public abstract class AbstractNumericValue extends AbstractValue {
}
