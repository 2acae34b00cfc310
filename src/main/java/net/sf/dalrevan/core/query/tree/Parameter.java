package net.sf.dalrevan.core.query.tree;

/** A parameter, written as "?" in the query. Its value is set on the
 * prepared statement.
 */
public class Parameter {
	private final int index;

	/**
	 * The parameters of a statement are numbered from 1, in the order of their "?".
	 */
	Parameter(int pIndex) {
		index = pIndex;
	}

	/** Returns the parameter's number.
	 * @return The parameter's number, counted from 1.
	 */
	public int getIndex() {
		return index;
	}
}
