package net.sf.dalrevan.core.model.impl;

import java.util.Map;

import javax.xml.registry.JAXRException;

import net.sf.dalrevan.core.model.QName;
import net.sf.dalrevan.core.model.ROType;

/**
 * This class represents a {@link ROMetaModel} instance, that may
 * be used at runtime, without connecting to a registry.
 */
public class StaticROMetaModel extends AbstractROMetaModel {
	/**
	 * The map is stored as given, not copied. setROTypes must be called before getROType, which
	 * dereferences it.
	 */
	private Map<QName,ROType> roTypes;

	/** Sets the map of types, keyed by their qualified names.
	 */
	public void setROTypes(Map<QName, ROType> pTypes) {
		roTypes = pTypes;
	}

	@Override
	public Map<QName,ROType> getROTypes() throws JAXRException {
		return roTypes;
	}

	@Override
	public ROType getROType(QName pQName) throws JAXRException {
		return roTypes.get(pQName);
	}
}
