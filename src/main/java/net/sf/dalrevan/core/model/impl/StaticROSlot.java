package net.sf.dalrevan.core.model.impl;

import net.sf.dalrevan.core.model.ROAttribute;
import net.sf.dalrevan.core.model.ROSlot;

/**
 * This class represents a {@link ROSlot} instance, that may
 * be used at runtime, without connecting to a registry.
 */
public class StaticROSlot extends StaticROAttribute implements ROSlot {
	/**
	 * Any value other than relation, classification or file makes the writer treat this as a plain
	 * slot. The writer maps it by enum name to ROAttributeType.
	 */
	private ROAttribute.Type type;

	@Override
	public ROAttribute.Type getType() { return type; }

	/** Sets the slot type.
	 */
	public void setType(ROAttribute.Type pType) { type = pType; }
}
