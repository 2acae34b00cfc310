package net.sf.dalrevan.core.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.URL;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.Source;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/** Utility class for reading a JAXB annotated Java bean from an XML document using JAXB.
 * @param <CLSS> The JAXB annotated Java class.
 */
public class JaxbReader<CLSS> {
    /**
     * One context per reader, built from the bean class. Each read creates a fresh unmarshaller,
     * so reads share no unmarshaller state.
     */
    private final JAXBContext ctx;
    private final Class<CLSS> theClass;

    /** Creates a new instance.
     * @param pClass The JAXB annotated Java bean's class.
     */
    public JaxbReader(Class<CLSS> pClass) {
        theClass = pClass;
        try {
            // A class JAXB cannot bind fails here. The exception is wrapped unchecked so the
            // constructor declares no JAXBException.
            ctx = JAXBContext.newInstance(pClass);
        } catch (JAXBException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /** Reads from the given input stream and returns the result.
     * @param pStream The {@link JAXBElement}'s content as an XML document.
     * @return The parsed JAXB instance.
     * @throws JAXBException An error occurred during parsing the unmarshalled document.
     */
    public CLSS read(InputStream pStream) throws JAXBException {
        // No system id is set, so relative references in the document have nothing to resolve
        // against; read(URL) sets one.
        return read(new StreamSource(pStream));
    }

    /** Reads from the given input file and returns the result.
     * @param pFile The {@link JAXBElement}'s content as an XML document.
     * @return The parsed JAXB instance.
     * @throws JAXBException An error occurred during parsing the unmarshalled document.
     */
    public CLSS read(File pFile) throws JAXBException {
        return read(new StreamSource(pFile));
    }

    /** Reads from the given input source and returns the result.
     * @param pSource The {@link JAXBElement}'s content as an XML document.
     * @return The parsed JAXB instance.
     * @throws JAXBException An error occurred during parsing the unmarshalled document.
     */
    public CLSS read(InputSource pSource) throws JAXBException {
        return read(new SAXSource(pSource));
    }

    /** Reads from the given input source and returns the result.
     * @param pReader The {@link JAXBElement}'s content as an XML document.
     * @return The parsed JAXB instance.
     * @throws JAXBException An error occurred during parsing the unmarshalled document.
     */
    public CLSS read(Reader pReader) throws JAXBException {
        return read(new StreamSource(pReader));
    }

    /** Reads from the given input source and returns the result.
     * @param pNode The {@link JAXBElement}'s content as an XML document.
     * @return The parsed JAXB instance.
     * @throws JAXBException An error occurred during parsing the unmarshalled document.
     */
    public CLSS read(Node pNode) throws JAXBException {
        // Unmarshalling against theClass binds the root element to CLSS whatever its name, so the
        // class needs no root element annotation. getValue drops the element name.
        JAXBElement<CLSS> bean = ctx.createUnmarshaller().unmarshal(pNode, theClass);
        return bean.getValue();
    }

    /** Reads from the given input source and returns the result.
     * @param pSource The {@link JAXBElement}'s content as an XML document.
     * @return The parsed JAXB instance.
     * @throws JAXBException An error occurred during parsing the unmarshalled document.
     */
    public CLSS read(Source pSource) throws JAXBException {
        JAXBElement<CLSS> bean = ctx.createUnmarshaller().unmarshal(pSource, theClass);
        return bean.getValue();
    }

    /** Reads from the given input source and returns the result.
     * @param pURL The {@link JAXBElement}'s content as an XML document.
     * @return The parsed JAXB instance.
     * @throws JAXBException An error occurred during parsing the unmarshalled document.
     * @throws IOException Opening the URL failed.
     */
    public CLSS read(URL pURL)
    throws IOException, JAXBException {
        InputStream stream = null;
        try {
            // This method opens the stream and so is responsible for closing it.
            stream = pURL.openStream();
            InputSource inputSource = new InputSource(stream);
            // The system id lets relative references in the document resolve against the URL.
            inputSource.setSystemId(pURL.toExternalForm());
            CLSS result = read(inputSource);
            // Closed explicitly on success so a close failure is reported. After any earlier
            // failure the finally block closes quietly to keep the original exception.
            stream.close();
            stream = null;
            return result;
        } finally {
            if (stream != null) {
                try { stream.close(); } catch (Throwable t) {}
            }
        }
    }
    

    /** Reads from the given input source and returns the result.
     * @param pReader The {@link JAXBElement}'s content as an XML document.
     * @return The parsed JAXB instance.
     * @throws JAXBException An error occurred during parsing the unmarshalled document.
     */
    public CLSS read(XMLEventReader pReader) throws JAXBException {
        JAXBElement<CLSS> bean = ctx.createUnmarshaller().unmarshal(pReader, theClass);
        return bean.getValue();
    }

    /** Reads from the given input source and returns the result.
     * @param pReader The {@link JAXBElement}'s content as an XML document.
     * @return The parsed JAXB instance.
     * @throws JAXBException An error occurred during parsing the unmarshalled document.
     */
    public CLSS read(XMLStreamReader pReader) throws JAXBException {
        JAXBElement<CLSS> bean = ctx.createUnmarshaller().unmarshal(pReader, theClass);
        return bean.getValue();
    }

    /** Reads from the given input source and returns the result.
     * @param pObject The {@link JAXBElement}'s content as an XML document.
     * @return The parsed JAXB instance.
     * @throws JAXBException An error occurred during parsing the unmarshalled document.
     * @throws IOException An I/O error occurred reading from the instance.
     */
    public CLSS read(Object pObject) throws JAXBException, IOException {
        // Null is rejected up front. Otherwise the first matching branch wins, which matters for
        // an object that implements several of these types.
        if (pObject == null) {
            throw new IllegalArgumentException("The object to read must not be null.");
        } else if (pObject instanceof File) {
            return read((File) pObject);
        } else if (pObject instanceof InputStream) {
            return read((InputStream) pObject);
        } else if (pObject instanceof InputSource) {
            return read((InputSource) pObject);
        } else if (pObject instanceof Node) {
            return read((Node) pObject);
        } else if (pObject instanceof Reader) {
            return read((Reader) pObject);
        } else if (pObject instanceof Source) {
            return read((Source) pObject);
        } else if (pObject instanceof URL) {
            // Only the URL branch can throw IOException; the other branches have it in the
            // signature only.
            return read((URL) pObject);
        } else if (pObject instanceof XMLEventReader) {
            return read((XMLEventReader) pObject);
        } else if (pObject instanceof XMLStreamReader) {
            return read((XMLStreamReader) pObject);
        } else {
            throw new IllegalArgumentException("Invalid object type: " + pObject.getClass().getName());
        }
    }
}
