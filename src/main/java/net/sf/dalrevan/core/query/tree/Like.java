/*
 * XQueryGenerator emits this as sxsLike.sxsLike(item1,item2), since XQuery has no like.
 */
package net.sf.dalrevan.core.query.tree;

/**
 * <p>A "like" expression.</p>
 */
public class Like extends RelationalExpression {
	Like(Object pItem1, Object pItem2) {
		super(pItem1, pItem2);
	}
}
