package com.melvanor.android.cmonster;

import org.xml.sax.SAXException;

/**
 * SAX handler for the GetAuthorizationForDeviceFirmwareUpdate reply: reads the tags AccessFlag,
 * CustomMessage, ErrorMessage and Beta.
 */
public class ExampleHandlerAuthorization extends ExampleTagHandler {

	private ParsedExampleDataSetAuthorization myParsedExampleDataSet = new ParsedExampleDataSetAuthorization();

	public ParsedExampleDataSetAuthorization getParsedData() {
		return myParsedExampleDataSet;
	}

	/** Each parse starts a new data set, so one handler can be used for several replies. */
	@Override
	public void startDocument() throws SAXException {
		myParsedExampleDataSet = new ParsedExampleDataSetAuthorization();
	}

	@Override
	protected void tagEnded(String tag, String text) {
		if (tag.equals("AccessFlag"))
			myParsedExampleDataSet.setAccessFlag(text);
		else if (tag.equals("CustomMessage"))
			myParsedExampleDataSet.setCustomMessage(text);
		else if (tag.equals("ErrorMessage"))
			myParsedExampleDataSet.setErrorMessage(text);
		else if (tag.equals("Beta"))
			myParsedExampleDataSet.setBetaValue(text);
	}
}
