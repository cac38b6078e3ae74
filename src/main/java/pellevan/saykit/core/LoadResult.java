/*
 * Plain mutable holder for a load outcome: an error string and three integers, success, retry and
 * reloadConfig. The integers start at 0 and the error string starts empty rather than null. The
 * setters store any value without checks.
 */
package pellevan.saykit.core;

public final class LoadResult {

    private String error = "";
    private int reloadConfig;
    private int retry;
    private int success;

    public final String getError() {
        return this.error;
    }
    public final int getReloadConfig() {
        return this.reloadConfig;
    }
    public final int getRetry() {
        return this.retry;
    }
    public final int getSuccess() {
        return this.success;
    }
    public final void setError(String str) {
        this.error = str;
    }
    public final void setReloadConfig(int i) {
        this.reloadConfig = i;
    }
    public final void setRetry(int i) {
        this.retry = i;
    }
    public final void setSuccess(int i) {
        this.success = i;
    }
}
