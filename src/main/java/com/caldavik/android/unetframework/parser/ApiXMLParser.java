/*
 * Turns the XML method description into a map of XmlMethod objects keyed by method name, in one
 * pass of a pull parser. A method start tag begins a new XmlMethod, its param and field tags
 * append to it, and its end tag stores it in the map. Param or field tags met outside a method are
 * ignored. The first unknown method type stops the whole parse with XmlPullParserException, so no
 * partial map is returned.
 */
package com.caldavik.android.unetframework.parser;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the XML description of the methods:
 * 
 * <pre>
 * &lt;methods&gt;
 *   &lt;method name="..." package="..." secureType="0" secureFile="..." url="http://..." type="POST"&gt;
 *     &lt;params&gt;&lt;param name="..." type="string" childType="..." required="true" default="..."/&gt;&lt;/params&gt;
 *     &lt;response&gt;&lt;field name="..." type="int" childType="..."/&gt;&lt;/response&gt;
 *   &lt;/method&gt;
 * &lt;/methods&gt;
 * </pre>
 * 
 * type is GET or POST; secureType defaults to 0 and required to false.
 */
public class ApiXMLParser {

    /**
     * @param is
     *            XML InputStream
     * @return the methods by name
     * @throws XmlPullParserException
     *             on invalid XML or an unknown method type
     * @throws IOException
     *             IOException
     */
    public HashMap<String, XmlMethod> parse(final InputStream is) throws XmlPullParserException, IOException {
        final HashMap<String, XmlMethod> methods = new HashMap<String, XmlMethod>();
        final XmlPullParser parser = Xml.newPullParser();
        // A null encoding lets the parser detect it from the stream or the XML declaration.
        parser.setInput(is, null);
        // Holds the method being read between its start and end tags; null outside any method.
        XmlMethod method = null;
        // Starts from the current event, START_DOCUMENT, so the first tag is seen by the first
        // call to next().
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                final String tag = parser.getName();
                if ("method".equals(tag)) {
                    method = new XmlMethod();
                    method.name = parser.getAttributeValue(null, "name");
                    method.classPackage = parser.getAttributeValue(null, "package");
                    final String secureType = parser.getAttributeValue(null, "secureType");
                    // A missing secureType gives 0; a non-numeric value throws
                    // NumberFormatException, which is not an XmlPullParserException.
                    method.secureType = secureType == null ? 0 : Integer.parseInt(secureType);
                    method.secureFile = parser.getAttributeValue(null, "secureFile");
                    method.url = parser.getAttributeValue(null, "url");
                    final String type = parser.getAttributeValue(null, "type");
                    // The type is matched ignoring case, so "get" and "Post" are accepted; a
                    // missing type is null and reaches the exception below.
                    if ("GET".equalsIgnoreCase(type)) {
                        method.methodType = 0;
                    } else if ("POST".equalsIgnoreCase(type)) {
                        method.methodType = 1;
                    } else {
                        throw new XmlPullParserException("Unknown method type " + type + " of " + method.name);
                    }
                } else if ("param".equals(tag) && method != null) {
                    final XmlMethod.Param param = new XmlMethod.Param();
                    param.name = parser.getAttributeValue(null, "name");
                    param.type = parser.getAttributeValue(null, "type");
                    param.childType = parser.getAttributeValue(null, "childType");
                    // parseBoolean gives true only for "true" in any case; a missing or other
                    // value gives false.
                    param.required = Boolean.parseBoolean(parser.getAttributeValue(null, "required"));
                    param.defaultValue = parser.getAttributeValue(null, "default");
                    method.paramList.add(param);
                } else if ("field".equals(tag) && method != null) {
                    final XmlMethod.Field field = new XmlMethod.Field();
                    field.name = parser.getAttributeValue(null, "name");
                    field.type = parser.getAttributeValue(null, "type");
                    field.childType = parser.getAttributeValue(null, "childType");
                    method.responseList.add(field);
                }
            } else if (event == XmlPullParser.END_TAG && "method".equals(parser.getName()) && method != null) {
                // A later method with the same name replaces the earlier one; a method without a
                // name is stored under the null key.
                methods.put(method.name, method);
                // Back to null, so param or field tags after this end tag are ignored until the
                // next method starts.
                method = null;
            }
        }
        return methods;
    }
}
