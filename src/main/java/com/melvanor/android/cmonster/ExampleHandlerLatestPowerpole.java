package com.melvanor.android.cmonster;

import org.xml.sax.SAXException;

/**
 * SAX handler for the GetLatestBinVersionFilename reply: reads the tags Filename and Version.
 */
public class ExampleHandlerLatestPowerpole extends ExampleTagHandler {

	private ParsedExampleDataSetLatestPowerpole myParsedExampleDataSet = new ParsedExampleDataSetLatestPowerpole();

	public ParsedExampleDataSetLatestPowerpole getParsedData() {
		return myParsedExampleDataSet;
	}

	/** Each parse starts a new data set, so one handler can be used for several replies. */
	@Override
	public void startDocument() throws SAXException {
		myParsedExampleDataSet = new ParsedExampleDataSetLatestPowerpole();
	}

	@Override
	protected void tagEnded(String tag, String text) {
		if (tag.equals("Filename"))
			myParsedExampleDataSet.setFilename(text);
		else if (tag.equals("Version"))
			myParsedExampleDataSet.setVersion(text);
	}
}
