/*
 * Executes assignments on one frame: evaluate turns a Jimple value into a symbolic value and store
 * writes it into a local or a heap object's field. Both are static and are reused by the branch
 * and call processors for operands, arguments and return values. Constants become basic constant
 * values, unknown sources become fresh entry values, and modelled runtime errors are thrown as
 * analysis exceptions.
 */
package torlavo.execution.processor;

import torlavo.entity.ContextMessage;
import torlavo.entity.GlobalMessage;
import torlavo.entity.value.AbstractValue;
import torlavo.entity.value.heap.AbstractHeapObject;
import torlavo.entity.value.heap.ref.EntryRefHeapObject;
import torlavo.entity.value.numeric.AbstractNumericValue;
import torlavo.entity.value.numeric.BasicNumericConstant;
import torlavo.entity.value.numeric.expr.BasicBinopNumericExpr;
import torlavo.entity.value.reflect.BasicClassConstant;
import torlavo.entity.value.string.BasicStringConstant;
import torlavo.exception.AbstractTorlavoException;
import torlavo.exception.analysis.TorlavoClassCastException;
import torlavo.exception.analysis.TorlavoNoSuchElementException;

import soot.Local;
import soot.PrimType;
import soot.Scene;
import soot.SootFieldRef;
import soot.Value;
import soot.jimple.AssignStmt;
import soot.jimple.BinopExpr;
import soot.jimple.CastExpr;
import soot.jimple.ClassConstant;
import soot.jimple.InstanceFieldRef;
import soot.jimple.NewExpr;
import soot.jimple.NullConstant;
import soot.jimple.NumericConstant;
import soot.jimple.StaticFieldRef;
import soot.jimple.Stmt;
import soot.jimple.StringConstant;

/**
 * An assignment: the right side is evaluated and stored into the left side.
 */
public class AssignStmtProcessor extends CommonStmtProcessor {

	@Override
	public void process(Stmt stmt, ContextMessage context, GlobalMessage globalMessage)
			throws AbstractTorlavoException {
		AssignStmt assignStmt = (AssignStmt) stmt;
		// The right side is evaluated first, so a failing evaluation leaves the frame unchanged.
		store(assignStmt.getLeftOp(), evaluate(assignStmt.getRightOp(), context), context);
	}

	/**
	 * Stores a value into a local or a field of a heap object; static fields and array elements are not kept.
	 */
	public static void store(Value left, AbstractValue value, ContextMessage context) throws AbstractTorlavoException {
		if (left instanceof Local) {
			context.getLocalToValue().put((Local) left, value);
		} else if (left instanceof InstanceFieldRef) {
			// The field is written on the object the base holds, so every local referring to that
			// object sees the new value.
			InstanceFieldRef fieldRef = (InstanceFieldRef) left;
			((AbstractHeapObject) evaluate(fieldRef.getBase(), context)).setFieldValue(fieldRef.getField(), value);
		}
	}

	/**
	 * The symbolic value of a Jimple value in a frame.
	 */
	public static AbstractValue evaluate(Value value, ContextMessage context) throws AbstractTorlavoException {
		if (value instanceof Local) {
			// containsKey is needed because a local holding the null reference maps to null; a
			// local never assigned on this path raises TorlavoNoSuchElementException.
			if (!context.getLocalToValue().containsKey(value))
				throw new TorlavoNoSuchElementException("No value for local " + value);
			return context.getLocalToValue().get(value);
		}
		if (value instanceof NumericConstant)
			return new BasicNumericConstant((NumericConstant) value);
		if (value instanceof StringConstant)
			return new BasicStringConstant((StringConstant) value);
		if (value instanceof ClassConstant)
			return new BasicClassConstant((ClassConstant) value);
		// The null reference is modelled as Java null, so callers of evaluate must accept null
		// values.
		if (value instanceof NullConstant)
			return null;

		// The static field TYPE of a boxed class, as int.class is compiled.
		if (value instanceof StaticFieldRef && ((StaticFieldRef) value).getFieldRef().name().equals("TYPE")) {
			SootFieldRef fieldRef = ((StaticFieldRef) value).getFieldRef();
			BasicClassConstant classConstant = BasicClassConstant.fromType(fieldRef.declaringClass().getType());
			// Only a class constant of a primitive type is returned; any other field named TYPE
			// falls through to the entry value at the end.
			if (classConstant.getClassConstant().toSootType() instanceof PrimType)
				return classConstant;
		}
		if (value instanceof InstanceFieldRef) {
			InstanceFieldRef fieldRef = (InstanceFieldRef) value;
			return ((AbstractHeapObject) evaluate(fieldRef.getBase(), context)).getFieldValue(fieldRef.getField());
		}
		if (value instanceof BinopExpr) {
			BinopExpr binop = (BinopExpr) value;
			AbstractValue left = evaluate(binop.getOp1(), context);
			AbstractValue right = evaluate(binop.getOp2(), context);
			// A string, class constant, object or null operand raises TorlavoClassCastException.
			if (!(left instanceof AbstractNumericValue && right instanceof AbstractNumericValue))
				throw new TorlavoClassCastException("Operand not numeric in " + value);
			// The expression only records its operands and operator, e.g. i0 + 1 keeps the entry
			// value, the constant 1 and "+", with trim removing Soot's padding around the symbol.
			return new BasicBinopNumericExpr((AbstractNumericValue) left, (AbstractNumericValue) right,
					binop.getSymbol().trim());
		}
		if (value instanceof CastExpr) {
			CastExpr cast = (CastExpr) value;
			AbstractValue operand = evaluate(cast.getOp(), context);
			// A primitive cast discards what is known, e.g. (long) 5 gives a fresh unknown rather
			// than the constant.
			if (cast.getCastType() instanceof PrimType)
				return AbstractValue.newEntryValue(cast.getCastType());
			// Only an object whose class is known can fail the cast.
			if (operand instanceof AbstractHeapObject && !(operand instanceof EntryRefHeapObject) && !Scene.v()
					.getOrMakeFastHierarchy().canStoreType(((AbstractHeapObject) operand).getType(), cast.getCastType()))
				throw new TorlavoClassCastException(((AbstractHeapObject) operand).getType() + " can not be cast to "
						+ cast.getCastType());
			return operand;
		}
		// A new object is an entry object of the allocated type, so later casts of it skip the
		// hierarchy check.
		if (value instanceof NewExpr)
			return new EntryRefHeapObject(value.getType());
		// Anything else, such as an array element or a static field, is a fresh unknown on each
		// evaluation, so two reads need not agree.
		return AbstractValue.newEntryValue(value.getType());
	}
}
