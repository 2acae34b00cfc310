/*
 * Stand-in: part of a small in-memory JAXR registry that replaces, in this build, the registry
 * provider and the registry server that the library is written for. It is not their code.
 */
package org.apache.labs.jaxmas.registry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.InternationalString;
import javax.xml.registry.infomodel.LocalizedString;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Slot;
import javax.xml.stream.XMLStreamException;

import net.sf.saxon.s9api.BuildingStreamWriter;
import net.sf.saxon.s9api.ExtensionFunction;
import net.sf.saxon.s9api.ItemType;
import net.sf.saxon.s9api.OccurrenceIndicator;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.QName;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.SequenceType;
import net.sf.saxon.s9api.XdmAtomicValue;
import net.sf.saxon.s9api.XdmItem;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XdmValue;

/** Runs XQuery with Saxon over an XML view of the stored objects: one element per object,
 * named by its object type, with key, name, description, the entry fields, one child per slot
 * value and the associations. <code>input()</code> returns the element, whose children the
 * objects are; <code>sxsLike.sxsLike(values, pattern)</code> is SQL's LIKE.
 */
@SuppressWarnings("unchecked")
final class XQueryView {
	private static final String CS = "http://namespaces.CentraSite.com/Schema/jaxr";
	private static final String FN = "http://www.w3.org/2005/xpath-functions";
	private static final SequenceType ATOMICS = SequenceType.makeSequenceType(ItemType.ANY_ATOMIC_VALUE, OccurrenceIndicator.ZERO_OR_MORE);

	private XQueryView() {
	}

	/** Runs the query; returns the string values of the result items, in order.
	 */
	static List<String> execute(Collection<RegistryObject> pObjects, String pQuery) throws JAXRException {
		try {
			Processor processor = new Processor(false);
			BuildingStreamWriter w = processor.newDocumentBuilder().newBuildingStreamWriter();
			w.writeStartDocument();
			w.writeStartElement("cs", "objects", CS);
			for (RegistryObject ro : pObjects) {
				writeObject(w, ro);
			}
			w.writeEndElement();
			w.writeEndDocument();
			final XdmNode objects = w.getDocumentNode().children().iterator().next();
			processor.registerExtensionFunction(new ExtensionFunction() {
				@Override public QName getName() { return new QName(FN, "input"); }
				@Override public SequenceType getResultType() { return SequenceType.makeSequenceType(ItemType.ANY_NODE, OccurrenceIndicator.ONE); }
				@Override public SequenceType[] getArgumentTypes() { return new SequenceType[0]; }
				@Override public XdmValue call(XdmValue[] pArgs) { return objects; }
			});
			processor.registerExtensionFunction(new ExtensionFunction() {
				@Override public QName getName() { return new QName(FN, "sxsLike.sxsLike"); }
				@Override public SequenceType getResultType() { return SequenceType.makeSequenceType(ItemType.BOOLEAN, OccurrenceIndicator.ONE); }
				@Override public SequenceType[] getArgumentTypes() { return new SequenceType[]{ATOMICS, ATOMICS}; }
				@Override public XdmValue call(XdmValue[] pArgs) { return new XdmAtomicValue(isLike(pArgs[0], pArgs[1])); }
			});
			List<String> result = new ArrayList<String>();
			for (XdmItem item : processor.newXQueryCompiler().compile(pQuery).load().evaluate()) {
				result.add(item.getStringValue());
			}
			return result;
		} catch (SaxonApiException | XMLStreamException e) {
			throw new JAXRException("XQuery failed: " + e.getMessage(), e);
		}
	}

	/** Returns, whether any of the values matches the pattern: % is any run, _ one character.
	 */
	private static boolean isLike(XdmValue pValues, XdmValue pPattern) {
		// Unlike SQL, where LIKE on a null yields unknown, an empty pattern gives false. A
		// sequence of values matches when any one of its items does.
		if (pPattern.size() == 0) {
			return false;
		}
		String pattern = pPattern.itemAt(0).getStringValue();
		StringBuilder sb = new StringBuilder();
		int start = 0;
		for (int i = 0;  i < pattern.length();  i++) {
			char c = pattern.charAt(i);
			// There is no escape character, so a % or _ in the pattern always acts as a wildcard,
			// whereas SQL can match them literally through an ESCAPE clause.
			if (c == '%'  ||  c == '_') {
				sb.append(Pattern.quote(pattern.substring(start, i))).append(c == '%' ? ".*" : ".");
				start = i+1;
			}
		}
		Pattern p = Pattern.compile(sb.append(Pattern.quote(pattern.substring(start))).toString(), Pattern.DOTALL);
		for (XdmItem item : pValues) {
			if (p.matcher(item.getStringValue()).matches()) {
				return true;
			}
		}
		return false;
	}

	private static void writeObject(BuildingStreamWriter pW, RegistryObject pObject) throws XMLStreamException, JAXRException {
		startElement(pW, pObject.getObjectType().getValue());
		writeText(pW, "key", pObject.getKey().getId());
		writeStrings(pW, "name", pObject.getName());
		writeStrings(pW, "description", pObject.getDescription());
		if (pObject instanceof InfoModel.StoredEntry) {
			RegistryEntry re = (RegistryEntry) pObject;
			writeText(pW, "status", String.valueOf(re.getStatus()));
			writeText(pW, "stability", String.valueOf(re.getStability()));
			writeText(pW, "majorVersion", String.valueOf(re.getMajorVersion()));
			writeText(pW, "minorVersion", String.valueOf(re.getMinorVersion()));
			writeText(pW, "userVersion", re.getUserVersion());
		}
		writeSlots(pW, pObject.getSlots());
		pW.writeStartElement("cs", "associations", CS);
		for (Association assoc : (Collection<Association>) pObject.getAssociations()) {
			pW.writeStartElement("cs", "association", CS);
			RegistryObject target = assoc.getTargetObject();
			writeText(pW, "targetObject", target == null  ||  target.getKey() == null ? null : target.getKey().getId());
			pW.writeStartElement("cs", "instanceSlots", CS);
			writeSlots(pW, assoc.getSlots());
			pW.writeEndElement();
			pW.writeEndElement();
		}
		pW.writeEndElement();
		pW.writeEndElement();
	}

	/** Starts an element named <code>{uri}local</code> or <code>local</code>.
	 */
	private static void startElement(BuildingStreamWriter pW, String pName) throws XMLStreamException {
		int offset = pName.startsWith("{") ? pName.indexOf('}') : -1;
		if (offset == -1) {
			pW.writeStartElement("", pName, "");
		} else {
			pW.writeStartElement("n", pName.substring(offset+1), pName.substring(1, offset));
		}
	}

	private static void writeText(BuildingStreamWriter pW, String pName, String pValue) throws XMLStreamException {
		if (pValue != null) {
			pW.writeStartElement("cs", pName, CS);
			pW.writeCharacters(pValue);
			pW.writeEndElement();
		}
	}

	private static void writeStrings(BuildingStreamWriter pW, String pName, InternationalString pValue) throws XMLStreamException, JAXRException {
		pW.writeStartElement("cs", pName, CS);
		for (LocalizedString ls : (Collection<LocalizedString>) pValue.getLocalizedStrings()) {
			pW.writeStartElement("cs", "localString", CS);
			pW.writeAttribute("xml", "http://www.w3.org/XML/1998/namespace", "lang", ls.getLocale().toLanguageTag());
			pW.writeCharacters(ls.getValue());
			pW.writeEndElement();
		}
		pW.writeEndElement();
	}

	private static void writeSlots(BuildingStreamWriter pW, Collection<Slot> pSlots) throws XMLStreamException, JAXRException {
		for (Slot slot : pSlots) {
			for (String value : (Collection<String>) slot.getValues()) {
				startElement(pW, slot.getName());
				pW.writeCharacters(value);
				pW.writeEndElement();
			}
		}
	}
}
