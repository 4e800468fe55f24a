// Stand-in for com.google.firebase.auth.PhoneAuthProvider (Firebase Authentication).
// verifyPhoneNumber makes a random 6-digit code, writes it only to the log (tag "PhoneAuthProvider")
// in place of sending an SMS, and calls onCodeSent on the main Looper; a number without 7 to 15
// digits gets onVerificationFailed. getCredential pairs the id with the typed code.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.google.firebase.FirebaseException;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.UUID;

public class PhoneAuthProvider {
    private static final SecureRandom RANDOM = new SecureRandom();

    private PhoneAuthProvider() {}

    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        OnVerificationStateChangedCallbacks callbacks = options.callbacks;
        String phone = options.phoneNumber.trim();
        Handler main = new Handler(Looper.getMainLooper());
        int digits = phone.replaceAll("\\D", "").length();
        if (!phone.matches("\\+?[0-9 ()\\-.]+") || digits < 7 || digits > 15) {
            // Firebase reports a malformed number as FirebaseAuthInvalidCredentialsException; here
            // it is a plain FirebaseException.
            main.post(() -> callbacks.onVerificationFailed(
                    new FirebaseException("The format of the phone number provided is incorrect: " + phone)));
            return;
        }
        String verificationId = UUID.randomUUID().toString();
        String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1_000_000));
        options.auth.codeSent(verificationId, phone, code);
        Log.i("PhoneAuthProvider", "SMS verification code for " + phone + ": " + code);
        // Only onCodeSent follows; onVerificationCompleted is never called here, while Firebase
        // calls it on instant verification or SMS auto-retrieval.
        main.post(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {}
    }

    public static class ForceResendingToken {
        ForceResendingToken() {}
    }
}
