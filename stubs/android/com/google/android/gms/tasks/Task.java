// Stand-in for Google Play services' com.google.android.gms.tasks.Task (Google sign-in needs Google
// Play services, which cannot run here): an already finished task holding a result or an exception
// (see Tasks).
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

    public abstract boolean isSuccessful();

    public abstract Exception getException();

    /**
     * The result, or the task's exception thrown as X when it is one, else wrapped.
     */
    public abstract <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X;
}
