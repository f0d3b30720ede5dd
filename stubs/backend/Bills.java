package backend;

import org.json.JSONException;
import org.json.JSONObject;

/** STAND-IN endpoints for bill payments: PLN postpaid, PDAM, BPJS, pay TV, Telkom, postpaid mobile, instalments. */
final class Bills implements Backend.Endpoints {

    @Override
    public JSONObject handle(String endpoint, JSONObject req) throws JSONException {
        switch (endpoint) {
            default:
                return null;
        }
    }
}
