package com.ralrelix.sdk.result;

import com.ralrelix.sdk.logging.LogFactory;

/**
 * The outcome of one run of a job: a result or an error code and message; finishing logs it.
 */
public class JobResult<T> {

    public static final LogFactory log = new LogFactory(JobResult.class.getName());

    public T result;
    public int errorCode;
    /**
     * Only a non-null message marks failure: setError(5, null) is logged as done. The code
     * defaults to 0.
     */
    public String errorMessage;

    public void setResult(T result) {
        this.result = result;
    }

    public void setError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * Only logs. Calling it again logs again.
     */
    public void finish() {
        if (errorMessage != null) {
            log.logger.warn("Job failed ({}): {}", errorCode, errorMessage);
        } else {
            log.logger.debug("Job done: {}", result);
        }
    }
}
