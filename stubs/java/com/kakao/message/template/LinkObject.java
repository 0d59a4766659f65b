package com.kakao.message.template;

/**
 * Stand-in for the Kakao SDK's LinkObject (the Kakao SDK isn't served here): the addresses a shared
 * message links to, held as given.
 */
public class LinkObject {

	private final String webUrl;
	private final String mobileWebUrl;
	private final String androidExecutionParams;
	private final String iosExecutionParams;

	private LinkObject(Builder builder) {
		webUrl = builder.webUrl;
		mobileWebUrl = builder.mobileWebUrl;
		androidExecutionParams = builder.androidExecutionParams;
		iosExecutionParams = builder.iosExecutionParams;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public String getWebUrl() {
		return webUrl;
	}

	public String getMobileWebUrl() {
		return mobileWebUrl;
	}

	public static class Builder {
		private String webUrl;
		private String mobileWebUrl;
		private String androidExecutionParams;
		private String iosExecutionParams;

		public Builder setWebUrl(String webUrl) {
			this.webUrl = webUrl;
			return this;
		}

		public Builder setMobileWebUrl(String mobileWebUrl) {
			this.mobileWebUrl = mobileWebUrl;
			return this;
		}

		public Builder setAndroidExecutionParams(String params) {
			this.androidExecutionParams = params;
			return this;
		}

		public Builder setIosExecutionParams(String params) {
			this.iosExecutionParams = params;
			return this;
		}

		public LinkObject build() {
			return new LinkObject(this);
		}
	}
}
