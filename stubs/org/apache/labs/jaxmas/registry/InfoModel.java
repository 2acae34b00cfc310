/*
 * Stand-in: part of a small in-memory JAXR registry that replaces, in this build, the registry
 * provider and the registry server that the library is written for. It is not their code.
 */
package org.apache.labs.jaxmas.registry;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.registry.JAXRException;
import javax.xml.registry.LifeCycleManager;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.Key;

import org.apache.ws.scout.registry.infomodel.AssociationImpl;
import org.apache.ws.scout.registry.infomodel.ClassificationImpl;
import org.apache.ws.scout.registry.infomodel.ClassificationSchemeImpl;
import org.apache.ws.scout.registry.infomodel.ConceptImpl;
import org.apache.ws.scout.registry.infomodel.RegistryEntryImpl;
import org.apache.ws.scout.registry.infomodel.SlotImpl;

/** Scout's infomodel classes, completed where Scout answers "Level 1 feature" or where its
 * behaviour does not fit: object types, versions, association keys, ordered slot values.
 */
final class InfoModel {
	private InfoModel() {
	}

	/** A registry entry, typed by its classification in the object-type scheme.
	 */
	static class StoredEntry extends RegistryEntryImpl {
		private int majorVersion = 1, minorVersion, stability;
		private String userVersion;

		StoredEntry(LifeCycleManager pLcm) { super(pLcm); }
		@Override public Concept getObjectType() throws JAXRException { return InMemoryRegistry.getObjectType(this, "RegistryEntry"); }
		/** Objects are never approved or deprecated here. */
		@Override public int getStatus() { return STATUS_SUBMITTED; }
		@Override public int getStability() { return stability; }
		@Override public void setStability(int pStability) { stability = pStability; }
		@Override public int getMajorVersion() { return majorVersion; }
		@Override public void setMajorVersion(int pVersion) { majorVersion = pVersion; }
		@Override public int getMinorVersion() { return minorVersion; }
		@Override public void setMinorVersion(int pVersion) { minorVersion = pVersion; }
		@Override public String getUserVersion() { return userVersion; }
		@Override public void setUserVersion(String pVersion) { userVersion = pVersion; }
	}

	/** A classification scheme. */
	static class StoredScheme extends ClassificationSchemeImpl {
		StoredScheme(LifeCycleManager pLcm) { super(pLcm); }
		@Override public Concept getObjectType() throws JAXRException { return InMemoryRegistry.getObjectType(this, "ClassificationScheme"); }
	}

	/** A concept. */
	static class StoredConcept extends ConceptImpl {
		StoredConcept(LifeCycleManager pLcm) { super(pLcm); }
		@Override public Concept getObjectType() throws JAXRException { return InMemoryRegistry.getObjectType(this, "Concept"); }
	}

	/** A classification. */
	static class StoredClassification extends ClassificationImpl {
		StoredClassification(LifeCycleManager pLcm) { super(pLcm); }
		@Override public Concept getObjectType() throws JAXRException { return InMemoryRegistry.getObjectType(this, "Classification"); }
	}

	/** An association with a key of its own (Scout derives one from source, target and type,
	 * which two associations with the same ends and type would share).
	 */
	static class StoredAssociation extends AssociationImpl {
		private Key key;

		StoredAssociation(LifeCycleManager pLcm) { super(pLcm); }
		@Override public Concept getObjectType() throws JAXRException { return InMemoryRegistry.getObjectType(this, "Association"); }
		@Override public Key getKey() { return key; }
		@Override public void setKey(Key pKey) { super.setKey(pKey); key = pKey; }
	}

	/** A slot, which keeps its values in the given order (Scout keeps them in a hash set).
	 */
	static class OrderedSlot extends SlotImpl {
		private Collection<String> values = new ArrayList<String>();

		@Override public Collection<String> getValues() { return values; }
		@SuppressWarnings("unchecked")
		@Override public void setValues(Collection pValues) { values = new ArrayList<String>(pValues); }
	}
}
