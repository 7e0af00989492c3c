/*
 * Carries a response flag and an error message, both null until set. getResultFlag and
 * setResultFlag read and write the field named responseFlag.
 */
package com.melvanor.android.cmonster;

public class ParsedExampleDSRegsCust {
		
		private String responseFlag = null;
		private String errorMessage = null;

		
		public String getResultFlag() {
			return responseFlag;
		}
		public void setResultFlag(String responseFlag) {
			this.responseFlag = responseFlag;
		}
		public String getErrorMessage() {
			return errorMessage;
		}
		public void setErrorMessage(String errorMessage) {
			this.errorMessage = errorMessage;
		}
	}
