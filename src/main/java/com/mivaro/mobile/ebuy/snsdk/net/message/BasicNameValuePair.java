package com.mivaro.mobile.ebuy.snsdk.net.message;

/**
 * Plain name/value request parameter.
 */
public class BasicNameValuePair implements NameValuePair {

    private final String name;

    private final String value;

    public BasicNameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // A null value prints the bare name: ("a", null) gives "a", ("a", "1") gives "a=1".
        return value == null ? name : name + "=" + value;
    }
}
