package net.sf.dalrevan.core.model.impl;

import net.sf.dalrevan.core.model.ROAttribute;
import net.sf.dalrevan.core.model.ROFile;

/**
 * This class represents a {@link ROFile} instance, that may
 * be used at runtime, without connecting to a registry.
 */
public class StaticROFile extends StaticROAttribute implements ROFile {
	private String attributeKey;

	@Override
	public String getAttributeKey() {
		return attributeKey;
	}

	/** Sets the attribute key.
	 */
	public void setAttributeKey(String attributeKey) {
		this.attributeKey = attributeKey;
	}

	@Override
	public ROAttribute.Type getType() {
		// The type is fixed to file, so the writer's cast to ROFile always holds for this class.
		return ROAttribute.Type.file;
	}
}
