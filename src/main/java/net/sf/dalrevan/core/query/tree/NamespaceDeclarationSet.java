package net.sf.dalrevan.core.query.tree;

import java.util.HashMap;
import java.util.Map;

/** A set of namespace declarations, which maps namespace
 * prefixes to namespace URIs. Prefixes are declared by the
 * parser, and may be resolved afterwards.
 */
public class NamespaceDeclarationSet {
    private final Map<String,String> map = new HashMap<String,String>();
    NamespaceDeclarationSet() {}
    void declarePrefix(String pPrefix, String pNamespaceURI) {
        // Declaring a prefix again replaces its earlier namespace URI.
        map.put(pPrefix, pNamespaceURI);
    }
    public String getNamespaceUri(String pPrefix) {
        // An undeclared prefix yields null.
        return map.get(pPrefix);
    }
}
