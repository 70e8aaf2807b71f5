package torlavo.entity;

/**
 * The information of one path.
 */
public class PathInfo implements Cloneable {

	public enum PathType {
		InitMethod
	}

	// The number of units executed on the path.
	private int length = 0;

	public int getLength() {
		return length;
	}

	public void addLength() {
		length++;
	}

	/**
	 * The only field is an int, so a shallow copy is independent.
	 */
	@Override
	public PathInfo clone() throws CloneNotSupportedException {
		return (PathInfo) super.clone();
	}
}
