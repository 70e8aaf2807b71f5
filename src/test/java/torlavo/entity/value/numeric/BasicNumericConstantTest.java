/*
 * Tests equality of BasicNumericConstant wrappers built from Soot Jimple int and long constants.
 */
package torlavo.entity.value.numeric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import soot.jimple.IntConstant;
import soot.jimple.LongConstant;

public class BasicNumericConstantTest {

	@Test
	public void equalWrappersHoldEqualConstants() {
		assertEquals(new BasicNumericConstant(IntConstant.v(5)), new BasicNumericConstant(IntConstant.v(5)));
		// Both hold the value 5 but as different constant types, so the wrappers must not be
		// equal.
		assertNotEquals(new BasicNumericConstant(IntConstant.v(5)),
				new BasicNumericConstant(LongConstant.v(5)));
	}
}
