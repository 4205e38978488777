// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (Google Play
// services are not available on these machines). Only the member the app uses.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
