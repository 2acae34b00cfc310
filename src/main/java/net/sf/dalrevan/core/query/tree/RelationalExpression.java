package net.sf.dalrevan.core.query.tree;

import java.util.ArrayList;
import java.util.List;

/** Abstract base class of the comparisons between two items.
 * Internally, the items are simply stored in a list.
 */
public abstract class RelationalExpression {
	private final List<Object> items = new ArrayList<Object>();

	/**
	 * Operands are kept in order, left then right.
	 */
	RelationalExpression(Object pItem1, Object pItem2) {
		items.add(pItem1);
		items.add(pItem2);
	}

	/** Returns the list of items, the left hand side first.
	 * @return The compared items.
	 */
	public List<Object> getItems() {
		return items;
	}

	/** Returns the left hand side.
	 * @return The first item.
	 */
	public Object getItem1() {
		return items.get(0);
	}

	/** Returns the right hand side.
	 * @return The second item.
	 */
	public Object getItem2() {
		return items.get(1);
	}
}
