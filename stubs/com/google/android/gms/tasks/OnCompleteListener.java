package com.google.android.gms.tasks;

/** Stand-in for Google sign-in (Play services): hears that a task is complete. */
public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
