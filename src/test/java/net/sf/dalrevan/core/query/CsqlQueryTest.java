/*
 * Saves three persons and two addresses through the registry of the test connection, then runs
 * CSQL queries against them. One accessor takes its types from model.xml, the other is the opened
 * facade's own. The setup registers the example object types and the HasAddress association type
 * as concepts first. It then builds the objects and saves them all in one call.
 */
package net.sf.dalrevan.core.query;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.LifeCycleManager;
import javax.xml.registry.infomodel.RegistryObject;

import net.sf.dalrevan.core.model.impl.ROMetaModelReader;
import net.sf.dalrevan.core.registry.ModelDrivenRegistryFacade;
import net.sf.dalrevan.core.registry.ROModelAccessor;
import net.sf.dalrevan.core.registry.RegistryFacade;
import net.sf.dalrevan.core.registry.SimpleRegistryFacade;
import net.sf.dalrevan.core.registry.jaxmas.JaxMasRegistryInfo;
import net.sf.dalrevan.core.tests.AbstractTestCase;

import org.junit.BeforeClass;
import org.junit.Test;

/** Runs CSQL queries against saved objects, on the connection of the test properties.
 */
public class CsqlQueryTest extends AbstractTestCase {
	private static final String PERSON = "{urn:example}Person";
	/**
	 * Set once in setUp and shared by all tests, which read the saved objects but don't change
	 * them.
	 */
	private static RegistryFacade facade;
	private static ROModelAccessor acc;
	private static BusinessLifeCycleManager blcm;
	private static RegistryObject john, jane, max, berlin;

	@BeforeClass
	public static void setUp() throws Exception {
		init();
		facade = openConnection();
		blcm = facade.getBusinessLifeCycleManager();
		JaxMasRegistryInfo info = JaxMasRegistryInfo.getInstance();
		register(info.getObjectTypesKey(), PERSON, "{urn:example}Address", "{urn:example}Company");
		register(info.getAssociationTypesKey(), "HasAddress");
		// This accessor's types come from model.xml, unlike the facade's own accessor used in
		// testDynamicModel.
		acc = new SimpleRegistryFacade(facade.getConnection(), info,
				new ROMetaModelReader().read(CsqlQueryTest.class.getResource("/model.xml"))).getModelAccessor();
		berlin = address("Berlin");
		RegistryObject bonn = address("Bonn");
		john = person("John", berlin, "Jo");
		jane = person("Jane", bonn);
		// Jane and Max get no nickname and Max no address, which the is-null query and the join
		// rely on.
		max = person("Max", null);
		blcm.saveObjects(Arrays.asList(berlin, bonn, john, jane, max));
	}

	private static void register(String pSchemeKey, String... pValues) throws JAXRException {
		RegistryObject scheme = facade.getBusinessQueryManager().getRegistryObject(pSchemeKey, LifeCycleManager.CLASSIFICATION_SCHEME);
		List<Object> concepts = new ArrayList<Object>();
		for (String value : pValues) {
			// Each string is both the concept's name and its value; the value is what
			// JaxMasMetaModelAccessor turns into a type name.
			concepts.add(blcm.createConcept(scheme, value, value));
		}
		blcm.saveConcepts(concepts);
	}

	private static RegistryObject address(String pCity) throws JAXRException {
		RegistryObject address = acc.createInstance("{urn:example}Address");
		acc.setSlotValue("city", address, pCity);
		return address;
	}

	private static RegistryObject person(String pFirstName, RegistryObject pAddress, String... pNickNames) throws JAXRException {
		RegistryObject person = acc.createInstance(PERSON);
		// The registry name, such as "John Smith", is what the name('en') method in
		// testDynamicModel compares against.
		person.setName(blcm.createInternationalString(Locale.ENGLISH, pFirstName + " Smith"));
		acc.setSlotValue("firstName", person, pFirstName);
		// With no nicknames given, the array is empty, which leaves the person without a nickName
		// slot.
		acc.setSlotValues("nickName", person, pNickNames);
		if (pAddress != null) {
			acc.setRelationValue("address", person, pAddress);
		}
		return person;
	}

	@Test
	public void testQueries() throws Exception {
		// The pattern J% matches John and Jane but not Max; the assertion expects them in this
		// order.
		assertEquals(Arrays.asList(john, jane), acc.executeQuery("select p from " + PERSON + " p where p.firstName like ?", "J%"));
		final String join = "select p, a from " + PERSON + " p, p.address a where a.city = ?";
		// A query with two select items returns one array per row, in select-list order.
		List<RegistryObject[]> rows = acc.executeArrayQuery(join, "Berlin");
		assertEquals(1, rows.size());
		assertArrayEquals(new RegistryObject[]{john, berlin}, rows.get(0));
		// The same two-column query must fail through executeQuery, which returns single objects.
		assertThrows(JAXRException.class, () -> acc.executeQuery(join, "Berlin"));
		// John has nicknames, so only Jane and Max match.
		assertEquals(Arrays.asList(jane, max), acc.executeQuery("select p from " + PERSON + " p where p.nickName is null"));
		// The allTypes name in the query namespace ranges over objects of every type.
		List<RegistryObject> all = acc.executeQuery("select x from {http://namespaces.dalrevan.sf.net/query/1.0.0}allTypes x");
		assertTrue(all.contains(john)  &&  all.contains(berlin));
	}

	/** The facade of {@link #openConnection()} reads its meta model from the registry.
	 */
	@Test
	public void testDynamicModel() throws Exception {
		ROModelAccessor dynamic = ((ModelDrivenRegistryFacade) facade).getModelAccessor();
		// Types read from the registry have no attributes, so this query compares the registry
		// name rather than firstName.
		assertEquals(Arrays.asList(max), dynamic.executeQuery("select p from " + PERSON + " p where p.name('en') = ?", "Max Smith"));
		// Company is registered as a type, but no object of it is saved.
		assertEquals(0, dynamic.executeQuery("select c from {urn:example}Company c").size());
	}
}
