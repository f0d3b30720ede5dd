package backend;

import org.json.JSONException;
import org.json.JSONObject;

/** STAND-IN endpoints for signing in: login, SMS codes, registration, activation, password reset, PIN change. */
final class Auth implements Backend.Endpoints {

    @Override
    public JSONObject handle(String endpoint, JSONObject req) throws JSONException {
        switch (endpoint) {
            case "login_verahay.php":
                return login(Backend.byPhone(req.optString("phone")), req.optString("pin"));
            case "loginfc2.php":
                return loginBusiness(req);
            case "smsverifyfc.php":
                return verify(req);
            case "register.php":
                return register(req);
            case "activatefc.php":
                return activate(req);
            case "resetGBILL.php":
                return reset(req);
            case "changepin.php":
                return changePin(req);
            default:
                return null;
        }
    }

    private static JSONObject profile(Backend.Account a) throws JSONException {
        return Backend.ok().put("saldo", String.valueOf(a.balance)).put("name", a.name)
                .put("ideva", a.idEva).put("typeeva", a.typeEva);
    }

    private JSONObject login(Backend.Account a, String pin) throws JSONException {
        if (a == null || a.username != null) {
            return Backend.fail("14", "Nomor handphone tidak terdaftar");
        }
        if (!a.pin.equals(pin)) {
            return Backend.fail("55", "PIN yang Anda masukkan salah");
        }
        a.session = Backend.digits(16);
        return profile(a).put("sessionid", a.session);
    }

    private JSONObject loginBusiness(JSONObject req) throws JSONException {
        Backend.Account a = Backend.byUsername(req.optString("username"));
        if (a == null || !a.password.equals(req.optString("password"))) {
            return Backend.fail("55", "Username atau password salah");
        }
        a.activation = null;
        return profile(a).put("keysms", Backend.sendCode(a)).put("mernumber", a.phone)
                .put("mercode", a.merchantCode).put("refdb", "db" + a.merchantCode);
    }

    private JSONObject verify(JSONObject req) throws JSONException {
        Backend.Account a = Backend.byPhone(req.optString("phone"));
        if (a == null || a.smsCode == null || !req.optString("keysms").equals(a.smsKey + "-" + a.smsCode)) {
            return Backend.fail("56", "Kode verifikasi salah");
        }
        a.smsCode = null;
        if (a.activation != null) {
            a.password = a.activation[0];
            a.pin = a.activation[1];
            a.activation = null;
        }
        a.session = Backend.digits(16);
        return Backend.ok().put("sessionid", a.session);
    }

    private JSONObject register(JSONObject req) throws JSONException {
        String phone = Backend.msisdn(req.optString("phone"));
        if (phone.length() < 10 || Backend.ACCOUNTS.containsKey(phone)) {
            return Backend.fail("01", "Nomor handphone sudah terdaftar atau tidak valid");
        }
        Backend.Account a = Backend.add(new Backend.Account(phone, Backend.digits(6), req.optString("name"), "1", 0));
        Backend.sms(phone, "PIN sementara Delima Anda: " + a.pin);
        return Backend.ok().put("oldpin", a.pin);
    }

    private JSONObject activate(JSONObject req) throws JSONException {
        Backend.Account a = Backend.byUsername(req.optString("username"));
        if (a == null || !a.password.equals(req.optString("passsementara")) || !a.pin.equals(req.optString("pinsementara"))) {
            return Backend.fail("1", "Aktivasi gagal");
        }
        String key = Backend.sendCode(a);
        a.activation = new String[] {req.optString("passbaru"), req.optString("pinbaru")};
        return Backend.ok().put("keysms", key).put("phone", a.phone);
    }

    private JSONObject reset(JSONObject req) throws JSONException {
        Backend.Account a = Backend.byUsername(req.optString("username"));
        if (a == null || !a.phone.equals(Backend.msisdn(req.optString("nohp")))) {
            return Backend.fail("14", "Username dan nomor handphone tidak cocok");
        }
        a.password = "Rs@" + Backend.digits(6) + "a";
        Backend.sms(a.phone, "Password baru Delima Anda: " + a.password);
        return Backend.ok().put("msg", "Password baru telah dikirim ke nomor handphone Anda melalui SMS");
    }

    private JSONObject changePin(JSONObject req) throws JSONException {
        Backend.Account a = Backend.byPhone(req.optString("phone"));
        if (a == null || !a.pin.equals(req.optString("pinlama"))) {
            return Backend.fail("55", "PIN lama salah");
        }
        if (req.optString("pinbaru").length() < 4 || !req.optString("pinbaru").equals(req.optString("pinbaru2"))) {
            return Backend.fail("12", "PIN baru tidak sama");
        }
        a.pin = req.optString("pinbaru");
        return Backend.ok().put("msg", "PIN berhasil diganti");
    }
}
