package net.sf.dalrevan.core.query.tree;

/**
 * <p>A less-than comparison of two expressions.</p>
 */
public class Lt extends RelationalExpression {
	/**
	 * Operands are kept in order, left then right.
	 */
	Lt(Object pItem1, Object pItem2) {
		super(pItem1, pItem2);
	}
}
