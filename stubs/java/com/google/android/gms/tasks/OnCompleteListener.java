// Stand-in for Google Play services' com.google.android.gms.tasks.OnCompleteListener (Google Play
// services are not available on these machines).
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
