/*
 * Exercises the model accessor of SimpleRegistryFacade against a JaxMas registry. It covers
 * creating instances, writing and reading slots and relations, lookups of types, slots and
 * relations, error cases, a meta model read from the registry, and a second connection. setUp
 * opens one connection and reads model.xml. It registers two object types and two association
 * types as concepts before any test runs. All tests share that connection, facade and accessor,
 * and objects are saved only where a test needs them stored.
 */
package net.sf.dalrevan.core.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.Connection;
import javax.xml.registry.JAXRException;
import javax.xml.registry.LifeCycleManager;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;

import net.sf.dalrevan.core.model.QName;
import net.sf.dalrevan.core.model.ROMetaModel;
import net.sf.dalrevan.core.model.ROSlot;
import net.sf.dalrevan.core.model.ROType;
import net.sf.dalrevan.core.model.impl.ROMetaModelReader;
import net.sf.dalrevan.core.model.impl.StaticRORelation;
import net.sf.dalrevan.core.registry.jaxmas.JaxMasConnectionProvider;
import net.sf.dalrevan.core.registry.jaxmas.JaxMasInnerModelAccessor;
import net.sf.dalrevan.core.registry.jaxmas.JaxMasMetaModelAccessor;
import net.sf.dalrevan.core.registry.jaxmas.JaxMasRegistryInfo;

import org.apache.labs.jaxmas.registry.accessor.ROAccessors;
import org.junit.BeforeClass;
import org.junit.Test;

public class SimpleRegistryFacadeTest {
	private static final String PERSON = "{urn:example}Person", ADDRESS = "{urn:example}Address";
	private static final JaxMasRegistryInfo INFO = JaxMasRegistryInfo.getInstance();
	/**
	 * One provider serves both the shared connection and the second one in testConnections.
	 */
	private static JaxMasConnectionProvider provider = new JaxMasConnectionProvider();
	private static Connection conn;
	private static ROMetaModel model;
	private static SimpleRegistryFacade facade;
	private static ROModelAccessor acc;

	@BeforeClass
	public static void setUp() throws Exception {
		provider.setUrl("jdbc:memory:registry-test");
		provider.setUser("user");
		provider.setPassword("password");
		conn = provider.getConnection();
		model = new ROMetaModelReader().read(SimpleRegistryFacadeTest.class.getResource("/model.xml"));
		facade = new SimpleRegistryFacade(conn, INFO, model);
		acc = facade.getModelAccessor();
		// HasOther isn't used by model.xml's relations; it serves the relation that testRelations
		// builds itself.
		saveConcept(INFO.getObjectTypesKey(), PERSON);
		saveConcept(INFO.getObjectTypesKey(), ADDRESS);
		saveConcept(INFO.getAssociationTypesKey(), "HasAddress");
		saveConcept(INFO.getAssociationTypesKey(), "HasOther");
	}

	private static void saveConcept(String pSchemeKey, String pValue) throws JAXRException {
		BusinessLifeCycleManager blcm = facade.getBusinessLifeCycleManager();
		RegistryObject scheme = facade.getBusinessQueryManager().getRegistryObject(pSchemeKey, LifeCycleManager.CLASSIFICATION_SCHEME);
		// The value doubles as the concept name; JaxMasMetaModelAccessor turns that value into the
		// type's QName.
		blcm.saveConcepts(Collections.singletonList(blcm.createConcept(scheme, pValue, pValue)));
	}

	/**
	 * Sets make the comparisons ignore order and duplicates.
	 */
	private static Set<Object> set(Collection<?> pValues) {
		return new HashSet<Object>(pValues);
	}

	@Test
	public void testCreateInstance() throws Exception {
		// A Person instance is a RegistryEntry whose object type concept holds the qualified type
		// name as its value.
		RegistryObject person = acc.createInstance(PERSON);
		assertTrue(person instanceof RegistryEntry);
		assertEquals(PERSON, person.getObjectType().getValue());
		// A type name absent from model.xml, RegistryEntry, is accepted too and yields an entry
		// without classifications.
		RegistryEntry plain = acc.createInstance("RegistryEntry");
		assertTrue(plain.getClassifications().isEmpty());
	}

	@Test
	public void testSlots() throws Exception {
		RegistryObject p = acc.createInstance(PERSON);
		// The overloads take a slot name, a type plus name, or a slot object, and this test mixes
		// them to show they reach the same slots.
		ROType type = acc.requireType(p);
		ROSlot lastName = acc.requireSlot(type, "lastName");
		acc.setSlotValue("firstName", p, "John");
		acc.setSlotValues(type, "nickName", p, "Jo", "Johnny");
		acc.setSlotValues(lastName, p, Arrays.asList("Doe"));
		assertEquals("John", acc.getSlotValue(type, "firstName", p));
		assertEquals("Doe", acc.getSlotValue(lastName, p));
		assertEquals(set(Arrays.asList("Jo", "Johnny")), set(acc.getSlotValues("nickName", p)));
		// Setting values replaces the earlier ones instead of adding to them.
		acc.setSlotValues("nickName", p, "Bob");
		assertEquals(set(Arrays.asList("Bob")), set(acc.getSlotValues(type, "nickName", p)));
		// Passing no values removes the slot, after which getSlotValue gives null and
		// getSlotValues an empty collection.
		acc.setSlotValues("nickName", p);
		assertNull(p.getSlot("nickName"));
		assertNull(acc.getSlotValue("nickName", p));
		assertTrue(acc.getSlotValues("nickName", p).isEmpty());
	}

	@Test
	public void testRelations() throws Exception {
		RegistryObject p = acc.createInstance(PERSON);
		RegistryObject a1 = acc.createInstance(ADDRESS), a2 = acc.createInstance(ADDRESS), a3 = acc.createInstance(ADDRESS);
		acc.setRelationValue("address", p, a1);
		acc.setRelationValue("workAddress", p, a3);
		// A relation that isn't part of the model, using the HasOther association type but the
		// same attribute key as address.
		StaticRORelation other = new StaticRORelation();
		other.setName("other");
		other.setAssociationType("HasOther");
		other.setAttributeKey("address");
		acc.setRelationValue(other, p, a1);
		// getRelationValue hands back the same instance that was set, even before anything is
		// saved.
		assertSame(a1, acc.getRelationValue("address", p));
		// Saving all four objects lets the following replacements act on stored objects.
		facade.getBusinessLifeCycleManager().saveObjects(Arrays.asList(a1, a2, a3, p));
		acc.setRelationValues("address", p, a1, a2);
		// Each call replaces the relation's previous targets, so a1 drops out and a2 and a3
		// remain.
		acc.setRelationValues(acc.requireType(PERSON), "address", p, a2, a3);
		assertEquals(set(Arrays.asList(a2, a3)), set(acc.getRelationValues("address", p)));
		assertSame(a3, acc.getRelationValue("workAddress", p));
		assertSame(a1, acc.getRelationValue(other, p));
		// address keeps a2 and a3 and workAddress keeps a3, which gives three HasAddress
		// associations. other adds one HasOther, making four. So workAddress also uses HasAddress,
		// and replacing address left both workAddress and other alone.
		int hasAddress = 0;
		for (Object o : p.getAssociations()) {
			if ("HasAddress".equals(((Association) o).getAssociationType().getValue())) {
				hasAddress++;
			}
		}
		assertEquals(3, hasAddress);
		assertEquals(4, p.getAssociations().size());
	}

	@Test
	public void testLookups() throws Exception {
		// Lookups by QName, by string and by instance all return the same ROType object; the find
		// methods give null for unknown names.
		ROType person = acc.requireType(QName.valueOf(PERSON));
		assertSame(person, acc.findType(QName.valueOf(PERSON)));
		assertSame(person, acc.findType(PERSON));
		assertSame(person, acc.requireType(PERSON));
		RegistryObject p = acc.createInstance(PERSON);
		assertSame(person, acc.findType(p));
		assertSame(person, acc.requireType(p));
		assertNull(acc.findType("{urn:example}Unknown"));
		assertNull(acc.findType(new QName("urn:example", "Unknown")));
		assertSame(person.getAttribute("firstName"), acc.findSlot(person, "firstName"));
		assertSame(person.getAttribute("firstName"), acc.requireSlot(person, "firstName"));
		assertNull(acc.findSlot(person, "unknown"));
		// The attribute key of each relation here equals its name.
		assertEquals("workAddress", acc.findRelation(person, "workAddress").getAttributeKey());
		assertEquals("address", acc.requireRelation(person, "address").getAttributeKey());
		assertNull(acc.findRelation(person, "unknown"));
	}

	@Test
	public void testErrors() throws Exception {
		RegistryObject p = acc.createInstance(PERSON);
		ROType person = acc.requireType(p);
		assertThrows(JAXRException.class, () -> acc.createInstance("{urn:example}Unknown"));
		assertThrows(JAXRException.class, () -> acc.requireType("{urn:example}Unknown"));
		assertThrows(JAXRException.class, () -> acc.requireType(new QName("urn:example", "Unknown")));
		assertThrows(JAXRException.class, () -> acc.requireSlot(person, "unknown"));
		// A relation asked for as a slot, or a slot asked for as a relation, throws even in the
		// find methods, which return null only for unknown names.
		assertThrows(JAXRException.class, () -> acc.findSlot(person, "address"));
		assertThrows(JAXRException.class, () -> acc.requireRelation(person, "unknown"));
		assertThrows(JAXRException.class, () -> acc.findRelation(person, "firstName"));
		assertThrows(JAXRException.class, () -> acc.setSlotValue("unknown", p, "x"));
		assertThrows(JAXRException.class, () -> acc.setSlotValue("address", p, "x"));
		assertThrows(JAXRException.class, () -> acc.setRelationValue("firstName", p, p));
		acc.setSlotValues("nickName", p, "Jo", "Johnny");
		// A single-value getter throws once the slot holds two values, and getRelationValue does
		// the same for two targets.
		assertThrows(JAXRException.class, () -> acc.getSlotValue("nickName", p));
		acc.setRelationValues("address", p, acc.createInstance(ADDRESS), acc.createInstance(ADDRESS));
		assertThrows(JAXRException.class, () -> acc.getRelationValue("address", p));
		StaticRORelation unknownType = new StaticRORelation();
		unknownType.setName("other");
		unknownType.setAssociationType("HasNothing");
		// An association type never registered as a concept fails both when setting and when
		// getting.
		assertThrows(JAXRException.class, () -> acc.setRelationValue(unknownType, p, p));
		assertThrows(JAXRException.class, () -> acc.getRelationValues(unknownType, p));
	}

	@Test
	public void testDynamicMetaModel() throws Exception {
		// Built without a meta model, this facade reads its types from the registry.
		ROModelAccessor dynamic = new SimpleRegistryFacade(conn).getModelAccessor();
		Set<QName> names = new HashSet<QName>(Arrays.asList(QName.valueOf(PERSON), QName.valueOf(ADDRESS)));
		// Besides the two registered example types, the dynamic model holds one type per JaxMas
		// built-in object type, named by its interface name.
		for (ROAccessors.ObjectTypes ot : ROAccessors.ObjectTypes.values()) {
			names.add(QName.valueOf(ot.getInterfaceName()));
		}
		assertEquals(names, dynamic.getMetaModel().getROTypes().keySet());
		// A type registered after the accessor was built is found on the next lookup and then also
		// shows up in the meta model.
		String later = "{urn:example}Later";
		assertNull(dynamic.findType(later));
		saveConcept(INFO.getObjectTypesKey(), later);
		ROType type = dynamic.findType(later);
		assertEquals(QName.valueOf(later), type.getQName());
		assertTrue(type.getAttributes().isEmpty());
		assertTrue(dynamic.getMetaModel().getROTypes().containsKey(QName.valueOf(later)));
	}

	@Test
	public void testConnections() throws Exception {
		// The registry info takes its scheme keys and names from the JaxMas classification scheme
		// constants and hands out the two JaxMas accessor singletons.
		assertEquals(ROAccessors.ClassificationSchemes.OBJECT_TYPE.getId(), INFO.getObjectTypesKey());
		assertEquals(ROAccessors.ClassificationSchemes.OBJECT_TYPE.getName(), INFO.getObjectTypesName());
		assertEquals(ROAccessors.ClassificationSchemes.ASSOCIATION_TYPE.getId(), INFO.getAssociationTypesKey());
		assertEquals(ROAccessors.ClassificationSchemes.ASSOCIATION_TYPE.getName(), INFO.getAssociationTypesName());
		assertSame(JaxMasMetaModelAccessor.getInstance(), INFO.getMetaModelAccessor());
		assertSame(JaxMasInnerModelAccessor.getInstance(), INFO.getModelAccessor());
		RegistryObject a = acc.createInstance(ADDRESS);
		acc.setSlotValue("city", a, "Berlin");
		facade.getBusinessLifeCycleManager().saveObjects(Collections.singletonList(a));
		// A second connection from the same provider reads the address saved through the first,
		// slot included.
		ROModelAccessor other = new SimpleRegistryFacade(provider.getConnection(), INFO, model).getModelAccessor();
		RegistryObject copy = other.getRegistryFacade().getBusinessQueryManager().getRegistryObject(a.getKey().getId());
		assertEquals(ADDRESS, copy.getObjectType().getValue());
		assertEquals("Berlin", other.getSlotValue("city", copy));
	}
}
