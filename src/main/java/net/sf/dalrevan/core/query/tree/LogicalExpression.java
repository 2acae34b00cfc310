package net.sf.dalrevan.core.query.tree;

import java.util.ArrayList;
import java.util.List;

/** A logical expression, which is simply stored internally as a list.
 */
public abstract class LogicalExpression {
	private final List<Object> items = new ArrayList<Object>();

	/**
	 * A logical expression always starts with exactly two operands. getItems() returns the list
	 * itself, so the operands can be read in order.
	 */
	LogicalExpression(Object pItem1, Object pItem2) {
		items.add(pItem1);
		items.add(pItem2);
	}

	/** Returns the list items of this logical expression,
	 * containing the operand expressions.
	 * @return the list items of this logical expression.
	 */
	public List<Object> getItems() {
		return items;
	}

}
