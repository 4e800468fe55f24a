// Stand-in for com.google.firebase.auth.AuthResult (Firebase Authentication).
// The result of a successful sign-in or link: the signed-in user.
package com.google.firebase.auth;

/**
 * Only getUser here; Firebase's AuthResult also has getAdditionalUserInfo and getCredential.
 */
public interface AuthResult {
    FirebaseUser getUser();
}
