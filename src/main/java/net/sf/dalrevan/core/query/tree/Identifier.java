package net.sf.dalrevan.core.query.tree;

/**
 * <p>An identifier, which is simply stored internally as
 * a string value: a logical path, which is parsed and
 * resolved by the query generators.</p>
 */
public class Identifier {
	private final String path;

	Identifier(String pPath) {
		// Rejecting null here lets getPath() promise a non-null value. The path format is checked
		// only by the generators.
		if (pPath == null) {
			throw new IllegalArgumentException("The path must not be null.");
		}
		path = pPath;
	}
	/**
	 * <p>Returns the logical path of this identifier.</p>
	 * @return The logical path, never null.
	 */
	public String getPath() {
		return path;
	}
}
