/* Stand-in for Firebase instance id's result (not on Maven Central); called members only. */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
