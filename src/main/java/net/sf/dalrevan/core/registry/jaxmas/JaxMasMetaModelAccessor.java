/*
 * Builds a meta model from the registry itself rather than from a file. It looks up the
 * classification scheme that the registry info names for object types, and turns each child
 * concept into a type. The concept's value becomes the type's qualified name, and the type gets an
 * empty attribute map. One eagerly created instance is shared by all callers.
 */
package net.sf.dalrevan.core.registry.jaxmas;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.xml.registry.JAXRException;
import javax.xml.registry.LifeCycleManager;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;

import net.sf.dalrevan.core.model.QName;
import net.sf.dalrevan.core.model.ROAttribute;
import net.sf.dalrevan.core.model.ROType;
import net.sf.dalrevan.core.model.impl.StaticROType;
import net.sf.dalrevan.core.registry.RegistryFacade;
import net.sf.dalrevan.core.registry.impl.MetaModelAccessor;

/** JaxMas implementation of {@link MetaModelAccessor}: Each concept of
 * the object type scheme is a type. JAXR concepts hold no attribute
 * definitions, so the types have no attributes.
 */
public class JaxMasMetaModelAccessor extends MetaModelAccessor {
	/**
	 * The private constructor leaves this as the only instance.
	 */
	private static final JaxMasMetaModelAccessor theInstance = new JaxMasMetaModelAccessor();

	private JaxMasMetaModelAccessor() {
	}

	/** Returns the singleton instance.
	 */
	public static JaxMasMetaModelAccessor getInstance() {
		return theInstance;
	}

	@Override
	public Map<QName,ROType> getROTypes(MetaModel pModel) throws JAXRException {
		// The model's facade supplies both the scheme key and the query manager, so the result
		// reflects whichever registry that facade is connected to.
		RegistryFacade facade = pModel.getRegistryFacade();
		String key = facade.getRegistryInfo().getObjectTypesKey();
		ClassificationScheme scheme = (ClassificationScheme) facade.getBusinessQueryManager().getRegistryObject(key, LifeCycleManager.CLASSIFICATION_SCHEME);
		// A missing scheme fails the whole lookup instead of yielding an empty map.
		if (scheme == null) {
			throw new JAXRException("No classification scheme with key " + key + " was found.");
		}
		Map<QName,ROType> types = new HashMap<QName,ROType>();
		// Concepts come back as raw objects, hence the cast. A value such as {urn:example}Person
		// becomes the key, so two concepts with equal values end as one entry, the later one
		// winning.
		for (Object o : scheme.getChildrenConcepts()) {
			StaticROType type = new StaticROType();
			type.setQName(QName.valueOf(((Concept) o).getValue()));
			type.setAttributes(Collections.<String,ROAttribute>emptyMap());
			types.put(type.getQName(), type);
		}
		return types;
	}
}
