package net.sf.dalrevan.core.query.tree;

/**
 * <p>A test, whether an item is null.</p>
 */
public class IsNull {
	private final Object item;
	/**
	 * XQueryGenerator emits this as "not(exists(...))", or as "exists(...)" when it is negated.
	 */
	IsNull(Object pItem) {
		item = pItem;
	}
	/** Returns the item, which is tested to be null.
	 * @return the item, which is tested to be null.
	 */
	public Object getItem() {
		return item;
	}
	
}
