/*
 * Holds seven string fields, each with a plain getter and setter and each null until set. No
 * validation or conversion happens here, so values such as boatLength stay as text exactly as
 * given.
 */
package com.melvanor.android.cmonster;

public class ParsedExampleDataSetRegs {
		
		private String boatType = null;
	    private String boatLength = null; 
	    private String boatMfg = null; 
	    private String purchasePlace = null; 
	    private String tracking1 = null; 
	    private String tracking2 = null; 
	    /**
	     * Kept alongside the data fields, so one object can carry data values, an error text or
	     * both; nothing here ties them together.
	     */
	    private String errorMessage = null;
		
		public String getBoatType() {
			return boatType;
		}
		public void setBoatType(String boatType) {
			this.boatType = boatType;
		}

		public String getBoatLength() {
			return boatLength;
		}
		public void setBoatLength(String boatLength) {
			this.boatLength = boatLength;
		}
		
		public String getBoatMfg() {
			return boatMfg;
		}
		public void setBoatMfg(String boatMfg) {
			this.boatMfg = boatMfg;
		}
		
		public String getPurchasePlace() {
			return purchasePlace;
		}
		public void setPurchasePlace(String purchasePlace) {
			this.purchasePlace = purchasePlace;
		}
		public String getTracking1() {
			return tracking1;
		}
		
		public void setTracking1(String tracking1) {
			this.tracking1 = tracking1;
		}
		
		public String getTracking2() {
			return tracking2;
		}
		
		public void setTracking2(String tracking2) {
			this.tracking2 = tracking2;
		}
		
		public String getErrorMessage() {
			return errorMessage;
		}
		
		public void setErrorMessage(String errorMessage) {
			this.errorMessage = errorMessage;
		}
	}
