/*
 * Stand-in: part of a small in-memory JAXR registry that replaces, in this build, the registry
 * provider and the registry server that the library is written for. It is not their code.
 */
package org.apache.labs.jaxmas.registry;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.Connection;
import javax.xml.registry.DeclarativeQueryManager;
import javax.xml.registry.InvalidRequestException;
import javax.xml.registry.JAXRException;
import javax.xml.registry.LifeCycleManager;
import javax.xml.registry.Query;
import javax.xml.registry.RegistryService;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.InternationalString;
import javax.xml.registry.infomodel.Key;
import javax.xml.registry.infomodel.LocalizedString;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Slot;

import org.apache.ws.scout.registry.BulkResponseImpl;
import org.apache.ws.scout.registry.infomodel.InternationalStringImpl;
import org.apache.ws.scout.registry.infomodel.LocalizedStringImpl;

/** One connection: a proxy, which is at once the Connection, the RegistryService and its
 * managers, and which runs the public methods of this class with the same signature. Every
 * other JAXR method throws an {@link UnsupportedOperationException}.
 */
final class Session implements InvocationHandler {
	private final InMemoryRegistry registry;
	private final Object proxy;

	Session(InMemoryRegistry pRegistry) {
		registry = pRegistry;
		proxy = Proxy.newProxyInstance(Session.class.getClassLoader(), new Class<?>[]{Connection.class,
				RegistryService.class, BusinessLifeCycleManager.class, BusinessQueryManager.class,
				DeclarativeQueryManager.class}, this);
	}

	/** Returns the registry of the given manager, which a session created.
	 */
	static InMemoryRegistry getRegistry(LifeCycleManager pManager) {
		return ((Session) Proxy.getInvocationHandler(pManager)).registry;
	}

	@Override
	public Object invoke(Object pProxy, Method pMethod, Object[] pArgs) throws Throwable {
		final String name = pMethod.getName();
		if ("equals".equals(name)  &&  pMethod.getParameterCount() == 1) {
			return Boolean.valueOf(pProxy == pArgs[0]);
		}
		final Method m;
		try {
			m = Session.class.getMethod(name, pMethod.getParameterTypes());
		} catch (NoSuchMethodException e) {
			throw new UnsupportedOperationException(name + " is not supported by the stand-in registry.");
		}
		try {
			return m.invoke(this, pArgs);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	// Connection and RegistryService

	Connection getConnection() { return (Connection) proxy; }
	LifeCycleManager getLifeCycleManager() { return (LifeCycleManager) proxy; }
	public RegistryService getRegistryService() { return (RegistryService) proxy; }
	public BusinessLifeCycleManager getBusinessLifeCycleManager() { return (BusinessLifeCycleManager) proxy; }
	public BusinessQueryManager getBusinessQueryManager() { return (BusinessQueryManager) proxy; }
	public DeclarativeQueryManager getDeclarativeQueryManager() { return (DeclarativeQueryManager) proxy; }
	/** Accepted and not checked: the registry knows no users. */
	public void setCredentials(Set<?> pCredentials) { /* nothing to check */ }

	// LifeCycleManager

	public Object createObject(String pInterfaceName) throws JAXRException {
		switch (pInterfaceName) {
			case LifeCycleManager.REGISTRY_ENTRY: return new InfoModel.StoredEntry(getLifeCycleManager());
			case LifeCycleManager.CLASSIFICATION_SCHEME: return new InfoModel.StoredScheme(getLifeCycleManager());
			case LifeCycleManager.CONCEPT: return new InfoModel.StoredConcept(getLifeCycleManager());
			case LifeCycleManager.CLASSIFICATION: return new InfoModel.StoredClassification(getLifeCycleManager());
			case LifeCycleManager.ASSOCIATION: return new InfoModel.StoredAssociation(getLifeCycleManager());
			// Only these five interfaces can be created here, and JAXR names such as Organization
			// or Service are rejected as invalid requests.
			default: throw new InvalidRequestException("Unsupported object type: " + pInterfaceName);
		}
	}

	/** Creates a concept as a child of the given scheme or concept.
	 */
	public Concept createConcept(RegistryObject pParent, String pName, String pValue) throws JAXRException {
		InfoModel.StoredConcept concept = new InfoModel.StoredConcept(getLifeCycleManager());
		concept.setName(createInternationalString(pName));
		concept.setValue(pValue);
		if (pParent instanceof ClassificationScheme) {
			concept.setClassificationScheme((ClassificationScheme) pParent);
			((ClassificationScheme) pParent).addChildConcept(concept);
		} else if (pParent instanceof Concept) {
			concept.setClassificationScheme(((Concept) pParent).getClassificationScheme());
			((Concept) pParent).addChildConcept(concept);
		}
		return concept;
	}

	public Classification createClassification(Concept pConcept) throws JAXRException {
		Classification cl = new InfoModel.StoredClassification(getLifeCycleManager());
		cl.setConcept(pConcept);
		if (pConcept.getClassificationScheme() != null) {
			cl.setClassificationScheme(pConcept.getClassificationScheme());
		}
		return cl;
	}

	public Association createAssociation(RegistryObject pTarget, Concept pType) throws JAXRException {
		Association assoc = new InfoModel.StoredAssociation(getLifeCycleManager());
		assoc.setTargetObject(pTarget);
		assoc.setAssociationType(pType);
		return assoc;
	}

	public Slot createSlot(String pName, Collection<?> pValues, String pType) throws JAXRException {
		Slot slot = new InfoModel.OrderedSlot();
		slot.setName(pName);
		slot.setValues(pValues);
		slot.setSlotType(pType);
		return slot;
	}

	public Slot createSlot(String pName, String pValue, String pType) throws JAXRException {
		List<String> values = new ArrayList<String>(1);
		values.add(pValue);
		return createSlot(pName, values, pType);
	}

	public InternationalString createInternationalString(String pValue) { return new InternationalStringImpl(pValue); }
	public InternationalString createInternationalString(Locale pLocale, String pValue) { return new InternationalStringImpl(pLocale, pValue, "UTF-8"); }
	public LocalizedString createLocalizedString(Locale pLocale, String pValue) { return new LocalizedStringImpl(pLocale, pValue, "UTF-8"); }

	/** Stores the objects with their associations; returns their keys.
	 */
	public BulkResponse saveObjects(Collection<?> pObjects) throws JAXRException {
		List<Key> keys = new ArrayList<Key>();
		for (Object o : pObjects) {
			// A failing or non-registry object throws at once and stops the loop, with the earlier
			// objects already stored. JAXR's saveObjects instead reports save failures inside the
			// returned BulkResponse.
			keys.add(registry.save((RegistryObject) o));
		}
		return newResponse(keys);
	}

	public BulkResponse saveConcepts(Collection<?> pConcepts) throws JAXRException { return saveObjects(pConcepts); }

	// QueryManager

	public RegistryObject getRegistryObject(String pKey) { return registry.get(pKey); }

	/** Returns the object with the given key, if it implements the given infomodel interface.
	 */
	public RegistryObject getRegistryObject(String pKey, String pType) throws JAXRException {
		final Class<?> c;
		try {
			c = Class.forName(RegistryObject.class.getPackage().getName() + "." + pType);
		} catch (ClassNotFoundException e) {
			throw new InvalidRequestException("Unknown object type: " + pType);
		}
		RegistryObject ro = registry.get(pKey);
		return c.isInstance(ro) ? ro : null;
	}

	public Query createQuery(int pType, final String pQuery) throws JAXRException {
		// SQL and ebXML filter queries, the other types JAXR defines, are refused here. The query
		// text itself is only checked by Saxon when executeQuery runs.
		if (pType != Query.QUERY_TYPE_XQUERY) {
			throw new InvalidRequestException("Only XQuery is supported.");
		}
		return new Query() {
			@Override public int getType() { return QUERY_TYPE_XQUERY; }
			@Override public String toString() { return pQuery; }
		};
	}

	/** Runs the XQuery; the response holds the string values of the result items.
	 */
	public BulkResponse executeQuery(Query pQuery) throws JAXRException {
		// Unlike JAXR's executeQuery, whose response collection holds RegistryObjects, each item
		// here is a String.
		return newResponse(XQueryView.execute(registry.getObjects(), pQuery.toString()));
	}

	private static BulkResponse newResponse(Collection<?> pItems) throws JAXRException {
		BulkResponseImpl response = new BulkResponseImpl();
		response.setCollection(pItems);
		return response;
	}
}
