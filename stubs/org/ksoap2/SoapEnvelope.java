// Stand-in for ksoap2's SoapEnvelope (org.ksoap2), not the real library: a SOAP 1.1 envelope that writes
// headerOut (kxml2 kdom Elements) and the body with an XmlSerializer, and reads an answer's body into bodyIn.
// A SOAP Fault in the answer is thrown as an IOException.
package org.ksoap2;

import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapEnvelope {
    /** SOAP 1.1, the only version this stand-in writes. */
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    public Object bodyIn;
    public Object bodyOut;
    public Element[] headerOut;
    public int version;

    public SoapEnvelope(int version) {
        // Any other version throws here, unlike ksoap2, which also accepts VER10 and VER12.
        if (version != VER11) throw new IllegalArgumentException("only SOAP 1.1 (VER11) is supported");
        this.version = version;
    }

    public void write(XmlSerializer writer) throws IOException {
        writer.setPrefix("xsi", XSI);
        writer.setPrefix("xsd", XSD);
        writer.setPrefix("soap", ENV);
        writer.startTag(ENV, "Envelope");
        if (headerOut != null && headerOut.length > 0) {
            writer.startTag(ENV, "Header");
            for (Element element : headerOut) {
                if (element != null) element.write(writer);
            }
            writer.endTag(ENV, "Header");
        }
        writer.startTag(ENV, "Body");
        writeBody(writer);
        writer.endTag(ENV, "Body");
        writer.endTag(ENV, "Envelope");
    }

    /** Writes bodyOut; the serialization envelope knows how. */
    protected void writeBody(XmlSerializer writer) throws IOException {
        if (bodyOut != null) writer.text(bodyOut.toString());
    }

    /** Reads an envelope; the parser must be namespace aware and before the Envelope start tag. */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            if (ENV.equals(parser.getNamespace()) && "Body".equals(parser.getName())) {
                bodyIn = null;
                if (parser.nextTag() == XmlPullParser.START_TAG) {
                    if (ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName())) {
                        // A fault is thrown here as a plain IOException, so call throws it. ksoap2
                        // instead stores a SoapFault, itself an IOException, in bodyIn, and
                        // getResponse throws it.
                        throw fault(parser);
                    }
                    bodyIn = parseBody(parser);
                    skipTo(parser, XmlPullParser.END_TAG, ENV, "Body");
                }
            } else {
                skip(parser);
            }
        }
        parser.require(XmlPullParser.END_TAG, ENV, "Envelope");
    }

    /** Reads the first element of the Body; the parser is on its start tag and must end on its end tag. */
    protected Object parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        skip(parser);
        return null;
    }

    private static IOException fault(XmlPullParser parser) throws IOException, XmlPullParserException {
        String code = null;
        String text = null;
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String name = parser.getName();
            if ("faultcode".equals(name)) {
                code = parser.nextText();
            } else if ("faultstring".equals(name)) {
                text = parser.nextText();
            } else {
                skip(parser);
            }
        }
        return new IOException("SOAP fault " + code + ": " + text);
    }

    /** Skips the element whose start tag the parser is on, ending on its end tag. */
    protected static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) depth++;
            else if (event == XmlPullParser.END_TAG) depth--;
            else if (event == XmlPullParser.END_DOCUMENT) throw new XmlPullParserException("unexpected end of document");
        }
    }

    private static void skipTo(XmlPullParser parser, int type, String namespace, String name) throws IOException, XmlPullParserException {
        while (!(parser.getEventType() == type && namespace.equals(parser.getNamespace()) && name.equals(parser.getName()))) {
            if (parser.next() == XmlPullParser.END_DOCUMENT) throw new XmlPullParserException("no end of " + name);
        }
    }
}
