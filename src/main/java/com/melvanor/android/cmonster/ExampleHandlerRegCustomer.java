package com.melvanor.android.cmonster;

import org.xml.sax.SAXException;

/**
 * SAX handler for the SetDeviceRegistration reply: reads the tags ResultFlag and ErrorMessage.
 */
public class ExampleHandlerRegCustomer extends ExampleTagHandler {

	private ParsedExampleDSRegsCust myParsedExampleDataSet = new ParsedExampleDSRegsCust();

	public ParsedExampleDSRegsCust getParsedData() {
		return myParsedExampleDataSet;
	}

	/** Each parse starts a new data set, so one handler can be used for several replies. */
	@Override
	public void startDocument() throws SAXException {
		myParsedExampleDataSet = new ParsedExampleDSRegsCust();
	}

	@Override
	protected void tagEnded(String tag, String text) {
		if (tag.equals("ResultFlag"))
			myParsedExampleDataSet.setResultFlag(text);
		else if (tag.equals("ErrorMessage"))
			myParsedExampleDataSet.setErrorMessage(text);
	}
}
