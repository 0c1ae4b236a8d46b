/*
 * Holds an immutable name and value pair whose equality and hash depend on both strings.
 */
package com.tappx.core;

import android.text.TextUtils;

public final class Header {
    public final String name;
    public final String value;

    public final String getName() {
        return this.name;
    }
    public final String getValue() {
        return this.value;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Header other = (Header) obj;
        // TextUtils.equals counts two null strings as equal, and a null string against a non-null
        // one as different.
        return TextUtils.equals(name, other.name) && TextUtils.equals(value, other.value);
    }
    @Override
    public int hashCode() {
        // Combines both fields with the multiplier 31, so headers that are equal give the same
        // hash; for example, a name hash of 2 and a value hash of 5 give 67.
        int hashCode = name.hashCode();
        hashCode = 31 * hashCode + value.hashCode();
        return hashCode;
    }
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Produces text such as Header[name=Accept,value=text/html].
        builder.append("Header[name=").append(name).append(",value=").append(value).append("]");
        return builder.toString();
    }

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
