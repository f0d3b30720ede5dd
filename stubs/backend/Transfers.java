package backend;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** STAND-IN endpoints for bank and e-money transfers, cash-in. */
final class Transfers implements Backend.Endpoints {

    static final long BANK_FEE = 6500;
    static final long MC_FEE = 1000;
    private static final String[] HOLDERS = {"Andi Wijaya", "Siti Rahayu", "Agus Setiawan", "Dewi Lestari",
        "Rudi Hartono", "Rina Marlina", "Joko Susilo", "Maya Sari", "Hendra Gunawan", "Lina Kusuma"};
    /** Cash-in reservations by virtual number: the account and the amount it waits for. */
    private static final Map<String, Object[]> RESERVED = new LinkedHashMap<>();

    @Override
    public JSONObject handle(String endpoint, JSONObject req) throws JSONException {
        switch (endpoint) {
            case "bankTransfer.php":
                return bankInquiry(Backend.byPhone(req.optString("phone")), req);
            case "bankTransferPros.php":
                return bankPay(Backend.personal(req), req.optString("refcode"), req);
            case "bankTransferfc2.php":
                Backend.Account m = Backend.merchant(req);
                return "2".equals(req.optString("idx")) ? bankPay(m, req.optString("traxid"), req) : bankInquiry(m, req);
            case "transfermc.php":
                return transferMC(req);
            case "reserveCashin.php":
                return reserveCashin(req);
            case "cashinfc2.php":
                return cashin(req);
            default:
                return null;
        }
    }

    private static long amount(String s) {
        try {
            return Long.parseLong(s.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The bank account holder's name, derived from the account number. */
    static String holder(String noRek) {
        int sum = 0;
        for (char c : noRek.toCharArray()) {
            sum = sum * 31 + c;
        }
        return HOLDERS[Math.floorMod(sum, HOLDERS.length)];
    }

    private static JSONObject bankInquiry(Backend.Account a, JSONObject req) throws JSONException {
        if (a == null) {
            return Backend.fail("55", "Akun tidak dikenal atau password salah");
        }
        String noRek = req.optString("no_rek").trim();
        long amount = amount(req.optString("amount"));
        if (noRek.length() < 6 || amount <= 0) {
            return Backend.fail("13", "Nomor rekening atau nominal tidak valid");
        }
        String name = holder(noRek);
        JSONObject reply = Backend.ok().put("recipientname", name)
                .put("recipientphonenum", req.optString("notel_penerima")).put("kode_bank", req.optString("kode_bank"))
                .put("no_rek", noRek).put("sendername", a.name).put("senderid", a.idEva)
                .put("amount", String.valueOf(amount)).put("feeamount", String.valueOf(BANK_FEE))
                .put("recipientnotif", "Transfer dari " + a.name).put("terminal", req.optString("terminal"));
        JSONObject paid = Backend.ok().put("amount", String.valueOf(amount)).put("feeamount", String.valueOf(BANK_FEE))
                .put("no_rek", noRek);
        String token = Backend.hold(a, amount, BANK_FEE, "Transfer Bank " + req.optString("kode_bank") + "-" + noRek + " a.n. " + name, paid, null, null);
        return reply.put("refcode", token).put("traxid", token).put("konfirm", "Transfer ke " + name + "?");
    }

    /** Carries out the inquiry held under token for the account a (already checked). */
    private static JSONObject bankPay(Backend.Account a, String token, JSONObject req) throws JSONException {
        if (a == null) {
            return Backend.fail("55", req.has("pin") ? "PIN yang Anda masukkan salah" : "Username atau password salah");
        }
        Backend.Held held = Backend.HELD.get(token);
        if (held == null || held.payer != a) {
            return Backend.fail("12", "Transaksi tidak ditemukan");
        }
        JSONObject refused = Backend.pay(a, held.amount, held.fee, held.label);
        if (refused != null) {
            return refused;
        }
        Backend.HELD.remove(token);
        return new JSONObject(held.reply.toString());
    }

    private static JSONObject transferMC(JSONObject req) throws JSONException {
        Backend.Account a = Backend.personal(req);
        if (a == null) {
            return Backend.fail("55", "PIN yang Anda masukkan salah");
        }
        Backend.Account to = Backend.byPhone(req.optString("destphone"));
        if (to == null || to == a) {
            return Backend.fail("14", "Nomor tujuan tidak terdaftar");
        }
        long amount = amount(req.optString("amount"));
        if (amount <= 0) {
            return Backend.fail("13", "Nominal tidak valid");
        }
        JSONObject done = new JSONObject().put("msg", "Transfer ke " + to.name + " (" + to.phone + ") sebesar Rp "
                + amount + " berhasil");
        String conf = Backend.hold(a, amount, MC_FEE, "Transfer eMoney ke " + to.phone, done, to, null);
        return Backend.ok().put("pengirim", a.name + " (" + a.phone + ")").put("tujuan", to.name + " (" + to.phone + ")")
                .put("amount", String.valueOf(amount)).put("feeadm", String.valueOf(MC_FEE))
                .put("berita", req.optString("news")).put("conf", conf);
    }

    private static JSONObject reserveCashin(JSONObject req) throws JSONException {
        Backend.Account a = Backend.merchant(req);
        if (a == null) {
            return Backend.fail("55", "Username atau password salah");
        }
        long amount = amount(req.optString("amount"));
        if (amount < 10000) {
            return Backend.fail("13", "Cash in minimal Rp 10.000");
        }
        String vn = "8877" + a.phone.substring(a.phone.length() - 8) + Backend.digits(4);
        RESERVED.put(vn, new Object[] {a, amount});
        return Backend.ok().put("virtualnumber", vn);
    }

    /** Pays in a reservation of the merchant's of the amount sent. */
    private static JSONObject cashin(JSONObject req) throws JSONException {
        Backend.Account a = Backend.merchant(req);
        if (a == null) {
            return Backend.fail("55", "Username atau password salah");
        }
        long amount = amount(req.optString("amount"));
        for (Map.Entry<String, Object[]> e : RESERVED.entrySet()) {
            if (e.getValue()[0] == a && (Long) e.getValue()[1] == amount) {
                RESERVED.remove(e.getKey());
                Backend.credit(a, amount, "Isi Saldo " + e.getKey());
                return Backend.ok().put("virtualnumber", e.getKey()).put("msg", "Isi saldo Rp " + amount + " berhasil");
            }
        }
        return Backend.fail("12", "Tidak ada reservasi cash-in");
    }

    @Override
    public void reset() {
        RESERVED.clear();
    }
}
