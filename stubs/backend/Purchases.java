package backend;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN endpoints for phone credit, game vouchers, PLN prepaid tokens. A purchase takes its
 * nominal plus the stand-in's fee (PULSA_FEE, GAME_FEE, PLN_ADMIN) from the payer; serial numbers,
 * voucher codes and tokens are drawn per request, customer names and tariffs follow from the
 * customer number.
 */
final class Purchases implements Backend.Endpoints {

    static final long PULSA_FEE = 1500;
    static final long GAME_FEE = 500;
    static final long PLN_ADMIN = 1600;
    /** The PLN prepaid product code (pln.properties, position 1). */
    static final String PLN_PREPAID = "070006";

    /** Operator product codes, as the fee table and operator-cellular(-fc).properties name them. */
    static final Map<String, String> CELLULAR = new LinkedHashMap<>();
    /** Game dealer codes, as operator-game(-fc2).properties name them. */
    static final Map<String, String> GAMES = new LinkedHashMap<>();

    static {
        String[] cell = {"777004", "Telkomsel", "777093", "Axis", "777040", "Esia", "777092", "Hepi",
            "777020", "IM3", "777010", "Mentari", "777050", "Smart", "777019", "StarOne", "777091", "Three",
            "777060", "XL", "777090", "As", "777030", "Flexi", "777094", "Fren", "777080", "Simpati"};
        for (int i = 0; i < cell.length; i += 2) {
            CELLULAR.put(cell[i], cell[i + 1]);
        }
        String[] games = {"778001", "Garena", "778002", "Mogplay", "778003", "Gemscool", "778004", "Megaxus",
            "778005", "Lyto", "778006", "Mol", "778007", "Steam"};
        for (int i = 0; i < games.length; i += 2) {
            GAMES.put(games[i], games[i + 1]);
        }
    }

    private static final String[] NAMES = {"SITI AMINAH", "AGUS SETIAWAN", "DEWI LESTARI", "RUDI HARTONO",
        "NURUL HIDAYAH", "BAMBANG SUTRISNO", "RINA MARLINA", "HENDRA GUNAWAN", "YULI ASTUTI", "JOKO PRASETYO"};
    private static final String[] TARIFFS = {"R1", "R1", "R1M", "R2", "B1"};
    private static final int[] POWERS = {900, 1300, 2200, 3500, 5500};

    @Override
    public JSONObject handle(String endpoint, JSONObject req) throws JSONException {
        switch (endpoint) {
            case "pulsapros.php":
                return personalPurchase(req, CELLULAR, PULSA_FEE, "Pulsa");
            case "McGamePros.php":
                return personalPurchase(req, GAMES, GAME_FEE, "Voucher Game");
            case "cekDenomPulsa.php":
                return denomList();
            case "billpaymentfc2.php":
                return billPayment(req);
            case "plnprepaid.php":
                return plnInquiry(req);
            case "telepon1.php":
                return PLN_PREPAID.equals(req.optString("opr")) ? plnTokenInquiry(req) : null;
            default:
                return null;
        }
    }

    private static long number(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String groups(String digits) {
        return digits.replaceAll("(\\d{4})(?=\\d)", "$1-");
    }

    /** Voucher details after bit61's "1212;" marker, in the layout VoucherGameActivity parses for the dealer. */
    private static String voucher(String dealer, String code, String serial) {
        switch (dealer) {
            case "778004":
                return "Serial Number=" + serial + ", Kode Voucher=" + code + ", Masa Berlaku=30 hari";
            case "778007":
                return "Kode Voucher=" + code + ";";
            default:
                return "Serial Number=" + serial + ";Kode Voucher=" + code + ";";
        }
    }

    /** pulsapros.php and McGamePros.php: the personal purchase forms (opr, denom, notel, PIN). */
    private static JSONObject personalPurchase(JSONObject req, Map<String, String> products, long fee, String kind)
            throws JSONException {
        Backend.Account payer = Backend.personal(req);
        if (payer == null) {
            return Backend.fail("55", "PIN yang Anda masukkan salah");
        }
        String product = products.get(req.optString("opr"));
        long denom = number(req.optString("denom"));
        String notel = req.optString("notel").trim();
        if (product == null || denom <= 0 || notel.isEmpty()) {
            return Backend.fail("14", "Produk atau nomor tujuan tidak dikenal");
        }
        JSONObject refused = Backend.pay(payer, denom, fee, kind + " " + product + " " + notel);
        if (refused != null) {
            return refused;
        }
        String serial = Backend.digits(16);
        String msg = "Pembelian " + kind + " " + product + " Rp " + denom + " ke " + notel + " berhasil. ";
        if (products == GAMES) {
            msg += "Kode Voucher: " + groups(Backend.digits(16)) + ", Serial Number: " + serial;
        } else {
            msg += "SN: " + serial;
        }
        return Backend.ok().put("msg", msg);
    }

    /** cekDenomPulsa.php: the operators with their denominations, "OPERATOR/prodcode" and "denom/price"; an operator may have more than one provider. */
    private static JSONObject denomList() throws JSONException {
        JSONArray data = new JSONArray();
        // The operators and the five denominations are fixed here, and each price is the
        // denomination plus PULSA_FEE. No provider is asked.
        String[][] lists = {{"777004", "Telkomsel"}, {"777093", "Axis"}, {"777020", "IM3"}, {"777091", "Three"},
            {"777060", "XL"}, {"777080", "Telkomsel"}};
        long[] denoms = {5000, 10000, 25000, 50000, 100000};
        for (String[] op : lists) {
            for (long denom : denoms) {
                // Telkomsel comes through two providers: Simpati's code carries its denominations from 50,000 up
                if (op[1].equals("Telkomsel") && op[0].equals("777080") != denom >= 50000) {
                    continue;
                }
                data.put(new JSONObject().put("provider", op[1] + "/" + op[0])
                        .put("denom", denom + "/" + (denom + PULSA_FEE)).toString());
            }
        }
        return Backend.ok().put("data", data);
    }

    /** billpaymentfc2.php: phone credit and vouchers (idx 3), the PLN token inquiry (idx 1) and payment (idx 3). */
    private static JSONObject billPayment(JSONObject req) throws JSONException {
        String prodcode = req.optString("prodcode");
        boolean cell = CELLULAR.containsKey(prodcode);
        boolean game = GAMES.containsKey(prodcode);
        if (!cell && !game && !PLN_PREPAID.equals(prodcode)) {
            return null;
        }
        long amount = number(req.optString("amount"));
        long fee = cell ? PULSA_FEE : game ? GAME_FEE : PLN_ADMIN;
        String billnumber = req.optString("billnumber").trim();
        // TopUpPulsaActivity adds amount and feeamount before it looks at rc, so every answer carries them.
        JSONObject answer = new JSONObject().put("terminal", req.optString("terminal"))
                .put("traxid", req.optString("traxid")).put("prodcode", prodcode).put("billnumber", billnumber)
                .put("amount", String.valueOf(amount)).put("feeamount", String.valueOf(fee));
        Backend.Account payer = Backend.merchant(req);
        if (payer == null) {
            return answer.put("rc", "55").put("msg", "Username atau password salah");
        }
        if (amount <= 0 || billnumber.isEmpty()) {
            return answer.put("rc", "14").put("msg", "Nominal atau nomor tujuan tidak valid");
        }
        if (!cell && !game) {
            if ("1".equals(req.optString("idx"))) {
                if (!billnumber.matches("\\d{11,12}")) {
                    return answer.put("rc", "14").put("msg", "Nomor meter tidak terdaftar");
                }
                return answer.put("rc", "00").put("bit39", "00").put("feeagent", "0")
                        .put("bit61", plnHead(billnumber, Backend.digits(32)));
            }
            String head = req.optString("bit61");
            // A payment whose bit61 head is missing, shorter than 145 characters or for another
            // meter gets a new head with a fresh random reference. Its reference then differs from
            // the one the inquiry gave.
            if (head.length() < 145 || !head.startsWith(billnumber)) {
                head = plnHead(billnumber, Backend.digits(32));
            }
            JSONObject refused = Backend.pay(payer, amount, fee, "Token PLN " + billnumber);
            if (refused != null) {
                return answer.put("rc", refused.getString("rc")).put("msg", refused.getString("msg"));
            }
            return answer.put("rc", "00").put("bit39", "00").put("feeagent", "0")
                    .put("bit61", plnPayment(head.substring(0, 145), amount));
        }
        String product = cell ? CELLULAR.get(prodcode) : GAMES.get(prodcode);
        JSONObject refused = Backend.pay(payer, amount, fee, (cell ? "Pulsa " : "Voucher Game ") + product + " " + billnumber);
        if (refused != null) {
            return answer.put("rc", refused.getString("rc")).put("msg", refused.getString("msg"));
        }
        answer.put("rc", "00").put("bit39", "00").put("msg", "Pembelian " + product + " Rp " + amount + " berhasil");
        if (game) {
            answer.put("bit61", billnumber + "1212;" + voucher(prodcode, groups(Backend.digits(16)), Backend.digits(12)));
        }
        return answer;
    }

    private static String pad(String s, int width) {
        return String.format("%-" + width + "s", s.length() > width ? s.substring(0, width) : s);
    }

    private static String zeros(long n, int width) {
        return String.format("%0" + width + "d", n);
    }

    private static int code(String customer) {
        return Math.abs(customer.hashCode());
    }

    static String customerName(String customer) {
        return NAMES[code(customer) % NAMES.length];
    }

    /**
     * The inquiry part of a PLN prepaid bit61 (145 chars), at the offsets PLNPreActivity reads:
     * meter number [0,19), bill count [19], reference [20,52), customer id [84,95), name
     * [107,132), tariff [132,136), power in VA [136,145).
     */
    static String plnHead(String meter, String reff) {
        int c = code(meter);
        return pad(meter, 19) + "1" + reff + pad("", 32) + pad(zeros(c % 100000000000L, 11), 11) + pad("", 12)
                + pad(customerName(meter), 25) + pad(TARIFFS[c % TARIFFS.length], 4) + zeros(POWERS[c % POWERS.length], 9);
    }

    /**
     * The payment bit61 (439 chars): the inquiry part, then at the offsets PLNKonfActivity reads admin
     * [245,257), stamp [257,269), VAT [269,281), street-lighting tax [281,293), instalment [293,305),
     * electricity price [305,317), kWh [317,328), the 20-digit token [328,348), reference [348,380),
     * info [380,439).
     */
    static String plnPayment(String head, long amount) {
        long ppj = amount * 3 / 100;
        long power = amount - ppj;
        // kWh comes from a fixed rate of 1444.70 applied to the amount less a 3% street-lighting
        // tax. For example, 100000 gives ppj 3000, power 97000 and about 67.14 kWh.
        String kwh = String.format(java.util.Locale.ROOT, "%.2f", power / 1444.70);
        return head + pad("", 100) + zeros(PLN_ADMIN, 12) + zeros(0, 12) + zeros(0, 12) + zeros(ppj, 12)
                + zeros(0, 12) + zeros(power, 12) + pad(kwh, 11) + Backend.digits(20) + Backend.digits(32)
                + pad("Informasi hubungi call center 123 atau PLN terdekat", 59);
    }

    /** plnprepaid.php: the personal token inquiry; confirmplnpra.php (Backend's confirm) then pays it. */
    private static JSONObject plnInquiry(JSONObject req) throws JSONException {
        Backend.Account payer = Backend.personal(req);
        if (payer == null) {
            return Backend.fail("55", "PIN yang Anda masukkan salah");
        }
        String idpel = req.optString("idpel").trim();
        long denom = number(req.optString("denom"));
        if (!idpel.matches("\\d{11,12}") || denom <= 0) {
            return Backend.fail("14", "ID Pelanggan tidak terdaftar");
        }
        String name = customerName(idpel);
        String token = groups(Backend.digits(20));
        JSONObject done = new JSONObject().put("msg", "Pembelian Token PLN Rp " + denom + " untuk " + idpel + " a/n "
                + name + " berhasil. Token: " + token);
        String conf = Backend.hold(payer, denom, PLN_ADMIN, "Token PLN " + idpel, done, null, null);
        return Backend.ok().put("conf", conf).put("msg", "Konfirmasi PLN<br>ID Pelanggan: " + idpel + "<br>Nama: "
                + name + "<br>Nominal: Rp " + denom + "<br>Biaya Admin: Rp " + PLN_ADMIN + "<br>Total: Rp "
                + (denom + PLN_ADMIN));
    }

    /**
     * telepon1.php for the PLN prepaid product: PayTvRequest names no denomination, so the token's
     * nominal follows from the customer number; confirm.php then pays it.
     */
    private static JSONObject plnTokenInquiry(JSONObject req) throws JSONException {
        Backend.Account payer = Backend.personal(req);
        if (payer == null) {
            return Backend.fail("55", "PIN yang Anda masukkan salah");
        }
        String idpel = req.optString("idpel").trim();
        if (!idpel.matches("\\d{11,12}")) {
            return Backend.fail("14", "ID Pelanggan tidak terdaftar");
        }
        long[] nominals = {20000, 50000, 100000};
        long amount = nominals[code(idpel) % nominals.length];
        String name = customerName(idpel);
        JSONObject bill = new JSONObject().put("idpel", idpel).put("billname", name)
                .put("tagihan", String.valueOf(amount)).put("feeadm", String.valueOf(PLN_ADMIN))
                .put("total", String.valueOf(amount + PLN_ADMIN));
        // the receipt lists total (the token without fees) and adds the admin fee itself
        JSONObject done = new JSONObject(bill.toString()).put("total", String.valueOf(amount)).put("msg", "Pembelian Token PLN Rp " + amount + " untuk "
                + idpel + " a/n " + name + " berhasil. Token: " + groups(Backend.digits(20)));
        String conf = Backend.hold(payer, amount, PLN_ADMIN, "Token PLN " + idpel, done, null, null);
        return bill.put("rc", "00").put("konfirm", "yes").put("conf", conf)
                .put("msg", "Token PLN Rp " + amount + " untuk " + name);
    }
}
