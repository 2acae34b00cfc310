package net.sf.dalrevan.core.model.impl;

import java.util.Map;

import javax.xml.registry.JAXRException;

import net.sf.dalrevan.core.model.QName;
import net.sf.dalrevan.core.model.ROType;
import net.sf.dalrevan.core.registry.RegistryFacade;
import net.sf.dalrevan.core.registry.impl.MetaModelAccessor;

/** A {@link net.sf.dalrevan.core.model.ROMetaModel} implementation, which is connected to
 * some registry via a {@link RegistryFacade}. This type of
 * meta model performs dynamic lookups of meta data.
 */
public class DynamicROMetaModel extends AbstractROMetaModel {
	/**
	 * Both fields are fixed at construction. Every type lookup delegates to the accessor with this
	 * metaModel, and nothing is cached in this class.
	 */
	private final MetaModelAccessor accessor;
	private final MetaModelAccessor.MetaModel metaModel;

	/** Creates a new instance with the given arguments.
	 * @param pFacade The registries JAXR access facade.
	 */
	public DynamicROMetaModel(RegistryFacade pFacade) {
		// The facade must be non-null and supply registry info. The accessor has to be obtained
		// first, because it creates the per-instance metaModel.
		accessor = pFacade.getRegistryInfo().getMetaModelAccessor();
		metaModel = accessor.newMetaModel(pFacade);
	}

    /**
     * @return the types indexed by their names.
     * @see net.sf.dalrevan.core.model.ROMetaModel#getROTypes()
     */
    public Map<QName,ROType> getROTypes() throws JAXRException {
    	return accessor.getROTypes(metaModel);
    }

    /**
     * @param pQName the types name.
     * @return the type or null.
     * @see net.sf.dalrevan.core.model.ROMetaModel#getROType(QName)
     */
    public ROType getROType(QName pQName) throws JAXRException {
    	return accessor.getROType(metaModel, pQName);
    }

    /** Returns the {@link MetaModelAccessor.MetaModel}, which performs
     * the actual meta data lookups.
     * @return the meta data lookup object.
     */
    public MetaModelAccessor.MetaModel getMetaModel() {
		return metaModel;
	}
}
