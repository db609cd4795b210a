// Stand-in for Google Play services' pending result: the sign-out is done at once, so the
// callback is answered at once.
package com.google.android.gms.common.api;

public class PendingResult {
    public void setResultCallback(ResultCallback<Result> callback) {
        callback.onResult(new Result() {});
    }
}
