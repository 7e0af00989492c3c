package com.melvanor.android.cmonster;

/**
 * Plain holder for the parsed latest boot loader / firmware reply: file name and version. Both stay
 * null until set.
 */
public class ParsedExampleDataSetLatestPowerpole {

		private String filename = null;
		private String version = null;

		public String getFilename() {
			return filename;
		}
		public void setFilename(String filename) {
			this.filename = filename;
		}

		public String getVersion() {
			return version;
		}
		public void setVersion(String version) {
			this.version = version;
		}
	}
