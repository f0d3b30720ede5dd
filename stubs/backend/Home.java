/*
 * Balance, history and password changes work only on the accounts Backend keeps in memory. A new
 * password is checked only for at least 8 characters and for matching its repeat.
 */
package backend;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** STAND-IN endpoints for online history, balance, PIN and password changes. */
final class Home implements Backend.Endpoints {

    @Override
    public JSONObject handle(String endpoint, JSONObject req) throws JSONException {
        switch (endpoint) {
            case "checksaldo.php":
                return balance(Backend.personal(req));
            case "checksaldofc3.php":
                return balance(Backend.merchant(req));
            case "history.php":
                return history(req);
            case "changepass.php":
                return changePassword(req);
            default:
                return null;
        }
    }

    private static JSONObject balance(Backend.Account a) throws JSONException {
        if (a == null) {
            return Backend.fail("55", "PIN atau sesi tidak valid");
        }
        return Backend.ok().put("amt", String.valueOf(a.balance));
    }

    /** The account's ten most recent transactions, newest first, as data1..data10. */
    private static JSONObject history(JSONObject req) throws JSONException {
        Backend.Account a = Backend.byPhone(req.optString("phone"));
        if (a == null || a.session == null || !a.session.equals(req.optString("sessionid"))) {
            return Backend.fail("63", "Sesi tidak valid");
        }
        JSONObject answer = Backend.ok();
        List<String> h = a.history;
        for (int i = 0; i < 10 && i < h.size(); i++) {
            answer.put("data" + (i + 1), h.get(h.size() - 1 - i));
        }
        return answer;
    }

    /** GantiPassActivity sends the old and new passwords under the PIN names. */
    private static JSONObject changePassword(JSONObject req) throws JSONException {
        Backend.Account a = Backend.byUsername(req.optString("uname"));
        if (a == null || !a.password.equals(req.optString("pinlama"))) {
            return Backend.fail("55", "Password lama salah");
        }
        if (req.optString("pinbaru").length() < 8 || !req.optString("pinbaru").equals(req.optString("pinbaru2"))) {
            return Backend.fail("12", "Password baru tidak sama");
        }
        a.password = req.optString("pinbaru");
        return Backend.ok().put("msg", "Password berhasil diganti");
    }
}
