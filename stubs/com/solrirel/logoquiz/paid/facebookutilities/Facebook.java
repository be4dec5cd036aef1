// Stand-in for the Facebook SDK, which can't be had here: authorize signs in at once, and the
// "stream.publish" dialog answers as a posted story does.
package com.solrirel.logoquiz.paid.facebookutilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Facebook {

	public interface DialogListener {

		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private final String appId;
	private boolean sessionValid = false;
	private int postCount = 0;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public boolean isSessionValid() {
		return sessionValid;
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		sessionValid = true;
		listener.onComplete(new Bundle());
	}

	/**
	 * Nothing is pending: authorize completes at once.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Only "stream.publish" is asked for: it answers with the new post's id.
	 */
	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		Bundle values = new Bundle();
		values.putString("post_id", appId + "_" + (++postCount));
		listener.onComplete(values);
	}
}
