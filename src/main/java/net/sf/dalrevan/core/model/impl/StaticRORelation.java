package net.sf.dalrevan.core.model.impl;

import java.util.List;

import net.sf.dalrevan.core.model.ROAttribute;
import net.sf.dalrevan.core.model.RORelation;
import net.sf.dalrevan.core.model.ROType;

/**
 * This class represents a {@link RORelation} instance, that may
 * be used at runtime, without connecting to a registry.
 */
public class StaticRORelation extends StaticROAttribute implements RORelation {
	private String associationType,
	               attributeKey;
	/**
	 * The list is held by reference. The writer iterates it and writes nothing for it when it is
	 * empty.
	 */
	private List<ROType> targetTypes;

	@Override
	public String getAssociationType() { return associationType; }

	/** Sets the type of the association.
	 */
	public void setAssociationType(String pAssociationType) {
		associationType = pAssociationType;
	}

	@Override
	public List<ROType> getTargetTypes() {
		return targetTypes;
	}

	/** Sets the types being pointed to.
	 */
	public void setTargetTypes(List<ROType> pTargetTypes) {
		targetTypes = pTargetTypes;
	}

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
	public ROAttribute.Type getType() { return ROAttribute.Type.relation; }
}
