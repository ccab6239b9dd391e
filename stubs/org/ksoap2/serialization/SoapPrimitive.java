// Stand-in for ksoap2's SoapPrimitive (org.ksoap2.serialization), not the real library: the text of a
// simple element of a SOAP answer.
package org.ksoap2.serialization;

public class SoapPrimitive {
    final String namespace;
    final String name;
    final String value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
