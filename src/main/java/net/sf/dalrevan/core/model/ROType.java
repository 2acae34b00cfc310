package net.sf.dalrevan.core.model;

import java.util.Map;

import javax.xml.registry.JAXRException;

/** The definition of a semantic class described by the {@link ROMetaModel}.
 */
public interface ROType {
	/** Returns the qualified name of the type.
	 * @return the types qualified name.
	 * @throws JAXRException an implementation dependent error occurred.
	 */
	QName getQName() throws JAXRException;

	/** Returns the types query name, which is if present an alias for
	 * the {@link #getQName() qualified name}.
	 * @return the types query name or null.
	 * @throws JAXRException an implementation dependent error
	 *         occurred.
	 */
	QName getQueryName() throws JAXRException;

	/** Returns the type's attributes indexed by their name.
	 * @return the types attributes.
	 * @throws JAXRException an implementation dependent error
	 *         occurred.
	 */
	Map<String,ROAttribute> getAttributes() throws JAXRException;

	/** Returns the type's attribute.
	 * @param pName the attribute name.
	 * @return The named attribute or null.
	 * @throws JAXRException an implementation dependent error occurred.
	 */
	ROAttribute getAttribute(String pName) throws JAXRException;
}
