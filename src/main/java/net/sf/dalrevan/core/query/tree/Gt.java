package net.sf.dalrevan.core.query.tree;

/**
 * <p>A greater-than comparison of two expressions.</p> 
 */
public class Gt extends RelationalExpression {
	/**
	 * Operands are kept in order, left then right.
	 */
	Gt(Object pItem1, Object pItem2) {
		super(pItem1, pItem2);
	}
}
