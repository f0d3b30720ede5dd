/*
 * Callback pair through which HttpAsyncTask delivers a parsed JSON reply or reports a failure.
 */
package com.dorrimex.delima.io;

import org.json.JSONObject;

public interface ResponseListener {
	void responseReceived( JSONObject respond );
        void responseError(int errorCode);
}
