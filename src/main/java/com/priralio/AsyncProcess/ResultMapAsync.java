package com.priralio.AsyncProcess;

import android.os.AsyncTask;

import java.util.Map;

/**
 * A server request off the UI thread whose result is the server's answer map: {@link BaseAsync}'s body, kept in
 * a class without type parameters so that subclasses of the raw {@code BaseAsync} keep its members' types.
 * A raw subclass's execute() passes an Object[], so the task takes Objects and hands on to the Void form the
 * subclasses override.
 */
public class ResultMapAsync extends AsyncTask<Object, Void, Map<String, Object>> {

	@Override
	public Map<String, Object> doInBackground(Object... params) {
		return doInBackground((Void[]) null);
	}

	public Map<String, Object> doInBackground(Void... params) {
		return null;
	}

	@Override
	public void onPostExecute(Map<String, Object> result) {
		super.onPostExecute(result);
	}

	/** no answer, or one without a result code: the request didn't get through */
	public boolean isResponseInvalid(Map<String, Object> response) {
		if (response == null) {
			return true;
		}
		Object code = response.get("resultCode");
		return code == null || code.toString().trim().length() == 0;
	}
}
