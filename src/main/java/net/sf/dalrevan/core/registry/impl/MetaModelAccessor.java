package net.sf.dalrevan.core.registry.impl;

import java.util.Map;

import javax.xml.registry.JAXRException;

import net.sf.dalrevan.core.model.QName;
import net.sf.dalrevan.core.model.ROType;
import net.sf.dalrevan.core.registry.RegistryFacade;

/** Reads a meta model from a registry. Nothing is cached: Every
 * call reads the registry.
 * @see net.sf.dalrevan.core.model.impl.DynamicROMetaModel
 */
public abstract class MetaModelAccessor {
	/** The state of a meta model, which is read from a registry.
	 */
	public static class MetaModel {
		private final RegistryFacade facade;

		/** Creates a new instance, which reads from the given facade.
		 * @param pFacade The facade of the registry, which holds the meta model.
		 */
		public MetaModel(RegistryFacade pFacade) {
			facade = pFacade;
		}

		/** Returns the facade of the registry, which holds the meta model.
		 * @return The registry facade.
		 */
		public RegistryFacade getRegistryFacade() {
			return facade;
		}
	}

	/** Creates a new meta model, which reads from the given facade.
	 * @param pFacade The facade of the registry, which holds the meta model.
	 * @return The meta model's state.
	 */
	public MetaModel newMetaModel(RegistryFacade pFacade) {
		return new MetaModel(pFacade);
	}

	/** Reads the types from the registry.
	 * @param pModel The meta model's state.
	 * @return The types indexed by their names.
	 * @throws JAXRException Reading the registry failed.
	 */
	public abstract Map<QName,ROType> getROTypes(MetaModel pModel) throws JAXRException;

	/** Reads the type with the given name from the registry.
	 * @param pModel The meta model's state.
	 * @param pQName The type's name.
	 * @return The type, or null.
	 * @throws JAXRException Reading the registry failed.
	 */
	public ROType getROType(MetaModel pModel, QName pQName) throws JAXRException {
		return getROTypes(pModel).get(pQName);
	}
}
