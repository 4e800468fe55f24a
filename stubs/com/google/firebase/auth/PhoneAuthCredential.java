// Stand-in for com.google.firebase.auth.PhoneAuthCredential (Firebase Authentication).
// A verification id and the code the user typed; FirebaseAuth checks them when it is used.
package com.google.firebase.auth;

/**
 * Lacks getSmsCode, which Firebase's credential has.
 */
public class PhoneAuthCredential {
    final String verificationId;
    final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }
}
