/*
 * Implements the EqualityExpression marker, which it shares only with Eq.
 */
package net.sf.dalrevan.core.query.tree;

/**
 * <p>A negated equality comparison.</p>
 */
public class Ne extends RelationalExpression implements EqualityExpression {
	Ne(Object pItem1, Object pItem2) {
		super(pItem1, pItem2);
	}
}
