// Stand-in for Google Play services' com.google.android.gms.tasks.Tasks (Google sign-in needs
// Google Play services, which cannot run here): makes finished tasks.
package com.google.android.gms.tasks;

/**
 * Every task made here is finished from the start. getResult wraps a non-matching exception in a
 * plain RuntimeException, where Play services throws RuntimeExecutionException.
 */
public final class Tasks {

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Finished<>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception exception) {
        return new Finished<>(null, exception);
    }

    private static final class Finished<TResult> extends Task<TResult> {
        private final TResult result;
        private final Exception exception;

        Finished(TResult result, Exception exception) {
            this.result = result;
            this.exception = exception;
        }

        @Override
        public boolean isSuccessful() {
            return exception == null;
        }

        @Override
        public Exception getException() {
            return exception;
        }

        @Override
        public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
            if (exception != null) {
                if (exceptionType.isInstance(exception)) {
                    throw exceptionType.cast(exception);
                }
                throw new RuntimeException(exception);
            }
            return result;
        }
    }
}
