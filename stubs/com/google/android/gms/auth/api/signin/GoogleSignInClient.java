// Stand-in for Google Sign-In's GoogleSignInClient: gives the sign-in Intent and signs out.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

	GoogleSignInClient() {
	}

	// Quien atienda esta pantalla devuelve la cuenta en los extras GoogleSignIn.EXTRA_*
	public Intent getSignInIntent() {
		return new Intent(GoogleSignIn.ACTION_SIGN_IN);
	}

	public Task<Void> signOut() {
		GoogleSignIn.ultima = null;
		return new Task<Void>(null, null);
	}
}
