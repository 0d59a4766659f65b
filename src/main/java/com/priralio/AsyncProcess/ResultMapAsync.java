package com.priralio.AsyncProcess;

import android.os.AsyncTask;

import java.util.Map;

/** {@link BaseAsync}'s body without type parameters, so that raw subclasses keep its members' types. */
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

	public boolean isResponseInvalid(Map<String, Object> response) {
		if (response == null) {
			return true;
		}
		Object code = response.get("resultCode");
		return code == null || code.toString().trim().length() == 0;
	}
}
