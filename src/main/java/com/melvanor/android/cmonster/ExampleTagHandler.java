package com.melvanor.android.cmonster;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the SAX handlers for the web service's replies: hands each element's tag name and
 * text to tagEnded. A tag missing from a reply leaves its value null; other tags are ignored.
 */
public abstract class ExampleTagHandler extends DefaultHandler {

	private final StringBuilder elementText = new StringBuilder();

	protected abstract void tagEnded(String tag, String text);

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		elementText.setLength(0);
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		// Without namespace processing the tag name comes in qName only
		tagEnded(localName.length() > 0 ? localName : qName, elementText.toString());
	}

	@Override
	public void characters(char ch[], int start, int length) {
		elementText.append(ch, start, length);
	}
}
