/*
 * Supplies the jaxmas-specific registry metadata. This covers the ids and names of the
 * association-type and object-type classification schemes, read from
 * ROAccessors.ClassificationSchemes. It also returns the singleton accessors for the meta model
 * and the inner model. The private constructor means getInstance is the only way to obtain an
 * instance.
 */
package net.sf.dalrevan.core.registry.jaxmas;

import net.sf.dalrevan.core.registry.RegistryInfo;
import net.sf.dalrevan.core.registry.impl.InnerModelAccessor;
import net.sf.dalrevan.core.registry.impl.MetaModelAccessor;

import org.apache.labs.jaxmas.registry.accessor.ROAccessors;

/** The <code>RegistryInfo</code> implementation for the
 * jaxmas registry implementation.
 * @see RegistryInfo
 */
public class JaxMasRegistryInfo extends RegistryInfo {
    /**
     * Created eagerly when the class loads, so every call to getInstance returns this same object.
     */
    private static final JaxMasRegistryInfo theInstance = new JaxMasRegistryInfo();

    /** Returns the singleton instance.
     */
    public static JaxMasRegistryInfo getInstance() {
        return theInstance;
    }

    private JaxMasRegistryInfo() {
    }

    @Override
    public String getAssociationTypesKey() { return ROAccessors.ClassificationSchemes.ASSOCIATION_TYPE.getId(); }

    @Override
    public String getAssociationTypesName() { return ROAccessors.ClassificationSchemes.ASSOCIATION_TYPE.getName(); }

    @Override
    public String getObjectTypesKey() { return ROAccessors.ClassificationSchemes.OBJECT_TYPE.getId(); }

    @Override
    public String getObjectTypesName() { return ROAccessors.ClassificationSchemes.OBJECT_TYPE.getName(); }

    @Override
    public MetaModelAccessor getMetaModelAccessor() { return JaxMasMetaModelAccessor.getInstance(); }

    /**
     * Returns the shared JaxMasInnerModelAccessor, whose createInstance handles both built-in and
     * custom object types.
     */
    @Override
    public InnerModelAccessor getModelAccessor() { return JaxMasInnerModelAccessor.getInstance(); }
}
