/*
 * Collects ad show chances during a SAX parse into a map of ad name to Integer, which is read
 * afterwards through getAds. startDocument must run first, because it creates the map and the text
 * buffer. Each adfile element adds one entry, and a repeated name replaces the earlier value.
 */
package com.ads;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final class AdConfigHandler extends DefaultHandler {

    private HashMap ads;

    private StringBuilder text;
    private String currentName;
    private int currentValue;

    final AdLoader loader;

    AdConfigHandler(AdLoader loader) {
        this.loader = loader;
    }

    public final HashMap getAds() {
        return this.ads;
    }

    @Override
    public final void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);

        this.text.append(ch, start, length);
    }

    @Override
    public final void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
    }

    @Override
    public final void startDocument() throws SAXException {
        super.startDocument();

        this.ads = new HashMap();
        this.text = new StringBuilder();
    }

    @Override
    public final void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        if (localName.equals("adfile")) {
            // Attributes are read by position, so the name must be the first attribute and the
            // chance the second; a non-numeric chance throws NumberFormatException out of the
            // parse.
            this.currentName = attributes.getValue(0);
            this.currentValue = Integer.parseInt(attributes.getValue(1));

            this.ads.put(this.currentName, this.currentValue);
        }

        this.text.setLength(0);
    }
}
