package backend;

import org.json.JSONException;
import org.json.JSONObject;

/** STAND-IN endpoints for phone credit, game vouchers, PLN prepaid tokens. */
final class Purchases implements Backend.Endpoints {

    @Override
    public JSONObject handle(String endpoint, JSONObject req) throws JSONException {
        switch (endpoint) {
            default:
                return null;
        }
    }
}
