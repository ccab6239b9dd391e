// Stand-in for ksoap2's SoapSerializationEnvelope (org.ksoap2.serialization), not the real library: writes
// a SoapObject as the body element with one child element per property (with dotNet, in the body element's
// namespace, as .NET services expect) and reads the answer's body element into a SoapObject whose simple
// children are SoapPrimitives.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /**
     * The answer's result: its only property, a list of them when there are several, or null when
     * there is none. Simple elements come as SoapPrimitive, complex ones as SoapObject.
     */
    public Object getResponse() {
        if (!(bodyIn instanceof SoapObject)) return bodyIn;
        List<PropertyInfo> properties = ((SoapObject) bodyIn).properties;
        if (properties.isEmpty()) return null;
        if (properties.size() == 1) return properties.get(0).value;
        // Several properties come back as an ArrayList here, where ksoap2 returns a Vector.
        List<Object> values = new ArrayList<>();
        for (PropertyInfo info : properties) values.add(info.value);
        return values;
    }

    @Override
    protected void writeBody(XmlSerializer writer) throws IOException {
        if (bodyOut instanceof SoapObject) {
            writeObject(writer, (SoapObject) bodyOut);
        } else {
            super.writeBody(writer);
        }
    }

    private void writeObject(XmlSerializer writer, SoapObject object) throws IOException {
        String namespace = object.namespace == null ? "" : object.namespace;
        if (dotNet) writer.setPrefix("", namespace);
        writer.startTag(namespace, object.name);
        for (PropertyInfo info : object.properties) {
            if (info.value instanceof SoapObject) {
                writeObject(writer, (SoapObject) info.value);
                continue;
            }
            String propertyNamespace = dotNet ? namespace : "";
            writer.startTag(propertyNamespace, info.name);
            if (info.value == null) {
                writer.attribute(XSI, "nil", "true");
            } else {
                writer.text(info.value.toString());
            }
            writer.endTag(propertyNamespace, info.name);
        }
        writer.endTag(namespace, object.name);
    }

    @Override
    protected Object parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        return read(parser, true);
    }

    /** Reads the element the parser is on, ending on its end tag. */
    private Object read(XmlPullParser parser, boolean asObject) throws IOException, XmlPullParserException {
        String namespace = parser.getNamespace();
        String name = parser.getName();
        boolean nil = "true".equals(parser.getAttributeValue(XSI, "nil"));
        SoapObject object = asObject ? new SoapObject(namespace, name) : null;
        StringBuilder text = new StringBuilder();
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                if (object == null) object = new SoapObject(namespace, name);
                String child = parser.getName();
                object.addProperty(child, read(parser, false));
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                break;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document in " + name);
            }
        }
        if (object != null) return object;
        return nil ? null : new SoapPrimitive(namespace, name, text.toString());
    }
}
