package net.sf.dalrevan.core.query.tree;

/**
 * <p>A test, whether an item is empty.</p>
 */
public class IsEmpty {
	private final Object item;
	/**
	 * Holds the tested item unchanged; it may be any expression node.
	 */
	IsEmpty(Object pItem) {
		item = pItem;
	}
	public Object getItem() {
		return item;
	}
	
}
