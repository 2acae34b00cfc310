package net.sf.dalrevan.core.query.tree;

/** A logical OR expression.
 * Internally, the items are simply stored in a list
 * (see {@link LogicalExpression#getItems()}).
 */
public class Or extends LogicalExpression {
	/**
	 * The two operands are kept in order by LogicalExpression.
	 */
	Or(Object pItem1, Object pItem2) {
		super(pItem1, pItem2);
	}
}
