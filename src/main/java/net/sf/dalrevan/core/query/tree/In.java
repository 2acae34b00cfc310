package net.sf.dalrevan.core.query.tree;

import java.util.List;

/**
 * <p>An "in" expression, consisting of a left hand side,
 * a list of values, and a flag for negation.</p>
 */
public class In {
	private final Object lhs;
	private final List<?> rhs;
	private final boolean not;
	/**
	 * The right hand side list is stored as passed; the negation flag is exposed through isNot().
	 */
	public In(Object pLhs, List<?> pRhs, boolean pNot) {
		lhs = pLhs;
		rhs = pRhs;
		not = pNot;
	}
	public Object getLhs() {
		return lhs;
	}
	public List<?> getRhs() {
		return rhs;
	}
	public boolean isNot() {
		return not;
	}
	
}
