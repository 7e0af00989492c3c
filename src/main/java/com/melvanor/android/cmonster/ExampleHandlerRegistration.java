package com.melvanor.android.cmonster;

import org.xml.sax.SAXException;

/**
 * SAX handler for the GetPossibleValuesforRegistration reply: reads the comma-separated lists in
 * the tags BoatType, BoatLength, BoatMfg, PurchasePlace, Tracking1 and Tracking2, and ErrorMessage.
 */
public class ExampleHandlerRegistration extends ExampleTagHandler {

	private ParsedExampleDataSetRegs myParsedExampleDataSet = new ParsedExampleDataSetRegs();

	public ParsedExampleDataSetRegs getParsedData() {
		return myParsedExampleDataSet;
	}

	/** Each parse starts a new data set, so one handler can be used for several replies. */
	@Override
	public void startDocument() throws SAXException {
		myParsedExampleDataSet = new ParsedExampleDataSetRegs();
	}

	@Override
	protected void tagEnded(String tag, String text) {
		if (tag.equals("BoatType"))
			myParsedExampleDataSet.setBoatType(text);
		else if (tag.equals("BoatLength"))
			myParsedExampleDataSet.setBoatLength(text);
		else if (tag.equals("BoatMfg"))
			myParsedExampleDataSet.setBoatMfg(text);
		else if (tag.equals("PurchasePlace"))
			myParsedExampleDataSet.setPurchasePlace(text);
		else if (tag.equals("Tracking1"))
			myParsedExampleDataSet.setTracking1(text);
		else if (tag.equals("Tracking2"))
			myParsedExampleDataSet.setTracking2(text);
		else if (tag.equals("ErrorMessage"))
			myParsedExampleDataSet.setErrorMessage(text);
	}
}
