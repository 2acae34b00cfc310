package net.sf.dalrevan.core.query.tree;

/**
 * <p>A greater-than-or-equals comparison of two expressions.</p>
 */
public class Ge extends RelationalExpression {
	/**
	 * Operands are kept in order, left then right.
	 */
	Ge(Object pItem1, Object pItem2) {
		super(pItem1, pItem2);
	}
}
