package com.melvanor.android.cmonster;

/**
 * Plain holder for the parsed firmware authorization reply. Every field is a String and stays null
 * until its setter is called, so callers must handle null.
 */
public class ParsedExampleDataSetAuthorization {

		private String accessFlag = null;
		private String customMessage = null;
		private String errorMessage = null;
		private String betaValue = null;

		public String getAccessFlag() {
			return accessFlag;
		}
		public void setAccessFlag(String accessFlag) {
			this.accessFlag = accessFlag;
		}

		public String getCustomMessage() {
			return customMessage;
		}
		public void setCustomMessage(String customMessage) {
			this.customMessage = customMessage;
		}

		public String getErrorMessage() {
			return errorMessage;
		}
		public void setErrorMessage(String errorMessage) {
			this.errorMessage = errorMessage;
		}

		public String getBetaValue() {
			return betaValue;
		}
		public void setBetaValue(String betaValue) {
			this.betaValue = betaValue;
		}
	}
