package net.sf.dalrevan.core.model;

import java.util.Map;

import javax.xml.registry.JAXRException;

/** <p>A RegistryObjectMetaModel describes the features provided by a Registry Object.</p>
 * <p>Derived Interfaces can be either implemented by reading a XML
 * registry configuration, or by implementing a registrys hardcoded
 * meta model.</p>
 */
public interface ROMetaModel {
	/** Returns a {@link Map} of {@link ROType}'s indexed by their
	 * names.
	 * @return A map of {@link ROType}'s.
	 */
	Map<QName,ROType> getROTypes() throws JAXRException;

	/** Returns the specified {@link ROType} or null, if this
	 * RegistryObjectMetaModel does not support such a type.
	 * @return An {@link ROType} or null.
	 */
	ROType getROType(QName pQName) throws JAXRException;

	/** Stores an attribute value with the {@link ROMetaModel}.
	 * The attribute value can be acccesed with
	 * {@link #getAttribute(String)}.
	 * @param pKey Name of the attribute to store, for instance, "com.foo.fraxr.foobar".
	 * @param pValue Value of the attribute.
	 * @throws JAXRException The attribute value can't be stored. (Implementation dependent)
	 * @see #getAttribute(String)
	 */
	void setAttribute(String pKey, Object pValue) throws JAXRException;

	/** Returns an attribute value.
	 * @param pKey Name of the attribute to store, for instance,
	 *        "com.foo.fraxr.foobar".
	 * @return The attribute value or null.
	 * @throws JAXRException An implementation dependent error occurred.
	 */
	Object getAttribute(String pKey) throws JAXRException;
}
