/*
 * Holds the settings for a JAXR connection and turns them into a new Connection on each call to
 * getConnection. getConnection points the JAXR factory lookup at the jaxmas factory class. It then
 * copies whichever settings are non-null into a Properties object and passes that to a fresh
 * factory. Set the fields before calling getConnection, since only the values present at that
 * moment are used.
 */
package net.sf.dalrevan.core.registry.jaxmas;

import java.util.Properties;

import javax.xml.registry.Connection;
import javax.xml.registry.ConnectionFactory;
import javax.xml.registry.JAXRException;

import net.sf.dalrevan.core.registry.ConnectionProvider;

import org.apache.labs.jaxmas.registry.ConnectionFactoryImpl;

/** Concrete implementation of {@link ConnectionProvider}.
 */
public class JaxMasConnectionProvider implements ConnectionProvider {
    private String driver, url, user, password, locale;

    public String getDriver() { return driver; }
    public void setDriver(String pDriver) { driver = pDriver; }

    public String getUrl() { return url; }
    public void setUrl(String pURL) { url = pURL; }

    public String getUser() { return user; }
    public void setUser(String pUser) { user = pUser; }

    public String getPassword() { return password; }
    public void setPassword(String pPassword) { password = pPassword; }

    public String getLocale() { return locale; }
    public void setLocale(String pLocale) { locale = pLocale; }

    /**
     * Null values are skipped because Properties rejects them, so an unset field is simply left
     * out of the factory configuration.
     */
    private void setProperty(Properties pProps, String pKey, String pValue) {
        if (pValue != null) {
    		pProps.setProperty(pKey, pValue);
    	}
    }

    @Override
    public Connection getConnection() throws JAXRException {
    	// The system property is JVM-wide, and AbstractTestCase sets the same key to another
    	// factory class, so whichever code ran last decides what newInstance returns.
    	System.setProperty("javax.xml.registry.ConnectionFactoryClass", ConnectionFactoryImpl.class.getName());
    	
        // This must come after the property is set, because newInstance reads it to choose the
        // factory class.
        ConnectionFactory connFactory = ConnectionFactory.newInstance();
    	Properties props = new Properties();
    	setProperty(props, ConnectionFactoryImpl.PROPERTY_DRIVER, driver);
    	setProperty(props, ConnectionFactoryImpl.PROPERTY_URL, url);
    	setProperty(props, ConnectionFactoryImpl.PROPERTY_USER, user);
    	setProperty(props, ConnectionFactoryImpl.PROPERTY_PASSWORD, password);
    	setProperty(props, ConnectionFactoryImpl.PROPERTY_LOCALE, locale);
    	connFactory.setProperties(props);
    	return connFactory.createConnection();
    }
}
