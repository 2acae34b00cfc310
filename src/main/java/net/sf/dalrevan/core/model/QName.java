package net.sf.dalrevan.core.model;

/** <p>The <code>QName</code> class describes a qualified name, consisting of
 * namespace URI, local part and namespace prefix.</p>
 */
public class QName {
	/**
	 * PREFIXES and URIS are parallel arrays. The prefix at index i maps to the namespace URI at
	 * the same index, so both must keep the same length and order.
	 */
	private static final String[] PREFIXES = {""};
	private static final String[] URIS = {""};
	private String uri, localPart, prefix;

	/** Creates a new instance with default prefix and namespace.
	 * @param pLocalPart The QNames local part.
	 */
	public QName(String pLocalPart) {
		this("", pLocalPart, "");
	}

	/** Creates a new instance with default prefix.
	 * @param pUri Namespace URI of the created QName.
	 * @param pLocalPart Local part of the created QName.
	 */
	public QName(String pUri, String pLocalPart) {
		this(pUri, pLocalPart, "");
	}

	/** Creates a new instance with the given namespace URI, local part, and prefix.
	 * @param pUri Namespace URI of the created QName.
	 * @param pLocalPart Local part of the created QName.
	 * @param pPrefix Namespace prefix of the created QName.
	 */
	public QName(String pUri, String pLocalPart, String pPrefix) {
		// All three parts are non-null after construction, which lets hashCode and equals
		// dereference them without checks.
		if (pUri == null) {
			throw new IllegalArgumentException("The namespace URI must not be null.");
		}
		if (pLocalPart == null) {
			throw new IllegalArgumentException("The local part must not be null.");
		}
		if (pPrefix == null) {
			throw new IllegalArgumentException("The namespace prefix must not be null.");
		}
		uri = pUri;
		localPart = pLocalPart;
		prefix = pPrefix;
	}

	/** Returns the namespace URI.
	 * @return The QName's namespace URI.
	 */
	public String getNamespaceURI() {
		return uri;
	}

	/** Returns the local part.
	 * @return The QName's local part.
	 */
	public String getLocalPart() {
		return localPart;
	}

	/** Returns the prefix.
	 * @return The QName's prefix.
	 */
	public String getPrefix() {
		return prefix;
	}

	/** Parses a QName from its string representation, either
	 * <code>{uri}localPart</code>, <code>prefix:localPart</code>, or <code>localPart</code>.
	 * @param pValue String representation of the QName.
	 * @return A new QName instance.
	 * @throws IllegalArgumentException The string is invalid.
	 */
	public static QName valueOf(String pValue) {
		if (pValue.length() == 0) {
			throw new IllegalArgumentException("Empty QName is an illegal argument.");
		}
		// This is brace notation: the URI is the text between the leading brace and the first
		// closing brace. For "{urn:a}b" the URI is "urn:a" and the local part is "b". An empty
		// URI, as in "{}b", is accepted, and the prefix is always empty.
		if (pValue.charAt(0) == '{') {
			int idx = pValue.indexOf('}');
			if (idx == -1) {
				throw new IllegalArgumentException("Invalid QName, missing '}': " + pValue);
			}
			if (idx + 1 == pValue.length()) {
				throw new IllegalArgumentException("Invalid QName, missing local part: " + pValue);
			}
			String uri = pValue.substring(1, idx);
			String localPart = pValue.substring(idx+1);
			return new QName(uri, localPart);
		} else {
			// Only the first colon splits the value, so "a:b:c" gives prefix "a" and local part
			// "b:c". A leading colon, as in ":x", gives the empty prefix.
			int idx = pValue.indexOf(':');
			if (idx == -1) {
				return new QName(pValue);
			}
			if (idx + 1 == pValue.length()) {
				throw new IllegalArgumentException("Invalid QName, missing local part: " + pValue);
			}
			String prefix = pValue.substring(0, idx);
			String localPart = pValue.substring(idx+1);
			// Prefixes resolve only against the PREFIXES table. A prefix not listed there raises
			// IllegalArgumentException rather than producing an unbound name.
			for (int i = 0;  i < PREFIXES.length;  i++) {
				if (PREFIXES[i].equals(prefix)) {
					return new QName(URIS[i], localPart, prefix);
				}
			}
			throw new IllegalArgumentException("Invalid QName, unknown namespace prefix: " + pValue);
		}
	}

	/** Checks the QName's namespace URI against the known namespaces and returns it.
	 * @param pQName A QName object with a known namespace.
	 * @return The QName objects namespace URI.
	 * @throws IllegalArgumentException The namespace is unknown.
	 */
	public static String toString(QName pQName) {
		String uri = pQName.getNamespaceURI();
		for (int i = 0;  i < PREFIXES.length;  i++) {
			if (PREFIXES[i].equals(uri)) {
				return uri;
			}
		}
		throw new IllegalArgumentException("Invalid QName, unknown namespace prefix: " + pQName);
	}

	/** Returns this QNames string representation.
	 * @return The QNames string representation.
	 */
	@Override
	public String toString() {
		String nsuri = getNamespaceURI();
		// The prefix is not part of the string form. Passing the result back to valueOf restores
		// the URI and local part, but always with the empty prefix.
		return "".equals(nsuri) ? getLocalPart() : ('{' + nsuri + '}' + getLocalPart());
	}

	/** Returns this QNames hash code.
	 * @return The QNames hash code.
	 */
	@Override
	public int hashCode() {
		// The prefix is left out of both hashCode and equals. Names that differ only in prefix are
		// therefore equal and hash alike, which keeps the two methods consistent.
		final int prime = 31;
		int result = 1;
		result = prime * result + localPart.hashCode();
		return prime * result + uri.hashCode();
	}

	/** Tests, whether the object is equal to this QName.
	 * @param pOther The object which is compared to this QName.
	 * @return The objects are equal.
	 */
	@Override
	public boolean equals(Object pOther) {
		if (this == pOther) {
			return true;
		}
		if (pOther == null) {
			return false;
		}
		// This uses getClass rather than instanceof, so a subclass instance never equals a plain
		// QName and equals stays symmetric.
		if (getClass() != pOther.getClass()) {
			return false;
		}
		QName other = (QName) pOther;
		return localPart.equals(other.localPart)  &&  uri.equals(other.uri);
	}
}
