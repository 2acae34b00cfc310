/*
 * Stand-in: part of a small in-memory JAXR registry that replaces, in this build, the registry
 * provider and the registry server that the library is written for. It is not their code.
 */
package org.apache.labs.jaxmas.registry;

import java.util.Collection;
import java.util.Properties;

import javax.xml.registry.Connection;
import javax.xml.registry.ConnectionFactory;
import javax.xml.registry.FederatedConnection;
import javax.xml.registry.JAXRException;

/** Connects to an in-memory registry, which is named by the URL property. Connections
 * to the same URL share the registry's objects. Driver, user, password and locale are
 * accepted and not used.
 */
public class ConnectionFactoryImpl extends ConnectionFactory {
	/** Property names.
	 */
	public static final String PROPERTY_DRIVER = "standin.registry.driver",
		PROPERTY_URL = "standin.registry.url",
		PROPERTY_USER = "standin.registry.user",
		PROPERTY_PASSWORD = "standin.registry.password",
		PROPERTY_LOCALE = "standin.registry.locale";
	private Properties properties = new Properties();

	@Override
	public void setProperties(Properties pProperties) {
		properties = pProperties;
	}

	@Override
	public Properties getProperties() {
		return properties;
	}

	/** Returns the name of the property, which names the registry.
	 */
	protected String getUrlProperty() {
		return PROPERTY_URL;
	}

	@Override
	public Connection createConnection() throws JAXRException {
		return InMemoryRegistry.connect(properties.getProperty(getUrlProperty()));
	}

	@Override
	public FederatedConnection createFederatedConnection(Collection pConnections) {
		throw new UnsupportedOperationException("createFederatedConnection");
	}
}
