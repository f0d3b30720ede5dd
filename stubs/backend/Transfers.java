package backend;

import org.json.JSONException;
import org.json.JSONObject;

/** STAND-IN endpoints for bank and e-money transfers, cash-in. */
final class Transfers implements Backend.Endpoints {

    @Override
    public JSONObject handle(String endpoint, JSONObject req) throws JSONException {
        switch (endpoint) {
            default:
                return null;
        }
    }
}
