/*
 * Shared static setup for the unit tests. initProperties reads the registry URL, user and password
 * from an XML properties resource, then configures log4j. openConnection uses those values to open
 * a JAXR connection with password credentials and wraps it in a SimpleRegistryFacade. The fields
 * are static and shared by every subclass, so init or initProperties must run before
 * openConnection. If they have not run, the null URL or password makes openConnection throw a
 * NullPointerException.
 */
package net.sf.dalrevan.core.tests;

import com.centrasite.jaxr.ConnectionFactoryImpl;

import java.io.IOException;
import java.io.InputStream;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.xml.registry.Connection;
import javax.xml.registry.ConnectionFactory;
import javax.xml.registry.JAXRException;

import net.sf.dalrevan.core.registry.RegistryFacade;
import net.sf.dalrevan.core.registry.SimpleRegistryFacade;

import org.apache.log4j.PropertyConfigurator;

/** Base class of the unit tests. Reads the property
 * file, initializes logging etc.
 */
public abstract class AbstractTestCase {
    private static String centraSiteUrl;
    private static String centraSiteUser;
    private static String centraSitePassword;

    /**
     * Looks the resource up through the thread's context class loader and throws
     * IllegalStateException instead of returning null, so a missing file fails with its name in
     * the message.
     */
    protected static URL getTopLevelResource(String pResource) {
        URL url = Thread.currentThread().getContextClassLoader().getResource(pResource);
        if (url == null) {
            throw new IllegalStateException("Unable to locate resource: " + pResource);
        } else {
            return url;
        }
    }

    public static void init() throws IOException {
        initProperties();
    }

    public static void initProperties() throws IOException {
        InputStream istream = getTopLevelResource("cs-utils-core.properties.xml").openStream();
        try {
            Properties props = new Properties();
            props.loadFromXML(istream);
            centraSiteUrl = props.getProperty("centrasite.url");
            centraSiteUser = props.getProperty("centrasite.user");
            centraSitePassword = props.getProperty("centrasite.password");
            // The stream is closed and set to null on success, so the finally block does not close
            // it twice. On failure, the finally block closes it and ignores any close error, so
            // that error cannot replace the original exception.
            istream.close();
            istream = null;
        } finally {
            if (istream != null) {
                try { istream.close(); } catch (Throwable t) {}
            }
        }
        // Logging is configured only after the properties are read. A missing log4j.properties
        // therefore throws IllegalStateException with the connection fields already set.
        URL url = getTopLevelResource("log4j.properties");
        PropertyConfigurator.configure(url);
    }

    protected static RegistryFacade openConnection() throws JAXRException {
        // This overwrites the same JVM-wide factory property that JaxMasConnectionProvider sets,
        // so whichever code ran last decides which factory class is used.
        System.setProperty("javax.xml.registry.ConnectionFactoryClass", ConnectionFactoryImpl.class.getName());

        ConnectionFactory connFactory = ConnectionFactory.newInstance();
        Properties p = new Properties();
        p.setProperty("javax.xml.registry.queryManagerURL", centraSiteUrl);
        connFactory.setProperties(p);
        Connection connection = connFactory.createConnection();
    	// Credentials are attached after the connection is created, as a set holding one
    	// PasswordAuthentication built from the loaded user and password.
    	Set<Object> credentials = new HashSet<Object>(1);
    	credentials.add(new PasswordAuthentication(centraSiteUser, centraSitePassword.toCharArray()));
    	connection.setCredentials(credentials);
    	return new SimpleRegistryFacade(connection);
    }
}
