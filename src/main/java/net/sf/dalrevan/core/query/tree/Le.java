package net.sf.dalrevan.core.query.tree;

/** A less-than-or-equal relation between two
 * objects, which is stored internally as a
 * list.
 */
public class Le extends RelationalExpression {
	/**
	 * Operands are kept in order, left then right.
	 */
	Le(Object pItem1, Object pItem2) {
		super(pItem1, pItem2);
	}
}
