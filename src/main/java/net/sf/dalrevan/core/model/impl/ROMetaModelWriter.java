/*
 * Converts an in-memory meta model into the generated XML value beans and marshals them to one of
 * several output targets. Each public write overload first builds the bean tree through the
 * protected write methods: the model, then each type, then each attribute. It then hands the tree
 * to one shared JaxbWriter and rethrows any JAXBException as a JAXRException. Types and attributes
 * are sorted before they are added, so the same model always yields the same element order,
 * whatever the iteration order of its maps.
 */
package net.sf.dalrevan.core.model.impl;

import java.io.File;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;
import javax.xml.registry.JAXRException;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.transform.Result;

import net.sf.dalrevan.core.model.ROAttribute;
import net.sf.dalrevan.core.model.ROType;
import net.sf.dalrevan.core.model.vo.ObjectFactory;
import net.sf.dalrevan.core.model.vo.ROAttributeType;
import net.sf.dalrevan.core.model.vo.ROClassification;
import net.sf.dalrevan.core.model.vo.ROFile;
import net.sf.dalrevan.core.model.vo.ROMetaModel;
import net.sf.dalrevan.core.model.vo.RORelation;
import net.sf.dalrevan.core.model.vo.ROSlot;
import net.sf.dalrevan.core.model.vo.ROTypeReference;
import net.sf.dalrevan.core.utils.JaxbWriter;

import org.w3c.dom.Node;
import org.xml.sax.ContentHandler;

public class ROMetaModelWriter {
	/**
	 * Root element is roMetaModel in the model namespace; the writer and the factory are static,
	 * so all instances share them.
	 */
	private static final JaxbWriter<ROMetaModel> jaxbWriter = new JaxbWriter<ROMetaModel>(ROMetaModel.class, new QName("http://namespaces.dalrevan.sf.net/model", "roMetaModel"));
	private static final ObjectFactory of = new ObjectFactory();
	/**
	 * Orders type names by local part ignoring case, and falls back to the namespace URI only on a
	 * tie. For example, "b" sorts before "{x}C" because "b" is less than "c".
	 */
	private static final Comparator<net.sf.dalrevan.core.model.QName> typeComparator = new Comparator<net.sf.dalrevan.core.model.QName>(){
		public int compare(net.sf.dalrevan.core.model.QName pQName1, net.sf.dalrevan.core.model.QName pQName2) {
			String localName1 = pQName1.getLocalPart(),
				   localName2 = pQName2.getLocalPart();
			int result = localName1.compareToIgnoreCase(localName2);
			if (result == 0) {
				String uri1 = pQName1.getNamespaceURI(),
					   uri2 = pQName2.getNamespaceURI();
				result = uri1.compareToIgnoreCase(uri2);
			}
			return result;
		}
	};
	/**
	 * Orders attributes by kind: plain slots first, then relations, then classifications, then
	 * files. Attributes of the same kind are ordered by name, ignoring case. For example, a file
	 * "a", a relation "z" and a slot "m" come out as m, z, a.
	 */
	private static final Comparator<ROAttribute> attrComparator = new Comparator<ROAttribute>(){
		public int compare(ROAttribute pAttr1, ROAttribute pAttr2) {
			ROAttribute.Type type1 = pAttr1.getType(),
					         type2 = pAttr2.getType();
			int result;
			// Each inner switch returns the sign that places type1 against type2 in the kind
			// order; any type other than relation, classification or file counts as a slot.
			switch (type1) {
			  case relation:
				  switch(type2) {
				    case relation:
				    	result = 0;
				    	break;
				    case classification:
				    case file:
				    	result = -1;
				    	break;
				    default:
				    	result = 1;
				  }
				  break;
			  case classification:
			    switch(type2) {
			    case classification:
			    	result = 0;
			    	break;
			    case file:
			    	result = -1;
			    	break;
			    default:
			    	result = 1;
			    }
			    break;
			  case file:
				switch(type2) {
				case file:
					result = 0;
					break;
				default:
					result = 1;
				}
				break;
				default:
					switch(type2) {
				      case relation:
				      case classification:
				      case file:
				    	  result = -1;
				    	  break;
				      default:
				    	  result = 0;
					}
			}
			// The name is compared only for attributes of the same kind, so kind always outranks
			// name.
			if (result == 0) {
				return pAttr1.getName().compareToIgnoreCase(pAttr2.getName());
			} else {
				return result;
			}
		}
	};

	/**
	 * Copies the fields shared by every attribute kind; a bound equal to 1 is left unset, so the
	 * bean's own default applies.
	 */
	private void map(ROAttribute pAttr, net.sf.dalrevan.core.model.vo.ROAttribute pBean) {
		pBean.setName(pAttr.getName());
		int maxOccurs = pAttr.getMaxOccurs();
		if (maxOccurs != 1) {
			// A maxOccurs of -1 is written as "unbounded", and any other value as its decimal
			// text, so 5 becomes "5".
			pBean.setMaxOccurs(maxOccurs == -1  ? "unbounded" : String.valueOf(maxOccurs));
		}
		int minOccurs = pAttr.getMinOccurs();
		if (minOccurs != 1) {
			pBean.setMinOccurs(minOccurs);
		}
	}

	protected ROSlot write(net.sf.dalrevan.core.model.ROSlot pAttr) {
		ROSlot bean = of.createROSlot();
		map(pAttr, bean);
		// The slot's type enum name is turned into the bean enum by its text, so both enums must
		// use the same value names.
		bean.setType(ROAttributeType.fromValue(pAttr.getType().name()));
		return bean;
	}

	protected ROFile write(net.sf.dalrevan.core.model.ROFile pAttr) throws JAXRException {
		ROFile bean = of.createROFile();
		map(pAttr, bean);
		bean.setAttributeKey(pAttr.getAttributeKey());
		return bean;
	}

	protected RORelation write(net.sf.dalrevan.core.model.RORelation pAttr) throws JAXRException {
		RORelation bean = of.createRORelation();
		map(pAttr, bean);
		bean.setAssociationType(pAttr.getAssociationType());
		bean.setAttributeKey(pAttr.getAttributeKey());
		List<ROType> targetTypes = pAttr.getTargetTypes();
		// The targetTypes wrapper element is created only when there is at least one target; each
		// target is written as a reference holding its QName text.
		if (!targetTypes.isEmpty()) {
			RORelation.TargetTypes targetTypesBean = of.createRORelationTargetTypes();
			bean.setTargetTypes(targetTypesBean);
			for (ROType targetType : targetTypes) {
				ROTypeReference ref = of.createROTypeReference();
				targetTypesBean.getTargetType().add(ref);
				ref.setQName(targetType.getQName().toString());
			}
		}
		return bean;
	}

	protected ROClassification write(net.sf.dalrevan.core.model.ROClassification pAttr) {
		ROClassification bean = of.createROClassification();
		map(pAttr, bean);
		bean.setTaxonomy(pAttr.getTaxonomy());
		bean.setAttributeKey(pAttr.getAttributeKey());
		return bean;
	}

	protected net.sf.dalrevan.core.model.vo.ROType write(ROType pType) throws JAXRException {
		net.sf.dalrevan.core.model.vo.ROType bean = of.createROType();
		net.sf.dalrevan.core.model.QName qName = pType.getQName();
		bean.setQName(qName.toString());
		net.sf.dalrevan.core.model.QName queryName = pType.getQueryName();
		// The query name is written only when it differs from the qualified name. StaticROType
		// reports its qualified name when no query name is set, so in that case nothing is
		// written.
		if (queryName != null  &&  !queryName.equals(qName)) {
			bean.setQueryName(queryName.toString());
		}
		Map<String,ROAttribute> attrs = pType.getAttributes();
		// The attributes element is omitted for a type with no attributes. Otherwise the map
		// values are copied and sorted, so the type's own map is left unchanged.
		if (!attrs.isEmpty()) {
			net.sf.dalrevan.core.model.vo.ROType.Attributes attrList = of.createROTypeAttributes();
			bean.setAttributes(attrList);
			List<ROAttribute> sortedAttrs = new ArrayList<ROAttribute>(attrs.values());
			Collections.sort(sortedAttrs, attrComparator);
			for (ROAttribute attr : sortedAttrs) {
				net.sf.dalrevan.core.model.vo.ROAttribute attrBean;
				// Dispatches on the reported kind and casts to the matching model interface.
				// Anything that is not a relation, classification or file is handled as a slot.
				switch (attr.getType()) {
				case relation:
					attrBean = write((net.sf.dalrevan.core.model.RORelation) attr);
					break;
				case classification:
					attrBean = write((net.sf.dalrevan.core.model.ROClassification) attr);
					break;
				case file:
					attrBean = write((net.sf.dalrevan.core.model.ROFile) attr);
					break;
				default:
					attrBean = write((net.sf.dalrevan.core.model.ROSlot) attr);
					break;
				}
				attrList.getAttributeOrRelationOrClassification().add(attrBean);
			}
		}
		return bean;
	}

	protected ROMetaModel write(net.sf.dalrevan.core.model.ROMetaModel pModel) throws JAXRException {
		ROMetaModel bean = of.createROMetaModel();
		Map<net.sf.dalrevan.core.model.QName,ROType> types = pModel.getROTypes();
		// The keys are copied into a new list so that sorting them does not touch the model's map;
		// each type is then looked up by its key in sorted order.
		List<net.sf.dalrevan.core.model.QName> qNames = new ArrayList<net.sf.dalrevan.core.model.QName>(types.keySet());
		// An empty model produces a bean with no roTypes element.
		if (!qNames.isEmpty()) {
			ROMetaModel.RoTypes typeList = of.createROMetaModelRoTypes();
			bean.setRoTypes(typeList);
			Collections.sort(qNames, typeComparator);
			for (net.sf.dalrevan.core.model.QName qName : qNames) {
				ROType type = types.get(qName);
				typeList.getRoType().add(write(type));
			}
		}
		return bean;
	}

	/**
	 * Every public overload follows the same two steps: build the bean tree, then marshal it to
	 * the given target. A JAXBException is wrapped in a JAXRException, so callers handle a single
	 * exception type.
	 */
	public void write(net.sf.dalrevan.core.model.ROMetaModel pModel, OutputStream pStream) throws JAXRException {
		try {
			jaxbWriter.write(write(pModel), pStream);
		} catch (JAXBException e) {
			throw new JAXRException(e);
		}
	}

	public void write(net.sf.dalrevan.core.model.ROMetaModel pModel, File pFile) throws JAXRException {
		try {
			jaxbWriter.write(write(pModel), pFile);
		} catch (JAXBException e) {
			throw new JAXRException(e);
		}
	}

	public void write(net.sf.dalrevan.core.model.ROMetaModel pModel, Writer pWriter) throws JAXRException {
		try {
			jaxbWriter.write(write(pModel), pWriter);
		} catch (JAXBException e) {
			throw new JAXRException(e);
		}
	}

	public void write(net.sf.dalrevan.core.model.ROMetaModel pModel, Result pResult) throws JAXRException {
		try {
			jaxbWriter.write(write(pModel), pResult);
		} catch (JAXBException e) {
			throw new JAXRException(e);
		}
	}

	public void write(net.sf.dalrevan.core.model.ROMetaModel pModel, Node pNode) throws JAXRException {
		try {
			jaxbWriter.write(write(pModel), pNode);
		} catch (JAXBException e) {
			throw new JAXRException(e);
		}
	}

	public void write(net.sf.dalrevan.core.model.ROMetaModel pModel, XMLEventWriter pWriter) throws JAXRException {
		try {
			jaxbWriter.write(write(pModel), pWriter);
		} catch (JAXBException e) {
			throw new JAXRException(e);
		}
	}

	public void write(net.sf.dalrevan.core.model.ROMetaModel pModel, XMLStreamWriter pWriter) throws JAXRException {
		try {
			jaxbWriter.write(write(pModel), pWriter);
		} catch (JAXBException e) {
			throw new JAXRException(e);
		}
	}

	public void write(net.sf.dalrevan.core.model.ROMetaModel pModel, ContentHandler pHandler) throws JAXRException {
		try {
			jaxbWriter.write(write(pModel), pHandler);
		} catch (JAXBException e) {
			throw new JAXRException(e);
		}
	}

	/**
	 * Passes the target as a plain Object, so the choice of output handling is left to the
	 * JaxbWriter's Object overload.
	 */
	public void write(net.sf.dalrevan.core.model.ROMetaModel pModel, Object pOutput) throws JAXRException {
		try {
			jaxbWriter.write(write(pModel), pOutput);
		} catch (JAXBException e) {
			throw new JAXRException(e);
		}
	}

}
