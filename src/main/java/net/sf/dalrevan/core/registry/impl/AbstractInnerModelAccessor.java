package net.sf.dalrevan.core.registry.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Slot;

import net.sf.dalrevan.core.model.RORelation;
import net.sf.dalrevan.core.model.ROSlot;
import net.sf.dalrevan.core.registry.RegistryFacade;

/** Abstract implementation of {@link InnerModelAccessor}: Slot attributes
 * are stored as JAXR slots, named after the attribute. Relations are stored
 * as associations from the object to each target, typed by the relation's
 * association type and carrying the relation's attribute key in the slot
 * {@link #ATTRIBUTE_KEY_SLOT}. Nothing is saved: That's left to the caller.
 */
public abstract class AbstractInnerModelAccessor implements InnerModelAccessor {
	/** Name of the association slot, which holds the attribute key of a relation.
	 */
	public static final String ATTRIBUTE_KEY_SLOT = "{http://namespaces.CentraSite.com/Schema}attributeKey";

	/**
	 * A null value is treated as no value.
	 */
	@Override
	public void setSlotValue(RegistryFacade pFacade, ROSlot pSlot, RegistryObject pObject, String pValue) throws JAXRException {
		setSlotValues(pFacade, pSlot, pObject, asList(pValue));
	}

	@Override
	public void setSlotValues(RegistryFacade pFacade, ROSlot pSlot, RegistryObject pObject, Collection<String> pValues) throws JAXRException {
		String name = pSlot.getName();
		if (pValues.isEmpty()) {
			pObject.removeSlot(name);
		} else {
			Slot slot = pObject.getSlot(name);
			if (slot == null) {
				pObject.addSlot(pFacade.getBusinessLifeCycleManager().createSlot(name, new ArrayList<String>(pValues), null));
			} else {
				slot.setValues(new ArrayList<String>(pValues));
			}
		}
	}

	@Override
	public String getSlotValue(RegistryFacade pFacade, ROSlot pSlot, RegistryObject pObject) throws JAXRException {
		return single(getSlotValues(pFacade, pSlot, pObject), pSlot.getName());
	}

	@Override
	public Collection<String> getSlotValues(RegistryFacade pFacade, ROSlot pSlot, RegistryObject pObject) throws JAXRException {
		Slot slot = pObject.getSlot(pSlot.getName());
		List<String> result = new ArrayList<String>();
		if (slot != null) {
			for (Object o : slot.getValues()) {
				result.add((String) o);
			}
		}
		return result;
	}

	/**
	 * A null target is treated as no target.
	 */
	@Override
	public void setRelationValue(RegistryFacade pFacade, RORelation pRelation, RegistryObject pObject, RegistryObject pTarget) throws JAXRException {
		setRelationValues(pFacade, pRelation, pObject, asList(pTarget));
	}

	@Override
	public void setRelationValues(RegistryFacade pFacade, RORelation pRelation, RegistryObject pObject, Collection<RegistryObject> pTargets) throws JAXRException {
		Concept type = requireAssociationType(pFacade, pRelation);
		// The kept associations are set as a new collection rather than removing the others
		// one by one, so objects whose keys (and hash codes) changed since they were added
		// don't stay behind.
		List<Association> kept = new ArrayList<Association>();
		for (Object o : pObject.getAssociations()) {
			Association assoc = (Association) o;
			if (!isMatching(assoc, type, pRelation)) {
				kept.add(assoc);
			}
		}
		pObject.setAssociations(kept);
		BusinessLifeCycleManager blcm = pFacade.getBusinessLifeCycleManager();
		String attributeKey = pRelation.getAttributeKey();
		for (RegistryObject target : pTargets) {
			Association assoc = blcm.createAssociation(target, type);
			if (attributeKey != null) {
				assoc.addSlot(blcm.createSlot(ATTRIBUTE_KEY_SLOT, attributeKey, null));
			}
			pObject.addAssociation(assoc);
		}
	}

	@Override
	public RegistryObject getRelationValue(RegistryFacade pFacade, RORelation pRelation, RegistryObject pObject) throws JAXRException {
		return single(getRelationValues(pFacade, pRelation, pObject), pRelation.getName());
	}

	@Override
	public Collection<RegistryObject> getRelationValues(RegistryFacade pFacade, RORelation pRelation, RegistryObject pObject) throws JAXRException {
		Concept type = requireAssociationType(pFacade, pRelation);
		List<RegistryObject> result = new ArrayList<RegistryObject>();
		for (Object o : pObject.getAssociations()) {
			Association assoc = (Association) o;
			if (isMatching(assoc, type, pRelation)) {
				result.add(assoc.getTargetObject());
			}
		}
		return result;
	}

	/**
	 * Returns the concept of the relation's association type.
	 */
	private Concept requireAssociationType(RegistryFacade pFacade, RORelation pRelation) throws JAXRException {
		Concept type = pFacade.findAssociationType(pRelation.getAssociationType());
		if (type == null) {
			throw new JAXRException("No such association type: " + pRelation.getAssociationType());
		}
		return type;
	}

	/**
	 * An association belongs to the relation, if it has the relation's association type and,
	 * where the relation has an attribute key, carries that key (as the query generator filters).
	 */
	private boolean isMatching(Association pAssoc, Concept pType, RORelation pRelation) throws JAXRException {
		Concept type = pAssoc.getAssociationType();
		if (type == null  ||  !type.getKey().getId().equals(pType.getKey().getId())) {
			return false;
		}
		String attributeKey = pRelation.getAttributeKey();
		if (attributeKey == null) {
			return true;
		}
		Slot slot = pAssoc.getSlot(ATTRIBUTE_KEY_SLOT);
		return slot != null  &&  slot.getValues().contains(attributeKey);
	}

	private static <T> List<T> asList(T pValue) {
		return pValue == null ? Collections.<T>emptyList() : Collections.singletonList(pValue);
	}

	/**
	 * Returns the only value, or null; several values are an error.
	 */
	private static <T> T single(Collection<T> pValues, String pName) throws JAXRException {
		if (pValues.isEmpty()) {
			return null;
		} else if (pValues.size() > 1) {
			throw new JAXRException("The attribute " + pName + " has " + pValues.size() + " values, expected one at most.");
		} else {
			return pValues.iterator().next();
		}
	}
}
