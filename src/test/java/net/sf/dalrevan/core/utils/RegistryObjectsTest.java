/*
 * Tests how RegistryObjects picks a localized name or description and parses locale strings, using
 * registry entries saved through one JAXR connection opened for the whole class. Each test runs
 * with German as the default locale, which is set before the test and restored after it, so the
 * calls without a locale are expected to prefer the German strings.
 */
package net.sf.dalrevan.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.util.Collections;
import java.util.Locale;

import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.Connection;
import javax.xml.registry.infomodel.RegistryObject;

import net.sf.dalrevan.core.registry.jaxmas.JaxMasConnectionProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class RegistryObjectsTest {
	/**
	 * Opened once and shared by all tests of the class, so every test saves into the same
	 * registry.
	 */
	private static Connection conn;
	private Locale defaultLocale;

	@BeforeClass
	public static void connect() throws Exception {
		JaxMasConnectionProvider provider = new JaxMasConnectionProvider();
		provider.setUrl("jdbc:memory:registry-objects-test");
		conn = provider.getConnection();
	}

	@Before
	public void setDefaultLocale() {
		// The old default is kept so that the After method can restore it for other tests in the
		// same JVM.
		defaultLocale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
	}

	@After
	public void resetDefaultLocale() {
		Locale.setDefault(defaultLocale);
	}

	/** Saves an entry with the given (locale, name) pairs; "d" + name is the description.
	 */
	private static RegistryObject newObject(Object... pNames) throws Exception {
		BusinessLifeCycleManager blcm = conn.getRegistryService().getBusinessLifeCycleManager();
		RegistryObject ro = (RegistryObject) blcm.createObject("RegistryEntry");
		// Arguments come in pairs, so an odd count fails on pNames[i+1]. No arguments give an
		// entry without any name or description.
		for (int i = 0;  i < pNames.length;  i += 2) {
			Locale locale = (Locale) pNames[i];
			ro.getName().addLocalizedString(blcm.createLocalizedString(locale, (String) pNames[i+1]));
			ro.getDescription().addLocalizedString(blcm.createLocalizedString(locale, "d" + pNames[i+1]));
		}
		blcm.saveObjects(Collections.singletonList(ro));
		// The object is read back by key, so the assertions see it as the registry returns it
		// rather than the local instance.
		return conn.getRegistryService().getBusinessQueryManager().getRegistryObject(ro.getKey().getId());
	}

	@Test
	public void testGetNameAndDescription() throws Exception {
		RegistryObject ro = newObject(Locale.GERMANY, "Name", Locale.US, "US", Locale.ENGLISH, "EN");
		assertEquals("Name", RegistryObjects.getName(ro));
		assertEquals("dName", RegistryObjects.getDescription(ro));
		assertEquals("US", RegistryObjects.getName(ro, "en-US"));
		assertEquals("dEN", RegistryObjects.getDescription(ro, "en"));
		assertEquals("EN", RegistryObjects.getName(ro, Locale.ENGLISH));
		assertEquals("dUS", RegistryObjects.getDescription(ro, Locale.US));
		// With a locale there is no fallback.
		assertNull(RegistryObjects.getName(ro, Locale.FRENCH));
		assertNull(RegistryObjects.getDescription(ro, "fr"));
	}

	@Test
	public void testFallbacks() throws Exception {
		// With no German string, the expected picks rank US English before plain English, English
		// before French, and any remaining string last; no strings give null.
		assertEquals("US", RegistryObjects.getName(newObject(Locale.US, "US", Locale.ENGLISH, "EN")));
		assertEquals("EN", RegistryObjects.getName(newObject(Locale.ENGLISH, "EN", Locale.FRENCH, "FR")));
		assertEquals("FR", RegistryObjects.getName(newObject(Locale.FRENCH, "FR")));
		assertNull(RegistryObjects.getName(newObject()));
	}

	@Test
	public void testAsLocale() {
		assertEquals(new Locale("en"), RegistryObjects.asLocale("en"));
		assertEquals(Locale.US, RegistryObjects.asLocale("en-US"));
		// Both hyphen and underscore are expected as separators, and a third part becomes the
		// variant.
		assertEquals(new Locale("de", "CH", "x"), RegistryObjects.asLocale("de_CH_x"));
		assertThrows(IllegalArgumentException.class, () -> RegistryObjects.asLocale(""));
	}
}
