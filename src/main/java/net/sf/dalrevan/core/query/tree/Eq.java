package net.sf.dalrevan.core.query.tree;

/** An equality comparison.
 * Internally, the items are simply stored in a list
 * (see {@link RelationalExpression#getItems()}).
 */
public class Eq extends RelationalExpression implements EqualityExpression {
	/**
	 * The EqualityExpression marker lets Eq and Ne be handled together.
	 */
	Eq(Object pItem1, Object pItem2) {
		super(pItem1, pItem2);
	}
}
