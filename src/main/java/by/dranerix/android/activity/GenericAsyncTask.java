/*
 * Extends AsyncTask with one error slot: subclasses store a Throwable with setError, and hasErrors
 * is true once a non-null error is set.
 */
package by.dranerix.android.activity;

import android.os.AsyncTask;

public abstract class GenericAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private Throwable exception;

    protected void setError(Throwable e) {
        this.exception = e;
    }

    protected Throwable getError() {
        return exception;
    }

    protected boolean hasErrors() {
        return exception != null;
    }
}
