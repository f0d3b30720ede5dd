package backend;

import org.json.JSONException;
import org.json.JSONObject;

/** STAND-IN endpoints for online history, balance, PIN and password changes. */
final class Home implements Backend.Endpoints {

    @Override
    public JSONObject handle(String endpoint, JSONObject req) throws JSONException {
        switch (endpoint) {
            default:
                return null;
        }
    }
}
