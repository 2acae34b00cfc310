package net.sf.dalrevan.core.model.impl;

import net.sf.dalrevan.core.model.ROAttribute;
import net.sf.dalrevan.core.model.ROClassification;

/**
 * This class represents a {@link ROClassification} instance, that may
 * be used at runtime, without connecting to a registry.
 */
public class StaticROClassification extends StaticROAttribute implements ROClassification {
	private String taxonomy, attributeKey;

	@Override
	public String getTaxonomy() { return taxonomy; }

	/** Sets the taxonomy.
	 */
	public void setTaxonomy(String pTaxonomy) { taxonomy = pTaxonomy; }

	@Override
	public String getAttributeKey() { return attributeKey; }

	/** Sets the attribute key.
	 */
	public void setAttributeKey(String pAttributeKey) { attributeKey = pAttributeKey; }

	@Override
	public ROAttribute.Type getType() { return ROAttribute.Type.classification; }
}
