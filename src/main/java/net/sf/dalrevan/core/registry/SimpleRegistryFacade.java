package net.sf.dalrevan.core.registry;

import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.Connection;
import javax.xml.registry.DeclarativeQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.LifeCycleManager;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;

import net.sf.dalrevan.core.model.ROMetaModel;
import net.sf.dalrevan.core.model.impl.DynamicROMetaModel;
import net.sf.dalrevan.core.registry.impl.ROModelAccessorImpl;
import net.sf.dalrevan.core.registry.jaxmas.JaxMasRegistryInfo;

/** Default implementation of {@link ModelDrivenRegistryFacade}:
 * The managers are those of the connection's registry service.
 */
public class SimpleRegistryFacade implements ModelDrivenRegistryFacade {
	private final Connection connection;
	private final RegistryInfo registryInfo;
	private final ROMetaModel metaModel;

	/** Creates a new instance for a JaxMas registry, which reads its
	 * meta model from the registry.
	 * @param pConnection The registry connection.
	 */
	public SimpleRegistryFacade(Connection pConnection) {
		connection = pConnection;
		// Must be set before the meta model is created, which asks for it.
		registryInfo = JaxMasRegistryInfo.getInstance();
		metaModel = new DynamicROMetaModel(this);
	}

	/** Creates a new instance with the given registry info and meta model.
	 * @param pConnection The registry connection.
	 * @param pRegistryInfo Describes the registry's implementation.
	 * @param pMetaModel The meta model.
	 */
	public SimpleRegistryFacade(Connection pConnection, RegistryInfo pRegistryInfo, ROMetaModel pMetaModel) {
		connection = pConnection;
		registryInfo = pRegistryInfo;
		metaModel = pMetaModel;
	}

	@Override
	public Connection getConnection() {
		return connection;
	}

	@Override
	public RegistryInfo getRegistryInfo() {
		return registryInfo;
	}

	@Override
	public ROMetaModel getMetaModel() {
		return metaModel;
	}

	@Override
	public ROModelAccessor getModelAccessor() {
		return new ROModelAccessorImpl(this, this, registryInfo.getModelAccessor());
	}

	@Override
	public BusinessLifeCycleManager getBusinessLifeCycleManager() throws JAXRException {
		return connection.getRegistryService().getBusinessLifeCycleManager();
	}

	@Override
	public BusinessQueryManager getBusinessQueryManager() throws JAXRException {
		return connection.getRegistryService().getBusinessQueryManager();
	}

	@Override
	public DeclarativeQueryManager getDeclarativeQueryManager() throws JAXRException {
		return connection.getRegistryService().getDeclarativeQueryManager();
	}

	@Override
	public Concept findObjectType(String pType) throws JAXRException {
		return findConcept(registryInfo.getObjectTypesKey(), pType);
	}

	@Override
	public Concept findAssociationType(String pType) throws JAXRException {
		return findConcept(registryInfo.getAssociationTypesKey(), pType);
	}

	/**
	 * Only the scheme's direct children are searched.
	 */
	private Concept findConcept(String pSchemeKey, String pValue) throws JAXRException {
		ClassificationScheme scheme = (ClassificationScheme) getBusinessQueryManager().getRegistryObject(pSchemeKey, LifeCycleManager.CLASSIFICATION_SCHEME);
		if (scheme == null) {
			throw new JAXRException("No classification scheme with key " + pSchemeKey + " was found.");
		}
		for (Object o : scheme.getChildrenConcepts()) {
			Concept concept = (Concept) o;
			if (pValue.equals(concept.getValue())) {
				return concept;
			}
		}
		return null;
	}
}
