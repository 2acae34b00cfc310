package net.sf.dalrevan.core.query.tree;

/**
 * <p>A marker interface, which is used to mark {@link Eq} and {@link Ne}
 * instances.</p>
 */
public interface EqualityExpression {

}
