package net.sf.dalrevan.core.model.impl;

import java.util.HashMap;
import java.util.Map;

import javax.xml.registry.JAXRException;

import net.sf.dalrevan.core.model.ROMetaModel;

/** Abstract implementation of the {@link ROMetaModel} interface.
 */
public abstract class AbstractROMetaModel implements ROMetaModel {
	/**
	 * Both accessors synchronize on this map, so concurrent get and set calls don't corrupt the
	 * HashMap. A stored null reads back the same as a missing key.
	 */
	private final Map<String,Object> attributes = new HashMap<String,Object>();

	/** Returns an attribute value.
	 * @see net.sf.dalrevan.core.model.ROMetaModel#getAttribute(java.lang.String)
	 */
	public Object getAttribute(String pKey) throws JAXRException {
		synchronized (attributes) {
			return attributes.get(pKey);
		}
	}

	/** Stores an attribute value.
	 * @see net.sf.dalrevan.core.model.ROMetaModel#setAttribute(java.lang.String, java.lang.Object)
	 */
	public void setAttribute(String pKey, Object pValue) throws JAXRException {
		synchronized (attributes) {
			attributes.put(pKey, pValue);
		}
	}
}
