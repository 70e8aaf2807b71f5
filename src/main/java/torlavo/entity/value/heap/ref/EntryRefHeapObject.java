package torlavo.entity.value.heap.ref;

import torlavo.entity.value.heap.AbstractHeapObject;

import soot.Type;

/**
 * An object from outside the path, whose real class may be any subtype of its type.
 */
public class EntryRefHeapObject extends AbstractHeapObject {

	/**
	 * Also built for a new expression, so a cast is never checked on such an object.
	 */
	public EntryRefHeapObject(Type type) {
		super(type);
	}
}
