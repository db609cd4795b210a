// Stand-in for the IGAWorks SDK's product attributes, kept in key order for the log.
package com.igaworks.commerce;

import java.util.Map;
import java.util.TreeMap;

public class IgawCommerceProductAttrModel {
    private final Map<String, String> attributes;

    public IgawCommerceProductAttrModel(Map<String, String> attributes) {
        this.attributes = new TreeMap<String, String>(attributes);
    }

    @Override
    public String toString() {
        return String.valueOf(attributes);
    }
}
