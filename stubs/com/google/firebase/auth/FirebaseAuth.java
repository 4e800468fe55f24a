// Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Authentication).
// A plain in-process sign-in service: anonymous users get a random uid; phone sign-in checks the
// code that PhoneAuthProvider made for the verification id (a wrong code fails). A phone number
// keeps its uid across sign-ins. Tasks are already complete when returned. Auth state listeners hear
// of each change of user, and once when added.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    /**
     * Held only in memory, so the user is gone after the process restarts; Firebase keeps the
     * signed-in user across restarts.
     */
    private volatile FirebaseUser currentUser;
    private final Map<String, String[]> sentCodes = new HashMap<>(); // verification id -> {phone, code}
    private final Map<String, String> phoneUids = new HashMap<>();
    private final CopyOnWriteArrayList<AuthStateListener> listeners = new CopyOnWriteArrayList<>();

    public interface AuthStateListener { void onAuthStateChanged(FirebaseAuth auth); }

    private FirebaseAuth() {}

    public static FirebaseAuth getInstance() { return INSTANCE; }

    public FirebaseUser getCurrentUser() { return currentUser; }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        listener.onAuthStateChanged(this);
    }

    public void removeAuthStateListener(AuthStateListener listener) { listeners.remove(listener); }

    private void setUser(FirebaseUser user) {
        boolean changed = user != currentUser;
        currentUser = user;
        // Listeners run at once on the calling thread; Firebase calls them on the main thread.
        if (changed) for (AuthStateListener listener : listeners) listener.onAuthStateChanged(this);
    }

    /** Keeps the current anonymous user, otherwise makes one with a random uid. */
    public synchronized Task<AuthResult> signInAnonymously() {
        FirebaseUser user = currentUser;
        if (user == null || !user.isAnonymous()) setUser(user = new FirebaseUser(this, newUid(), null));
        return result(user);
    }

    public synchronized Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String phone = phoneFor(credential);
        if (phone == null) return Tasks.forException(invalidCode());
        sentCodes.remove(credential.verificationId);
        String uid = phoneUids.get(phone);
        if (uid == null) phoneUids.put(phone, uid = newUid());
        FirebaseUser user = new FirebaseUser(this, uid, phone);
        setUser(user);
        return result(user);
    }

    public void signOut() { setUser(null); }

    synchronized Task<AuthResult> link(FirebaseUser user, PhoneAuthCredential credential) {
        String phone = phoneFor(credential);
        if (phone == null) return Tasks.forException(invalidCode());
        if (user.getPhoneNumber() != null) {
            return Tasks.forException(new FirebaseException("User has already been linked to a phone number."));
        }
        String owner = phoneUids.get(phone);
        if (owner != null && !owner.equals(user.getUid())) {
            // Firebase fails here with FirebaseAuthUserCollisionException; this stub uses a plain
            // FirebaseException with the same message.
            return Tasks.forException(new FirebaseException("This credential is already associated with a different user account."));
        }
        sentCodes.remove(credential.verificationId);
        phoneUids.put(phone, user.getUid());
        user.phoneNumber = phone;
        return result(user);
    }

    synchronized void codeSent(String verificationId, String phone, String code) {
        sentCodes.put(verificationId, new String[] {phone, code});
    }

    /** The phone number the credential's code was sent to, or null when the id or code is wrong. */
    private String phoneFor(PhoneAuthCredential credential) {
        String[] sent = sentCodes.get(credential.verificationId);
        return sent != null && sent[1].equals(credential.smsCode) ? sent[0] : null;
    }

    /**
     * A plain FirebaseException here; Firebase fails a wrong code with
     * FirebaseAuthInvalidCredentialsException.
     */
    private static FirebaseException invalidCode() {
        return new FirebaseException("The SMS verification code used to create the phone auth credential is invalid.");
    }

    private static String newUid() { return UUID.randomUUID().toString().replace("-", "").substring(0, 28); }

    private static Task<AuthResult> result(FirebaseUser user) { return Tasks.forResult(() -> user); }
}
