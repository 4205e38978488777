// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId (Firebase instance id needs
// Google Play services and Google's servers, not available on these machines). The push token is
// a random UUID made once and kept for the life of the process.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static final String TOKEN = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return new Task<InstanceIdResult>(new InstanceIdResult(TOKEN), null);
    }
}
