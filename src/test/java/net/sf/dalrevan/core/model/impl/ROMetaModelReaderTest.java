/*
 * Reads the model.xml resource into an ROMetaModel and checks its types, plain attributes,
 * relations, classifications and files. Every read overload is compared with the URL overload by
 * writing both models with ROMetaModelWriter and comparing the text, so the writer serves as the
 * equality check. Broken documents must fail: an unknown target type with a JAXRException that
 * names the type, and a bad maxOccurs with a NumberFormatException.
 */
package net.sf.dalrevan.core.model.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.registry.JAXRException;
import javax.xml.stream.XMLInputFactory;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import net.sf.dalrevan.core.model.QName;
import net.sf.dalrevan.core.model.ROAttribute;
import net.sf.dalrevan.core.model.ROClassification;
import net.sf.dalrevan.core.model.ROFile;
import net.sf.dalrevan.core.model.ROMetaModel;
import net.sf.dalrevan.core.model.RORelation;
import net.sf.dalrevan.core.model.ROType;

import org.junit.Test;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class ROMetaModelReaderTest {
	/**
	 * Resolved from the test classpath; every test here reads this one document.
	 */
	private final URL url = getClass().getResource("/model.xml");

	/**
	 * Serialises a model to a string; the writer test reuses this to compare models by their
	 * output.
	 */
	static String write(ROMetaModel pModel) throws JAXRException {
		StringWriter sw = new StringWriter();
		new ROMetaModelWriter().write(pModel, sw);
		return sw.toString();
	}

	@Test
	public void testRead() throws Exception {
		ROMetaModel model = new ROMetaModelReader().read(url);
		ROType person = model.getROType(QName.valueOf("{urn:example}Person"));
		ROType address = model.getROType(QName.valueOf("{urn:example}Address"));
		assertEquals(2, model.getROTypes().size());
		assertEquals(ROAttribute.Type.string, address.getAttribute("city").getType());
		ROAttribute firstName = person.getAttribute("firstName");
		assertEquals(ROAttribute.Type.string, firstName.getType());
		assertEquals(1, firstName.getMinOccurs());
		assertEquals(1, firstName.getMaxOccurs());
		ROAttribute nickName = person.getAttribute("nickName");
		assertEquals(0, nickName.getMinOccurs());
		assertEquals(-1, nickName.getMaxOccurs());
		// Relation, classification and file attributes come back as subtypes of ROAttribute, so
		// these casts also check that the reader chose the right kind for each element.
		RORelation relation = (RORelation) person.getAttribute("address");
		assertEquals("HasAddress", relation.getAssociationType());
		assertEquals("address", relation.getAttributeKey());
		assertEquals(1, relation.getTargetTypes().size());
		// The target type resolves to the very ROType object held by the model, not to an equal
		// copy, which assertSame checks.
		assertSame(address, relation.getTargetTypes().get(0));
		ROClassification category = (ROClassification) person.getAttribute("category");
		assertEquals("urn:example:categories", category.getTaxonomy());
		assertEquals(5, ((ROFile) person.getAttribute("photo")).getMaxOccurs());
	}

	@Test
	public void testEveryOverloadReadsTheSameModel() throws Exception {
		ROMetaModelReader reader = new ROMetaModelReader();
		ROMetaModel first = reader.read(url);
		String expected = write(first);
		// The StAX factory serves both StAX overloads. The DOM factory is made namespace aware, so
		// the parsed elements carry their namespace URI.
		XMLInputFactory xif = XMLInputFactory.newInstance();
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		// The same resource goes through eight overloads: byte stream, file, SAX input source,
		// character reader, DOM node, transform source, StAX event reader and StAX stream reader.
		ROMetaModel[] models = {
			reader.read(url.openStream()), reader.read(new File(url.toURI())),
			reader.read(new InputSource(url.toString())), reader.read(new InputStreamReader(url.openStream(), "UTF-8")),
			reader.read((Node) dbf.newDocumentBuilder().parse(url.toString())), reader.read((Source) new StreamSource(url.toString())),
			reader.read(xif.createXMLEventReader(url.openStream())), reader.read(xif.createXMLStreamReader(url.openStream()))
		};
		// Comparing written text instead of model objects checks each overload against the first
		// read, attribute by attribute.
		for (ROMetaModel model : models) {
			assertEquals(expected, write(model));
		}
		// A reader, which is used again, leaves the models it has read before as they were.
		RORelation relation = (RORelation) first.getROType(QName.valueOf("{urn:example}Person")).getAttribute("address");
		assertSame(first.getROType(QName.valueOf("{urn:example}Address")), relation.getTargetTypes().get(0));
	}

	@Test
	public void testErrors() throws Exception {
		// Shared start of a document with one Person type whose attributes element is left open,
		// for each case to complete.
		String doc = "<roMetaModel xmlns='http://namespaces.dalrevan.sf.net/model'><roTypes><roType qName='{urn:example}Person'><attributes>";
		try {
			// The relation targets a type that the document never declares.
			new ROMetaModelReader().read(new StringReader(doc + "<relation name='r'><targetTypes><targetType qName='{urn:example}Missing'/>"
					+ "</targetTypes></relation></attributes></roType></roTypes></roMetaModel>"));
			fail("Expected an exception");
		} catch (JAXRException e) {
			assertTrue(e.getMessage().contains("Unknown target type {urn:example}Missing"));
		}
		try {
			new ROMetaModelReader().read(new StringReader(doc + "<attribute name='a' type='string' maxOccurs='many'/>"
					+ "</attributes></roType></roTypes></roMetaModel>"));
			fail("Expected an exception");
		} catch (NumberFormatException e) {
			// Expected: the maxOccurs is neither a number nor "unbounded".
		}
	}
}
