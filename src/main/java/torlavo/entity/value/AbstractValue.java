package torlavo.entity.value;

import torlavo.entity.value.heap.ref.EntryRefHeapObject;
import torlavo.entity.value.numeric.EntryNumericValue;

import soot.PrimType;
import soot.Type;

/**
 * The base of every symbolic value.
 */
public abstract class AbstractValue {

	/**
	 * A new unknown value of a type that comes from outside the path.
	 */
	public static AbstractValue newEntryValue(Type type) {
		// Primitive types get a numeric value. Every other type, including arrays, gets a heap
		// object.
		if (type instanceof PrimType)
			return new EntryNumericValue();
		return new EntryRefHeapObject(type);
	}
}
