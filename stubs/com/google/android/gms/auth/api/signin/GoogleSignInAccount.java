// Stand-in for Google Sign-In's GoogleSignInAccount: id, email and given name of the account.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

	private final String id, email, givenName;

	GoogleSignInAccount(String id, String email, String givenName) {
		this.id = id;
		this.email = email;
		this.givenName = givenName;
	}

	public String getId() {
		return id;
	}

	public String getEmail() {
		return email;
	}

	public String getGivenName() {
		return givenName;
	}
}
