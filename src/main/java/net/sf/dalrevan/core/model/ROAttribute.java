package net.sf.dalrevan.core.model;

/** <p>An attribute of an {@link ROType}.</p>
 */
public interface ROAttribute {
	/** <p>Enum over the possible types for a {@link ROAttribute}.</p>
	 */
	public enum Type {
		/** A {@link String}.
		 */
		string,
		/** The {@link java.lang.Boolean} class.
		 */
		bool,
		/** The {@link java.lang.Integer} class.
		 */
		integer,
		/** The {@link java.lang.Long} class.
		 */
		longInteger,
		/** A duration.
		 */
		duration,
		/** A {@link java.util.Date} object, which describes some exact date and time.
		 */
		dateTime,
		/** A {@link java.util.Date} object, which describes a date with unspecified time.
		 */
		date,
		/** The {@link java.lang.Number} class.
		 */
		number,
		/** A {@link java.util.Date} object, which describes a time with unspecified date.
		 */
		time,
		/** A {@link String}, which contains an IPv4 address.
		 */
		ipv4Address,
		/** A {@link String}, which contains an IPv6 address.
		 */
		ipv6Address,
		/** A {@link String}, which contains an email address.
		 */
		emailAddress,
		/** An {@link RORelation}, whose value references another registry
		 * entry.
		 */
		relation,
		/** A {@link String}, which contains an absolute or relative URI.
		 */
		uri,
		/** An {@link ROClassification}.
		 */
		classification,
		/** An {@link ROFile}.
		 */
		file
	}

	/** Returns the attributes name.
	 * @return The attributes name.
	 */
	String getName();

	/** Returns the minimum number of occurences.
	 * @return The minimum number of occurences.
	 */
	int getMinOccurs();

	/** Returns the maximum number of occurences.
	 * @return The maxumum number of occurences, or -1, if the
	 *         number is unbounded.
	 */
	int getMaxOccurs();

	/** Returns the attributes type.
	 * @return The attributes type.
	 */
	Type getType();
}
