/*
 * Receives the result of an HttpHelper request, always on the main thread.
 */
package com.talviren.ttzc.net;

import org.json.JSONException;

public interface ResponseCallback<T> {

    void onSuccess(T json) throws JSONException;

    void onFailure(String msg);
}
