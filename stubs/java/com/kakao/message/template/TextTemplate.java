package com.kakao.message.template;

/**
 * Stand-in for the Kakao SDK's TextTemplate (the Kakao SDK isn't served here): a text message, its link
 * and its button title, held as given.
 */
public class TextTemplate {

	private final String text;
	private final LinkObject link;
	private final String buttonTitle;

	private TextTemplate(Builder builder) {
		text = builder.text;
		link = builder.link;
		buttonTitle = builder.buttonTitle;
	}

	public static Builder newBuilder(String text, LinkObject link) {
		return new Builder(text, link);
	}

	public String getText() {
		return text;
	}

	public LinkObject getLink() {
		return link;
	}

	public static class Builder {
		private final String text;
		private final LinkObject link;
		private String buttonTitle;

		Builder(String text, LinkObject link) {
			this.text = text;
			this.link = link;
		}

		public Builder setButtonTitle(String buttonTitle) {
			this.buttonTitle = buttonTitle;
			return this;
		}

		public TextTemplate build() {
			return new TextTemplate(this);
		}
	}
}
