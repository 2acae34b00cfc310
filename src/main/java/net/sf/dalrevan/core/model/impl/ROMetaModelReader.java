package net.sf.dalrevan.core.model.impl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;
import javax.xml.registry.JAXRException;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.Source;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;

import net.sf.dalrevan.core.model.QName;
import net.sf.dalrevan.core.model.ROAttribute;
import net.sf.dalrevan.core.model.ROClassification;
import net.sf.dalrevan.core.model.ROFile;
import net.sf.dalrevan.core.model.RORelation;
import net.sf.dalrevan.core.model.ROSlot;
import net.sf.dalrevan.core.model.ROType;
import net.sf.dalrevan.core.model.vo.ROMetaModel;
import net.sf.dalrevan.core.model.vo.ROTypeReference;
import net.sf.dalrevan.core.utils.JaxbReader;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/** Reads a meta model description in XML format from various sources
 * and converts it into a {@link net.sf.dalrevan.core.model.ROMetaModel}.
 */
public class ROMetaModelReader {
	private static final JaxbReader<ROMetaModel> jaxbReader = new  JaxbReader<ROMetaModel>(ROMetaModel.class);
	/**
	 * Relations register a binding here while types are still being read. Their target types are
	 * resolved only once every type is in the model, so a relation may refer to a type declared
	 * later in the document. The list belongs to this reader instance and is emptied at the start
	 * of each document.
	 */
	private List<LateBinding> lateBindings = new ArrayList<LateBinding>();

	/** Reads a slot.
	 */
	protected ROSlot read(net.sf.dalrevan.core.model.vo.ROSlot pBean) {
		final StaticROSlot attr = new StaticROSlot();
		map(pBean, attr);
		// The bean type's value must match a Type constant name exactly, or valueOf throws
		// IllegalArgumentException.
		attr.setType(ROAttribute.Type.valueOf(pBean.getType().value()));
		return attr;
	}

	private void map(net.sf.dalrevan.core.model.vo.ROAttribute pBean, StaticROAttribute pAttr) {
		pAttr.setName(pBean.getName());
		final String maxOccurs = pBean.getMaxOccurs();
		// "unbounded" maps to -1, matching ROAttribute.getMaxOccurs. Any other value must be a
		// decimal integer, for example "5" gives 5. Otherwise, including null, parseInt throws
		// NumberFormatException.
		pAttr.setMaxOccurs("unbounded".equals(maxOccurs) ? -1 : Integer.parseInt(maxOccurs));
		pAttr.setMinOccurs(pBean.getMinOccurs());
	}

	/** Reads a classification.
	 */
	protected ROClassification read(net.sf.dalrevan.core.model.vo.ROClassification pBean) {
		final StaticROClassification attr = new StaticROClassification();
		map(pBean, attr);
		attr.setTaxonomy(pBean.getTaxonomy());
		attr.setAttributeKey(pBean.getAttributeKey());
		return attr;
	}

	/** Reads a file.
	 */
	protected ROFile read(net.sf.dalrevan.core.model.vo.ROFile pBean) {
		final StaticROFile attr = new StaticROFile();
		map(pBean, attr);
		attr.setAttributeKey(pBean.getAttributeKey());
		return attr;
	}

	/** Reads a relation. The target types are resolved later, after all types have been read.
	 */
	protected RORelation read(final net.sf.dalrevan.core.model.vo.RORelation pBean) {
		final StaticRORelation attr = new StaticRORelation();
		map(pBean, attr);
		String assocType = pBean.getAssociationType();
		// Without an explicit association type, the attribute name serves as the association type.
		if (assocType == null) {
			assocType = pBean.getName();
		}
		attr.setAssociationType(assocType);
		attr.setAttributeKey(pBean.getAttributeKey());
		// The model passed to bind must already hold all types. An unresolved target QName raises
		// JAXRException. A relation without target types gets an empty list, never null.
		lateBindings.add(new LateBinding() {
			public void bind(net.sf.dalrevan.core.model.ROMetaModel pModel) throws JAXRException {
				final List<ROType> targetTypeList = new ArrayList<ROType>();
				final net.sf.dalrevan.core.model.vo.RORelation.TargetTypes targetTypesBean = pBean.getTargetTypes();
				if (targetTypesBean != null) {
					for (ROTypeReference ref : targetTypesBean.getTargetType()) {
						// Target references are parsed by QName.valueOf, so a prefixed reference
						// resolves only for prefixes QName knows.
						QName targetTypeQName = QName.valueOf(ref.getQName());
						final ROType type = pModel.getROType(targetTypeQName);
						if (type == null) {
							throw new JAXRException("Unknown target type " + targetTypeQName);
						}
						targetTypeList.add(type);
					}
				}
				attr.setTargetTypes(targetTypeList);
			}
		});
		return attr;
	}

	/** Reads an {@link ROType}.
	 */
	protected ROType read(net.sf.dalrevan.core.model.vo.ROType pBean) {
		final StaticROType type = new StaticROType();
		// Malformed or empty names throw IllegalArgumentException from QName.valueOf before the
		// type is built.
		type.setQName(QName.valueOf(pBean.getQName()));
		final String queryName = pBean.getQueryName();
		if (queryName != null) {
			type.setQueryName(QName.valueOf(queryName));
		}
		final Map<String,ROAttribute> attrs = new HashMap<String,ROAttribute>();
		final net.sf.dalrevan.core.model.vo.ROType.Attributes attrsBean = pBean.getAttributes();
		if (attrsBean != null) {
			for (net.sf.dalrevan.core.model.vo.ROAttribute attrBean : attrsBean.getAttributeOrRelationOrClassification()) {
				final ROAttribute attr;
				// Anything that is not a classification, relation or file is treated as a slot.
				// The cast below throws ClassCastException for any other kind.
				if (attrBean instanceof net.sf.dalrevan.core.model.vo.ROClassification) {
					attr = read((net.sf.dalrevan.core.model.vo.ROClassification) attrBean);
				} else if (attrBean instanceof net.sf.dalrevan.core.model.vo.RORelation) {
					attr = read((net.sf.dalrevan.core.model.vo.RORelation) attrBean);
				} else if (attrBean instanceof net.sf.dalrevan.core.model.vo.ROFile) {
					attr = read((net.sf.dalrevan.core.model.vo.ROFile) attrBean);
				} else {
					attr = read((net.sf.dalrevan.core.model.vo.ROSlot) attrBean);
				}
				// Attributes are keyed by name, so a later attribute with the same name replaces
				// the earlier one. A replaced relation's late binding still runs.
				attrs.put(attr.getName(), attr);
			}
		}
		type.setAttributes(attrs);
		return type;
	}

	/** Reads the <code>ROMetaModel</code>, after the XML
	 * resource has been unmarshalled to its Java representation.
	 */
	protected net.sf.dalrevan.core.model.ROMetaModel read(ROMetaModel pBean) throws JAXRException {
		lateBindings.clear();
		StaticROMetaModel model = new StaticROMetaModel();
		Map<QName,ROType> types = new HashMap<QName,ROType>();
		ROMetaModel.RoTypes typesBean = pBean.getRoTypes();
		if (typesBean != null) {
			for (net.sf.dalrevan.core.model.vo.ROType typeBean : typesBean.getRoType()) {
				final ROType type = read(typeBean);
				// A later type with an equal QName replaces the earlier one. QName equality
				// ignores the prefix.
				types.put(type.getQName(), type);
			}
		}
		// Types must be registered before the late bindings run, since the bindings look up
		// targets through model.getROType.
		model.setROTypes(types);
		// Any unresolved relation target aborts the whole read with JAXRException.
		for (LateBinding lateBinding : lateBindings) {
			lateBinding.bind(model);
		}
		return model;
	}

	/** Reads a {@link ROMetaModel} from a stream.
	 * @param pStream Stream to read from.
	 * @return The meta model.
	 * @throws JAXRException The meta model could not be read.
	 */
	public net.sf.dalrevan.core.model.ROMetaModel read(InputStream pStream) throws JAXRException {
		return read(new StreamSource(pStream));
	}

	/** Reads a {@link ROMetaModel} from a file.
	 * @param pFile Source file.
	 * @return The meta model.
	 * @throws JAXRException The meta model could not be read.
	 */
	public net.sf.dalrevan.core.model.ROMetaModel read(File pFile) throws JAXRException {
		return read(new StreamSource(pFile));
	}

	/** Reads a {@link ROMetaModel} from an {@link InputSource}.
	 * @param pSource Source to read from.
	 * @return The meta model.
	 * @throws JAXRException The meta model could not be read.
	 */
	public net.sf.dalrevan.core.model.ROMetaModel read(InputSource pSource) throws JAXRException {
		return read(new SAXSource(pSource));
	}

	/** Reads a {@link ROMetaModel} from a character stream.
	 * @param pReader Reader to read from.
	 * @return The meta model.
	 * @throws JAXRException The meta model could not be read.
	 */
	public net.sf.dalrevan.core.model.ROMetaModel read(Reader pReader) throws JAXRException {
		return read(new StreamSource(pReader));
	}

	/** Reads a {@link ROMetaModel} from a DOM node.
	 * @param pNode Source
	 * @return The meta model.
	 * @throws JAXRException The meta model could not be read.
	 */
	public net.sf.dalrevan.core.model.ROMetaModel read(Node pNode) throws JAXRException {
		try {
			// JAXB failures are wrapped so that every read overload reports only JAXRException.
			final ROMetaModel metaModel = jaxbReader.read(pNode);
			return read(metaModel);
		} catch (JAXBException e) {
			throw new JAXRException(e);
		}
	}

	/** Reads a {@link ROMetaModel} from a JAXP source object.
	 * @param pSource Source
	 * @return The meta model.
	 * @throws JAXRException The meta model could not be read.
	 */
	public net.sf.dalrevan.core.model.ROMetaModel read(Source pSource) throws JAXRException {
		try {
			final ROMetaModel metaModel = jaxbReader.read(pSource);
			return read(metaModel);
		} catch (JAXBException e) {
			throw new JAXRException(e);
		}
	}

	/** Reads a {@link ROMetaModel} from an URL.
	 * @param pURL Source.
	 * @return The meta model.
	 * @throws JAXRException The meta model could not be read.
	 */
	public net.sf.dalrevan.core.model.ROMetaModel read(URL pURL) throws JAXRException {
		try {
			final ROMetaModel metaModel = jaxbReader.read(pURL);
			return read(metaModel);
		} catch (JAXBException e) {
			throw new JAXRException(e);
		} catch (IOException e) {
			throw new JAXRException(e);
		}
	}

	/** Reads a {@link ROMetaModel} from an StAX source.
	 * @param pReader Source.
	 * @return The meta model.
	 * @throws JAXRException The meta model could not be read.
	 */
	public net.sf.dalrevan.core.model.ROMetaModel read(XMLEventReader pReader) throws JAXRException {
		try {
			final ROMetaModel metaModel = jaxbReader.read(pReader);
			return read(metaModel);
		} catch (JAXBException e) {
			throw new JAXRException(e);
		}
	}

	/** Reads a {@link ROMetaModel} from an StAX source.
	 * @param pReader Source.
	 * @return The meta model.
	 * @throws JAXRException The meta model could not be read.
	 */
	public net.sf.dalrevan.core.model.ROMetaModel read(XMLStreamReader pReader) throws JAXRException {
		try {
			final ROMetaModel metaModel = jaxbReader.read(pReader);
			return read(metaModel);
		} catch (JAXBException e) {
			throw new JAXRException(e);
		}
	}

	private static interface LateBinding {
		public void bind(net.sf.dalrevan.core.model.ROMetaModel pModel) throws JAXRException;
	}
}
