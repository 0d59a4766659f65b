package bririvio.template;

import bririvio.util.Util;

/** Holds the last error message; a format may use "{}" or "%s" placeholders. */
public class InnerMsg {
	private String errMsg = "";

	public void setErrMsg(String msg) {
		errMsg = msg;
	}

	public void setErrMsg(String format, Object... args) {
		errMsg = format.contains("{}") ? Util.mergeString(format, args) : Util.format(format, args);
	}

	public void setErrMsg(Exception e) {
		errMsg = e.toString();
	}

	public String getErrMsg() {
		return errMsg;
	}
}
