// Stand-in for Google UMP's ConsentInformation: consent is answered at once and ads are allowed.
package com.google.android.ump;

import android.app.Activity;

public class ConsentInformation {

	public interface OnUpdateSuccess {
		void onSuccess();
	}

	public interface OnUpdateFailure {
		void onFailure(FormError error);
	}

	// Llama al listener de éxito en el acto, en el mismo hilo
	public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
			OnUpdateSuccess success, OnUpdateFailure failure) {
		success.onSuccess();
	}

	public boolean canRequestAds() {
		return true;
	}
}
