package net.sf.dalrevan.core.registry;

import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.Connection;
import javax.xml.registry.DeclarativeQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Concept;

/** A facade for access to a JAXR registry.
 */
public interface RegistryFacade {
	/** Returns the registry connection.
	 * @return The JAXR connection.
	 */
	Connection getConnection();

	/** Returns information on the registry's implementation.
	 * @return The registry info.
	 */
	RegistryInfo getRegistryInfo();

	/** Returns the connection's life cycle manager.
	 * @return The life cycle manager.
	 * @throws JAXRException The manager could not be obtained.
	 */
	BusinessLifeCycleManager getBusinessLifeCycleManager() throws JAXRException;

	/** Returns the connection's query manager.
	 * @return The query manager.
	 * @throws JAXRException The manager could not be obtained.
	 */
	BusinessQueryManager getBusinessQueryManager() throws JAXRException;

	/** Returns the connection's declarative query manager.
	 * @return The declarative query manager.
	 * @throws JAXRException The manager could not be obtained.
	 */
	DeclarativeQueryManager getDeclarativeQueryManager() throws JAXRException;

	/** Returns the object type with the given value.
	 * @param pType The concept's value, for example "{urn:example}Person".
	 * @return The concept of the object type scheme, or null.
	 * @throws JAXRException The lookup failed.
	 */
	Concept findObjectType(String pType) throws JAXRException;

	/** Returns the association type with the given value.
	 * @param pType The concept's value.
	 * @return The concept of the association type scheme, or null.
	 * @throws JAXRException The lookup failed.
	 */
	Concept findAssociationType(String pType) throws JAXRException;
}
