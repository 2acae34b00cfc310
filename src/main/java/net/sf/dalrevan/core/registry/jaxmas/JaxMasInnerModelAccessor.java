/*
 * Singleton that creates registry objects for a named type through the facade's
 * BusinessLifeCycleManager. A name that is one of the jaxmas built-in interface names is created
 * directly. Any other name becomes a generic RegistryEntry, classified with the object-type
 * concept that the facade finds for that name. If no concept is found, a JAXRException is thrown.
 */
package net.sf.dalrevan.core.registry.jaxmas;

import java.util.HashSet;
import java.util.Set;

import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.RegistryObject;

import net.sf.dalrevan.core.registry.RegistryFacade;
import net.sf.dalrevan.core.registry.impl.AbstractInnerModelAccessor;

import org.apache.labs.jaxmas.registry.accessor.ROAccessors;

/** JaxMas Implementation of {@link InnerModelAccessor}.
 */
public class JaxMasInnerModelAccessor extends AbstractInnerModelAccessor {
    private static final JaxMasInnerModelAccessor theInstance = new JaxMasInnerModelAccessor();
    /**
     * Filled once, by the static block below, with the interface name of every
     * ROAccessors.ObjectTypes value. createObject accepts these names directly.
     */
    private static final Set<String> BUILTIN_TYPES = new HashSet<String>();

    static {
        for (ROAccessors.ObjectTypes ot : ROAccessors.ObjectTypes.values()) {
            BUILTIN_TYPES.add(ot.getInterfaceName());
        }
    }

    private JaxMasInnerModelAccessor() {
    }

    public static JaxMasInnerModelAccessor getInstance() {
        return theInstance;
    }

    @Override
    public <RO extends RegistryObject> RO createInstance(RegistryFacade pFacade, String pType) throws JAXRException {
        BusinessLifeCycleManager blcm = pFacade.getBusinessLifeCycleManager();
        if (BUILTIN_TYPES.contains(pType)) {
            // The cast is unchecked, so the caller's RO must match the type that createObject
            // returns for this name.
            return (RO) blcm.createObject(pType);
        } else {
            // The entry is created before the type lookup, so an unknown type still costs one
            // object creation before the exception is thrown.
            RegistryObject ro = (RegistryObject) blcm.createObject("RegistryEntry");
            Concept objectType = pFacade.findObjectType(pType);
            if (objectType == null) {
                throw new JAXRException("No such object type: " + pType);
            }
            // The custom type is recorded only through this classification, which links the
            // generic entry to the found concept.
            ro.addClassification(blcm.createClassification(objectType));
            return (RO) ro;
        }
        
    }
}
