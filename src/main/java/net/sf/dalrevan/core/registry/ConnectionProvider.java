package net.sf.dalrevan.core.registry;

import javax.xml.registry.Connection;
import javax.xml.registry.JAXRException;

/** An object, which opens registry connections.
 */
public interface ConnectionProvider {
	/** Opens a new connection.
	 * @return The JAXR connection.
	 * @throws JAXRException The connection could not be opened.
	 */
	Connection getConnection() throws JAXRException;
}
