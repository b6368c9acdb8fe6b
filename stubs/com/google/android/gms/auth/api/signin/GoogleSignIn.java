// Stand-in for Google Sign-In's GoogleSignIn: reads the account from the result Intent's extras
// and remembers it until sign-out.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {

	public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";
	public static final String EXTRA_ID = "com.google.android.gms.auth.EXTRA_ID";
	public static final String EXTRA_EMAIL = "com.google.android.gms.auth.EXTRA_EMAIL";
	public static final String EXTRA_GIVEN_NAME = "com.google.android.gms.auth.EXTRA_GIVEN_NAME";

	static GoogleSignInAccount ultima;

	/**
	 * Context and options are ignored and a plain client comes back, while the real GoogleSignIn
	 * configures the client from these options.
	 */
	public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
		return new GoogleSignInClient();
	}

	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
		if (data == null || data.getStringExtra(EXTRA_ID) == null
				|| data.getStringExtra(EXTRA_EMAIL) == null || data.getStringExtra(EXTRA_GIVEN_NAME) == null)
			return new Task<GoogleSignInAccount>(null, new ApiException("sin cuenta"));
		ultima = new GoogleSignInAccount(data.getStringExtra(EXTRA_ID),
				data.getStringExtra(EXTRA_EMAIL), data.getStringExtra(EXTRA_GIVEN_NAME));
		return new Task<GoogleSignInAccount>(ultima, null);
	}

	public static GoogleSignInAccount getLastSignedInAccount(Context context) {
		return ultima;
	}
}
