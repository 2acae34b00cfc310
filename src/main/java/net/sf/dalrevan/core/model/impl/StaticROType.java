package net.sf.dalrevan.core.model.impl;

import java.util.Map;

import javax.xml.registry.JAXRException;

import net.sf.dalrevan.core.model.QName;
import net.sf.dalrevan.core.model.ROAttribute;
import net.sf.dalrevan.core.model.ROType;

/**
 * This class represents a {@link ROType} instance, that may
 * be used at runtime, without connecting to a registry.
 */
public class StaticROType implements ROType {
	/**
	 * Keyed by attribute name. setAttributes must be called before getAttribute, which
	 * dereferences this map.
	 */
	private Map<String,ROAttribute> attributes;
	private QName qName, queryName;

	@Override
	public Map<String,ROAttribute> getAttributes() {
		return attributes;
	}

	/** Sets the attributes map, keyed by attribute name.
	 */
	public void setAttributes(Map<String, ROAttribute> attributes) {
		this.attributes = attributes;
	}

	@Override
	public QName getQName() { return qName; }

	/** Sets the qualified name of this type.
	 * See {@link #getQueryName()}.
	 */
	public void setQName(QName pQName) { qName = pQName; }

	@Override
	public QName getQueryName() {
		// Falls back to the qualified name, so the query name is never null once a qualified name
		// is set.
		return queryName == null ? getQName() : queryName;
	}

	/** Sets the query name. If none is set, {@link #getQueryName()}
	 * returns the {@link #getQName() qualified name}.
	 * @see #getQName()
	 */
	public void setQueryName(QName pQName) { queryName = pQName; }

	@Override
	public ROAttribute getAttribute(String pName) throws JAXRException {
		return attributes.get(pName);
	}
}
