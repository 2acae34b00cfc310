package net.sf.dalrevan.core.query.tree;

/** A logical AND expression.
 * Internally, the items are simply stored in a list
 * (see {@link LogicalExpression#getItems()}).
 */
public class And extends LogicalExpression {
	/**
	 * The two operands are kept in order by LogicalExpression.
	 */
	And(Object pItem1, Object pItem2) {
		super(pItem1, pItem2);
	}
}
