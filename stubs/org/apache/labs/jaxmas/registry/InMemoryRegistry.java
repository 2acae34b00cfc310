/*
 * Stand-in: part of a small in-memory JAXR registry that replaces, in this build, the registry
 * provider and the registry server that the library is written for. It is not their code.
 */
package org.apache.labs.jaxmas.registry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.xml.registry.Connection;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.Key;
import javax.xml.registry.infomodel.RegistryObject;

import org.apache.labs.jaxmas.registry.accessor.ROAccessors;
import org.apache.ws.scout.registry.infomodel.InternationalStringImpl;
import org.apache.ws.scout.registry.infomodel.KeyImpl;
import org.apache.ws.scout.registry.infomodel.RegistryObjectImpl;

/** The objects of one registry, by key, in the order of their first save.
 */
@SuppressWarnings("unchecked")
final class InMemoryRegistry {
	private static final Map<String,InMemoryRegistry> registries = new HashMap<String,InMemoryRegistry>();
	private final Map<String,RegistryObject> objects = new LinkedHashMap<String,RegistryObject>();
	private final ClassificationScheme objectTypes;

	private InMemoryRegistry() throws JAXRException {
		Session session = new Session(this);
		for (ROAccessors.ClassificationSchemes cs : ROAccessors.ClassificationSchemes.values()) {
			ClassificationScheme scheme = new InfoModel.StoredScheme(session.getLifeCycleManager());
			scheme.setKey(new KeyImpl(cs.getId()));
			scheme.setName(new InternationalStringImpl(cs.getName()));
			save(scheme);
		}
		objectTypes = (ClassificationScheme) objects.get(ROAccessors.ClassificationSchemes.OBJECT_TYPE.getId());
		for (ROAccessors.ObjectTypes ot : ROAccessors.ObjectTypes.values()) {
			save(session.createConcept(objectTypes, ot.getInterfaceName(), ot.getInterfaceName()));
		}
	}

	/** Opens a connection to the registry with the given URL, creating the registry on first use.
	 */
	static synchronized Connection connect(String pUrl) throws JAXRException {
		if (pUrl == null) {
			throw new JAXRException("No registry URL given.");
		}
		InMemoryRegistry registry = registries.get(pUrl);
		if (registry == null) {
			registry = new InMemoryRegistry();
			registries.put(pUrl, registry);
		}
		return new Session(registry).getConnection();
	}

	synchronized RegistryObject get(String pKey) {
		return objects.get(pKey);
	}

	synchronized Collection<RegistryObject> getObjects() {
		return new ArrayList<RegistryObject>(objects.values());
	}

	/** Stores the object with its associations, giving keys to those without.
	 */
	synchronized Key save(RegistryObject pObject) throws JAXRException {
		for (Association assoc : (Collection<Association>) pObject.getAssociations()) {
			if (assoc.getKey() == null) {
				assoc.setKey(newKey());
			}
		}
		if (pObject.getKey() == null) {
			pObject.setKey(newKey());
		}
		// Scout hashes by key: sets filled before the keys were given are built anew.
		RegistryObjectImpl roi = (RegistryObjectImpl) pObject;
		roi.setAssociations(new ArrayList<Object>(roi.getAssociations()));
		roi.setClassifications(new ArrayList<Object>(roi.getClassifications()));
		objects.put(pObject.getKey().getId(), pObject);
		return pObject.getKey();
	}

	private static Key newKey() {
		return new KeyImpl("urn:uuid:" + UUID.randomUUID());
	}

	/** Returns the concept of the object's classification in the object-type scheme, or else the
	 * built-in concept named after the given interface.
	 */
	static Concept getObjectType(RegistryObject pObject, String pInterfaceName) throws JAXRException {
		for (Classification cl : (Collection<Classification>) pObject.getClassifications()) {
			Concept concept = cl.getConcept();
			ClassificationScheme scheme = concept == null ? null : concept.getClassificationScheme();
			if (scheme != null  &&  scheme.getKey() != null
					&&  ROAccessors.ClassificationSchemes.OBJECT_TYPE.getId().equals(scheme.getKey().getId())) {
				return concept;
			}
		}
		InMemoryRegistry registry = Session.getRegistry(pObject.getLifeCycleManager());
		for (Concept concept : (Collection<Concept>) registry.objectTypes.getChildrenConcepts()) {
			if (pInterfaceName.equals(concept.getValue())) {
				return concept;
			}
		}
		return null;
	}
}
