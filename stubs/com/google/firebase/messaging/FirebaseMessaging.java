/*
 * Stand-in for Firebase messaging's topics (not on Maven Central); called members only. No server
 * is reached: a topic name is checked against the allowed characters (letters, digits and
 * -_.~%, 1 to 900 of them) and the subscription kept in memory; a bad name fails the task. Tasks
 * complete on the main looper.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class FirebaseMessaging {
    private static final FirebaseMessaging sInstance = new FirebaseMessaging();
    private static final Pattern TOPIC = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");

    private final Set<String> mTopics = new HashSet<>();

    public static FirebaseMessaging getInstance() {
        return sInstance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        return change(topic, true);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return change(topic, false);
    }

    private synchronized Task<Void> change(String topic, boolean subscribe) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        if (topic == null || !TOPIC.matcher(topic).matches()) {
            source.setException(new IllegalArgumentException("Invalid topic name: " + topic));
        } else {
            if (subscribe) {
                mTopics.add(topic);
            } else {
                mTopics.remove(topic);
            }
            source.setResult(null);
        }
        return source.getTask();
    }
}
