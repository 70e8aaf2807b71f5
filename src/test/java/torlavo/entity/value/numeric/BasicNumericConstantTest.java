package torlavo.entity.value.numeric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import soot.jimple.FloatConstant;
import soot.jimple.IntConstant;

public class BasicNumericConstantTest {

	@Test
	public void equalWrappersHoldEqualConstants() {
		assertEquals(new BasicNumericConstant(IntConstant.v(5)), new BasicNumericConstant(IntConstant.v(5)));
		assertNotEquals(new BasicNumericConstant(IntConstant.v(1065353216)),
				new BasicNumericConstant(FloatConstant.v(1.0f)));
	}
}
