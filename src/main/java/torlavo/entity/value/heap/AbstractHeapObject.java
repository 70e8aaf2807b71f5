package torlavo.entity.value.heap;

import torlavo.entity.value.AbstractValue;

import java.util.HashMap;
import java.util.Map;

import soot.SootField;
import soot.Type;

/**
 * An object on the heap: its type and the values of its fields.
 */
public abstract class AbstractHeapObject extends AbstractValue {

	private final Type type;

	/**
	 * Belongs to this object. Frames cloned from one another share the object, and so share this
	 * map.
	 */
	private final Map<SootField, AbstractValue> fieldToValue = new HashMap<>();

	public AbstractHeapObject(Type type) {
		this.type = type;
	}

	public Type getType() {
		return type;
	}

	/**
	 * A field never written reads as a new entry value, kept so later reads agree.
	 */
	public AbstractValue getFieldValue(SootField field) {
		// A field that was given null counts as written, because the check uses containsKey.
		if (!fieldToValue.containsKey(field))
			fieldToValue.put(field, newEntryValue(field.getType()));
		return fieldToValue.get(field);
	}

	public void setFieldValue(SootField field, AbstractValue value) {
		fieldToValue.put(field, value);
	}
}
