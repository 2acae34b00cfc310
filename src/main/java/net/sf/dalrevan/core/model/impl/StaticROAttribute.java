package net.sf.dalrevan.core.model.impl;

import net.sf.dalrevan.core.model.ROAttribute;

/**
 * Abstract base class of the {@link ROAttribute} instances, that may
 * be used at runtime, without connecting to a registry. The type is
 * left to the subclasses.
 */
public abstract class StaticROAttribute implements ROAttribute {
	private String name;
	private int minOccurs, maxOccurs;

	@Override
	public String getName() { return name; }

	/** Sets the attribute name.
	 */
	public void setName(String pName) { name = pName; }

	@Override
	public int getMinOccurs() { return minOccurs; }

	/** Sets the minimum number of occurrences.
	 */
	public void setMinOccurs(int pMinOccurs) { minOccurs = pMinOccurs; }

	@Override
	public int getMaxOccurs() { return maxOccurs; }

	/** Sets the maximum number of occurrences, or -1 for unbounded.
	 */
	public void setMaxOccurs(int pMaxOccurs) { maxOccurs = pMaxOccurs; }
}
