/**
 * Its methods return 1 or 0 by testing values from different sources: a parameter, a field set by
 * the constructor, a private method's result, a JDK call, or a conditionally reassigned local;
 * badCast casts a String to Integer, which throws ClassCastException.
 */
public class Sample {
	int flag;

	public Sample() {
		flag = 1;
	}

	public int onParameter(int x) {
		if (x > 0)
			return 1;
		return 0;
	}

	public int onField() {
		if (flag == 1)
			return 1;
		return 0;
	}

	public Integer badCast() {
		Object o = "abc";
		return (Integer) o;
	}

	public int onCall() {
		int r = seven();
		if (r == 7)
			return 1;
		return 0;
	}

	public int onJdkCall(String s) {
		if (s.length() == 3)
			return 1;
		return 0;
	}

	public int onCopy(int x) {
		int y = 1;
		if (x > 0)
			y = 2;
		if (y == 1)
			return 1;
		return 0;
	}

	private int seven() {
		return 7;
	}
}
abstract class Shape {
	abstract int area();
}
