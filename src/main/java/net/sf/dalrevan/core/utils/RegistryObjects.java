package net.sf.dalrevan.core.utils;

import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.InternationalString;
import javax.xml.registry.infomodel.LocalizedString;
import javax.xml.registry.infomodel.RegistryObject;

/** Utility methods for accessing {@link RegistryObject}s.
 */
public class RegistryObjects {
    /** Returns the given <code>RegistryObject</code>'s name for the default
     * locale.
     */
    public static String getName(RegistryObject pRo) throws JAXRException {
    	// Falls back to other locales when the default one has no value.
    	return getValue(pRo.getName());
    }

    /** Returns the given <code>RegistryObject</code>'s name for the given
     * locale.
     * @see {@link #asLocale(String)}
     */
    public static String getName(RegistryObject pRo, String pLocale) throws JAXRException {
    	return getValue(pRo.getName(), pLocale);
    }

    /** Returns the given <code>RegistryObject</code>'s name for the given
     * locale.
     */
    public static String getName(RegistryObject pRo, Locale pLocale) throws JAXRException {
    	return getValue(pRo.getName(), pLocale);
    }

    /** Returns the given <code>RegistryObject</code>'s description for the default
     * locale.
     */
    public static String getDescription(RegistryObject pRo) throws JAXRException {
    	return getValue(pRo.getDescription());
    }

    /** Returns the given <code>RegistryObject</code>'s description for the
     * given locale.
     * @see {@link #asLocale(String)}
     */
    public static String getDescription(RegistryObject pRo, String pLocale) throws JAXRException {
    	return getValue(pRo.getDescription(), pLocale);
    }

    /** Returns the given <code>RegistryObject</code>'s description for the
     * given locale.
     */
    public static String getDescription(RegistryObject pRo, Locale pLocale) throws JAXRException {
    	return getValue(pRo.getDescription(), pLocale);
    }

    /**
     * Lookup order is the default locale, then Locale.US, then Locale.ENGLISH, then the first
     * localized string in the collection's iteration order. Returns null only if none of these
     * yields a value.
     */
    private static String getValue(InternationalString pValue) throws JAXRException {
    	String value = pValue.getValue();
    	if (value == null) {
    		value = pValue.getValue(Locale.US);
    		if (value == null) {
    			value = pValue.getValue(Locale.ENGLISH);
    			if (value == null) {
    				// Unchecked cast; the elements are assumed to be LocalizedString.
    				Collection<LocalizedString> values = Generics.cast(pValue.getLocalizedStrings());
    				Iterator<LocalizedString> iter = values.iterator();
    				value = iter.hasNext() ? iter.next().getValue() : null;
    			}
    		}
    	}
		return value;
    }

    /**
     * Exact lookup with no fallback, unlike the one-argument form; may return null.
     */
    private static String getValue(InternationalString pValue, Locale pLocale) throws JAXRException {
    	return pValue.getValue(pLocale);
    }

    private static String getValue(InternationalString pValue, String pLocale) throws JAXRException {
    	return pValue.getValue(asLocale(pLocale));
    }

    /** Converts the given string to a locale.
     * @param pLocale A string representation of the locale, which must match the
     * <code><i>language</i>[-<i>Country</i>[-<i>Variant</i>]]</code>
     * patterns.
     * @return The result of parsing the string.
     */
    public static Locale asLocale(String pLocale) {
        if (pLocale == null) {
            throw new IllegalArgumentException("Invalid locale: " + pLocale);
        }
        // Both '-' and '_' separate parts, so "en-US" and "en_US" give the same locale. Tokens
        // after the third are ignored: "de-CH-x-y" gives variant "x". Locale normalizes case, so
        // "EN-us" becomes en_US.
        StringTokenizer st = new StringTokenizer(pLocale, "-_");
        if (st.hasMoreTokens()) {
            String language = st.nextToken();
            if (st.hasMoreTokens()) {
                String country = st.nextToken();
                if (st.hasMoreTokens()) {
                    String variant = st.nextToken();
                	return new Locale(language, country, variant);
                } else {
                	return new Locale(language, country);
                }
            } else {
            	return new Locale(language);
            }
        } else {
        	// An empty string, or one made only of separators, yields no tokens.
        	throw new IllegalArgumentException("Invalid locale: " + pLocale);
        }
    }

    /** Returns the collection for {@link Association}s originating from
     * the given <code>RegistryObject</code>.
     */
    public static Collection<Association> getAssociations(RegistryObject pObject) throws JAXRException {
    	return pObject.getAssociations();
    }

    /** Returns the collection for {@link Classification}s originating from
     * the given <code>RegistryObject</code>.
     */
    public static Collection<Classification> getClassifications(RegistryObject pObject) throws JAXRException {
    	return pObject.getClassifications();
    }
}
