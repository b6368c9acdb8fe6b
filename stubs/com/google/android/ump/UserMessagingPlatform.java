// Stand-in for Google UMP's UserMessagingPlatform: no consent form is ever needed.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public class UserMessagingPlatform {

	public interface OnFormDismissed {
		void onDismissed(FormError error);
	}

	private static final ConsentInformation INFO = new ConsentInformation();

	public static ConsentInformation getConsentInformation(Context context) {
		return INFO;
	}

	// No hay formulario: se da por cerrado al momento y sin error
	public static void loadAndShowConsentFormIfRequired(Activity activity, OnFormDismissed listener) {
		listener.onDismissed(null);
	}
}
