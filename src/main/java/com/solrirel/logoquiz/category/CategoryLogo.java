/*
 * Serializable record of one logo: its id, an image source id, an answer image source id, three
 * answer strings and an int status. Only status can change after construction.
 */
package com.solrirel.logoquiz.category;

import java.io.Serializable;

public class CategoryLogo implements Serializable {
	
	/**
	 * A fixed serialVersionUID lets instances stored before a compatible class change still
	 * deserialize.
	 */
	private static final long serialVersionUID = 8146642606048810670L;
		private int logoId;
		private String logoImageSourceId = null, sLogoAnswerImageSourceId = null, sAnswer1 = null, sAnswer2 = null, sAnswer3 = null;
		private int status;
		
		public CategoryLogo(int logoId, String logoImageSourceId, String sLogoAnswerImageSourceId,
				String sAnswer1, String sAnswer2,
				String sAnswer3, int status) {
			this.logoId = logoId;
			this.logoImageSourceId = logoImageSourceId;
			this.sLogoAnswerImageSourceId = sLogoAnswerImageSourceId;
			this.sAnswer1 = sAnswer1;
			this.sAnswer2 = sAnswer2;
			this.sAnswer3 = sAnswer3;
			this.status = status;
		}

		public int getLogoId() {
			return logoId;
		}

		public String getLogoImageSourceId() {
			return logoImageSourceId;
		}
		
		public int getStatus() {
			return status;
		}

		public String getsLogoAnswerImageSourceId() {
			return sLogoAnswerImageSourceId;
		}

		public String getsAnswer1() {
			return sAnswer1;
		}

		public String getsAnswer2() {
			return sAnswer2;
		}

		public String getsAnswer3() {
			return sAnswer3;
		}
		
		/**
		 * Takes no argument and always sets status to 1, whatever value the constructor received.
		 */
		public void setStatus() {
			this.status = 1;
		}
}
