package net.sf.dalrevan.core.utils;

import java.io.File;
import java.io.OutputStream;
import java.io.Writer;
import java.lang.reflect.UndeclaredThrowableException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.transform.Result;

import org.w3c.dom.Node;
import org.xml.sax.ContentHandler;

/** Utility class for writing JAXB annotated Java beans to various output targets,
 * such as general XML documents or parts thereof.
 * @param <CLSS> The JAXB annotated Java bean's class.
 */
public class JaxbWriter<CLSS> {
    /**
     * Every bean is wrapped in a JAXBElement named qName. The written root element is therefore
     * always qName, and CLSS needs no root element annotation.
     */
    private final Class<CLSS> theClass;
    private final JAXBContext ctx;
    private final QName qName;

    /** Creates a new instance.
     * @param pClass The JAXB annotated Java bean's class.
     * @param pQName The name of the qualified XML entity.
     */
    public JaxbWriter(Class<CLSS> pClass, QName pQName) {
        try {
            theClass = pClass;
            // A class JAXB cannot bind fails here and is rethrown unchecked.
            ctx = JAXBContext.newInstance(pClass);
            qName = pQName;
        } catch (JAXBException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /** Writes the given pObject to the given output stream.
     * @param pObject The JAXB annotated object, which is to be written
     *   to the given stream.
     * @param pStream The output stream that is receiving the object.
     * @throws JAXBException An error occurred while writing.
     */
    public void write(CLSS pObject, OutputStream pStream) throws JAXBException {
        // Each write creates its own marshaller, so writes share no marshaller state.
        ctx.createMarshaller().marshal(asElement(pObject), pStream);
    }

    /** Writes the given pObject to the given output file.
     * @param pObject The JAXB annotated object, which is to be written
     *   to the given file.
     * @param pFile The output file that is receiving the object.
     * @throws JAXBException An error occurred while writing.
     */
    public void write(CLSS pObject, File pFile) throws JAXBException {
        ctx.createMarshaller().marshal(asElement(pObject), pFile);
    }

    /** Writes the given pObject to the given writer.
     * @param pObject The JAXB annotated object, which is to be written
     *   to the given writer.
     * @param pWriter The output writer that is receiving the object.
     * @throws JAXBException An error occurred while writing.
     */
    public void write(CLSS pObject, Writer pWriter) throws JAXBException {
        ctx.createMarshaller().marshal(asElement(pObject), pWriter);
    }

    /**
     * The declared type is always theClass; pBean is wrapped as given.
     */
    private JAXBElement<CLSS> asElement(CLSS pBean) {
        return new JAXBElement<CLSS>(qName, theClass, pBean);
    }

    /** Writes the given pObject to the given result.
     * @param pObject The JAXB annotated object, which is to be written
     *   to the given result.
     * @param pResult The result that is receiving the object.
     * @throws JAXBException An error occurred while writing.
     */
    public void write(CLSS pObject, Result pResult) throws JAXBException {
        ctx.createMarshaller().marshal(asElement(pObject), pResult);
    }

    /** Writes the given pObject to the given node.
     * @param pObject The JAXB annotated object, which is to be written
     *   to the given node.
     * @param pNode The node that is receiving the object.
     * @throws JAXBException An error occurred while writing.
     */
    public void write(CLSS pObject, Node pNode) throws JAXBException {
        ctx.createMarshaller().marshal(asElement(pObject), pNode);
    }

    /** Writes the given pObject to the given eventWriter.
     * @param pObject The JAXB annotated object, which is to be written
     *   to the given eventWriter.
     * @param pWriter The eventWriter that is receiving the object.
     * @throws JAXBException An error occurred while writing.
     */
    public void write(CLSS pObject, XMLEventWriter pWriter) throws JAXBException {
        ctx.createMarshaller().marshal(asElement(pObject), pWriter);
    }

    /** Writes the given pObject to the given streamWriter.
     * @param pObject The JAXB annotated object, which is to be written
     *   to the given streamWriter.
     * @param pWriter The streamWriter that is receiving the object.
     * @throws JAXBException An error occurred while writing.
     */
    public void write(CLSS pObject, XMLStreamWriter pWriter) throws JAXBException {
        ctx.createMarshaller().marshal(asElement(pObject), pWriter);
    }

    /** Writes the given pObject to the given SAX2 handler.
     * @param pObject The JAXB annotated object, which is to be written
     *   to the given SAX2 handler.
     * @param pHandler The SAX2 handler that is receiving the object.
     * @throws JAXBException An error occurred while writing.
     */
    public void write(CLSS pObject, ContentHandler pHandler) throws JAXBException {
        ctx.createMarshaller().marshal(asElement(pObject), pHandler);
    }

    /** Writes the given pObject to the given output object. The output object must be
     * of one of the types accepted by the other <code>write</code> methods.
     */
    public void write(CLSS pObject, Object pOutput) throws JAXBException {
        // Null is rejected here instead of being handed to a marshaller.
        if (pOutput == null) {
            throw new IllegalArgumentException("The output object must not be null.");
        }
        // Reached only when the output's static type is Object. A call with a more specific static
        // type binds to that overload at compile time. The first matching branch wins.
        if (pOutput instanceof ContentHandler) {
            write(pObject, (ContentHandler) pOutput);
        } else if (pOutput instanceof File) {
            write(pObject, (File) pOutput);
        } else if (pOutput instanceof Node) {
            write(pObject, (Node) pOutput);
        } else if (pOutput instanceof OutputStream) {
            write(pObject, (OutputStream) pOutput);
        } else if (pOutput instanceof Result) {
            write(pObject, (Result) pOutput);
        } else if (pOutput instanceof Writer) {
            write(pObject, (Writer) pOutput);
        } else if (pOutput instanceof XMLEventWriter) {
            write(pObject, (XMLEventWriter) pOutput);
        } else if (pOutput instanceof XMLStreamWriter) {
            write(pObject, (XMLStreamWriter) pOutput);
        } else {
            // Any other type, for example a String holding a path, is refused.
            throw new IllegalArgumentException("Invalid output object type: " + pOutput.getClass().getName());
        }
    }
}
