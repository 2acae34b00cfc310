/*
 * Sets up a registry from the meta model in example/model.xml and a JDBC memory URL, then drives
 * it through the model accessor and its facade. Type concepts must be saved before instances of
 * those types are created. The address is created, given a city, and linked to the person through
 * the "address" relation; both are saved, then read back through a parameterised query.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.LifeCycleManager;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.RegistryObject;

import net.sf.dalrevan.core.model.ROMetaModel;
import net.sf.dalrevan.core.model.impl.ROMetaModelReader;
import net.sf.dalrevan.core.registry.ROModelAccessor;
import net.sf.dalrevan.core.registry.RegistryFacade;
import net.sf.dalrevan.core.registry.SimpleRegistryFacade;
import net.sf.dalrevan.core.registry.jaxmas.JaxMasConnectionProvider;
import net.sf.dalrevan.core.registry.jaxmas.JaxMasRegistryInfo;

/** Reads a meta model, registers its types, saves a person with an address and runs a CSQL
 * query with a parameter, against the in-memory stand-in registry of stubs/.
 * Run it from the project's base directory.
 */
public class Example {
	/**
	 * Written as "{namespace}local", these names serve as concept values, as type names for
	 * createInstance and as the type in the query's from clause.
	 */
	private static final String PERSON = "{urn:example:people}Person", ADDRESS = "{urn:example:people}Address";

	public static void main(String[] pArgs) throws Exception {
		ROMetaModel model = new ROMetaModelReader().read(new File("example/model.xml"));
		JaxMasConnectionProvider provider = new JaxMasConnectionProvider();
		provider.setUrl("jdbc:memory:example");
		JaxMasRegistryInfo info = JaxMasRegistryInfo.getInstance();
		ROModelAccessor acc = new SimpleRegistryFacade(provider.getConnection(), info, model).getModelAccessor();
		RegistryFacade facade = acc.getRegistryFacade();

		// Object types and association types are concepts in the registry's two schemes.
		register(facade, info.getObjectTypesKey(), PERSON, ADDRESS);
		register(facade, info.getAssociationTypesKey(), "HasAddress");

		RegistryObject address = acc.createInstance(ADDRESS);
		acc.setSlotValue("city", address, "Berlin");
		RegistryObject person = acc.createInstance(PERSON);
		acc.setSlotValue("firstName", person, "John");
		acc.setRelationValue("address", person, address);
		facade.getBusinessLifeCycleManager().saveObjects(Arrays.asList(address, person));

		// The single "?" becomes parameter 1 and takes the value "John"; the select list names
		// only the alias p, matching the from clause, as the query generator requires.
		for (RegistryObject p : acc.executeQuery("select p from " + PERSON + " p where p.firstName = ?", "John")) {
			RegistryObject a = acc.getRelationValue("address", p);
			System.out.println(acc.getSlotValue("firstName", p) + " lives in " + acc.getSlotValue("city", a));
		}
	}

	private static void register(RegistryFacade pFacade, String pSchemeKey, String... pValues) throws JAXRException {
		BusinessLifeCycleManager blcm = pFacade.getBusinessLifeCycleManager();
		// The scheme is fetched by the key that the registry info supplies, so each new concept is
		// created under it.
		RegistryObject scheme = pFacade.getBusinessQueryManager().getRegistryObject(pSchemeKey, LifeCycleManager.CLASSIFICATION_SCHEME);
		List<Concept> concepts = new ArrayList<Concept>();
		for (String value : pValues) {
			// Each value serves as both the concept's name and its value.
			concepts.add(blcm.createConcept(scheme, value, value));
		}
		// All concepts of one scheme are saved in a single call.
		blcm.saveConcepts(concepts);
	}
}
