/*
 * Value pair of a uri and a key whose equals and hashCode both use the two fields, so it can serve
 * as a hash map key.
 */
package com.seldeno.jbkk.modle;

import java.util.Objects;

public class CacheKeyModel {

    /**
     * Defaults to "", so new CacheKeyModel("k") equals new CacheKeyModel("", "k") but not one
     * built with a null uri. Both fields are public and mutable; changing them after the object is
     * stored in a hash map changes its hash.
     */
    public String uri = "";
    public String key;


    public CacheKeyModel(String key) {
        this.key = key;
    }

    public CacheKeyModel(String uri, String key) {
        this.uri = uri;
        this.key = key;
    }

    @Override
    public String toString() {
        return "CacheKeyModel{" +
                "uri='" + uri + '\'' +
                ", key='" + key + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;
        CacheKeyModel cacheKeyModel = (CacheKeyModel) object;
        return Objects.equals(uri, cacheKeyModel.uri) && Objects.equals(key, cacheKeyModel.key);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uri, key);
    }
}
