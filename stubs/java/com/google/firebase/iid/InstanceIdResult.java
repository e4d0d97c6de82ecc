// Stands in for com.google.firebase:firebase-iid (InstanceIdResult), not served here.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
