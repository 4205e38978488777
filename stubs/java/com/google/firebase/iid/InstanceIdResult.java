// Stand-in for Firebase's com.google.firebase.iid.InstanceIdResult (Firebase instance id is not
// available on these machines).
package com.google.firebase.iid;

public class InstanceIdResult {
    private final String token;

    public InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
