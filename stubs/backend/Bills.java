/*
 * Answers the bill endpoints with no biller behind them. A customer exists whenever its number has
 * 8 to 20 digits. The name, amount and bit61 are computed from the hash of product and number, so
 * a repeated inquiry gives the same bill. Bills that have been paid live only in the static PAID
 * set, which reset() empties.
 */
package backend;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN endpoints for bill payments: PLN postpaid, PDAM, BPJS, pay TV, Telkom, postpaid mobile,
 * instalments. Each bill is derived from its product and customer number: a number of 8 to 20
 * digits names a customer, anything else is unknown. Business accounts pay through
 * billpaymentfc2.php (idx 1 inquiry, idx 3 payment); personal ones get a held transaction from
 * pln.php, telepon1.php or telkomsel1.php and carry it out with confirm.php (telepon.php and
 * telkomsel1.php idx 2 hand it to the same handler). A paid bill is reported as paid.
 */
final class Bills implements Backend.Endpoints {

    static final long ADMIN = 2500;
    static final long AGENT = 1000;
    static final String PLN = "045010";
    static final String BPJS = "080001";
    static final String TELKOM = "001001";
    static final String SELULAR = "010001";
    static final List<String> PAYTV = Arrays.asList("001001", "090001", "006001");
    static final List<String> PDAM = Arrays.asList("001301", "001302", "001401", "001402");
    static final List<String> CICILAN = Arrays.asList("020003", "020013");
    static final List<String> SELULAR_OPR = Arrays.asList("Telkomsel Halo", "Indosat Matrix", "XL Pascabayar");
    private static final String[] NAMES = {"Agus Wijaya", "Siti Rahayu", "Dewi Lestari", "Bambang Susilo",
        "Rina Kartika", "Hendra Gunawan", "Yuni Astuti", "Joko Prasetyo"};
    private static final String[] BRANCHES = {"Jakarta Pusat", "Bandung", "Surabaya", "Semarang"};
    private static final String[] MONTHS = {"JAN", "FEB", "MAR", "APR", "MEI", "JUN", "JUL", "AGT", "SEP", "OKT", "NOV", "DES"};

    /** Paid bills, as "prodcode:number". */
    private static final Set<String> PAID = new HashSet<>();

    @Override
    public JSONObject handle(String endpoint, JSONObject req) throws JSONException {
        switch (endpoint) {
            case "billpaymentfc2.php":
                return mine(req.optString("prodcode")) ? business(req) : null;
            case "pln.php":
                return personal(req, PLN, req.optString("idpel"));
            case "telepon1.php":
                if (req.optString("opr").equals("Telkom")) {
                    return personal(req, TELKOM, req.optString("notel"));
                }
                return PAYTV.contains(req.optString("opr")) && req.has("idpel")
                        ? personal(req, req.optString("opr"), req.optString("idpel")) : null;
            case "telkomsel1.php":
                if (req.optString("idx").equals("2")) {
                    return Backend.answer("confirm.php", req);
                }
                return SELULAR_OPR.contains(req.optString("opr")) ? personal(req, SELULAR, req.optString("notel")) : null;
            case "telepon.php":
                return Backend.answer("confirm.php", req);
            default:
                return null;
        }
    }

    private static boolean mine(String prod) {
        return prod.equals(PLN) || prod.equals(BPJS) || prod.equals(SELULAR) || PAYTV.contains(prod)
                || PDAM.contains(prod) || CICILAN.contains(prod);
    }

    // ---- bills

    /** A bill as the biller knows it: amount due, customer name and the bit61 the screens cut. */
    static final class Bill {
        String number;
        String name;
        long amount;
        String bit61;
        String label;
    }

    static long seed(String prod, String number) {
        return Math.abs((long) (prod + ":" + number).hashCode());
    }

    /** The last digit, which sets how many months, bills or members a customer has. */
    static int last(String number) {
        return number.charAt(number.length() - 1) - '0';
    }

    static boolean known(String number) {
        return number.matches("\\d{8,20}");
    }

    /** Fixed-width text: values placed at offsets in a field of spaces. */
    static final class Layout {
        final char[] b;

        Layout(int length) {
            b = new char[length];
            Arrays.fill(b, ' ');
        }

        Layout put(int at, int width, String value) {
            for (int i = 0; i < width && i < value.length(); i++) {
                b[at + i] = value.charAt(i);
            }
            return this;
        }

        Layout num(int at, int width, long value) {
            return put(at, width, String.format("%0" + width + "d", value));
        }

        @Override
        public String toString() {
            return new String(b);
        }
    }

    /** The bill of a product and customer number; the number as the payment sends it may carry more (BPJS months). */
    static Bill bill(String prod, String number) {
        Bill bill = new Bill();
        bill.number = number;
        String key = number;
        if (prod.equals(BPJS) && number.length() > 2) {
            key = number.substring(0, number.length() - 2);
        }
        // A real biller looks the customer up; here every field comes from this hash. For example,
        // the name is NAMES[h % 8], and for PLN the month count is the last digit % 4 + 1.
        long h = seed(prod, key);
        bill.name = NAMES[(int) (h % NAMES.length)];
        if (prod.equals(PLN)) {
            pln(bill, h);
        } else if (prod.equals(BPJS)) {
            bpjs(bill, key, number.substring(number.length() - 2), h);
        } else if (prod.equals(TELKOM) || prod.equals(SELULAR)) {
            telkom(bill, h);
            bill.label = prod.equals(SELULAR) ? "Selular Pascabayar" : "Telkom Group";
        } else if (prod.equals("090001")) {
            bill.amount = 150000 + h % 20 * 5000;
            // Billing periods and months are written as fixed 2024 values, whatever the day of the
            // inquiry.
            bill.bit61 = new Layout(119).put(0, 20, number).num(20, 12, bill.amount).put(72, 30, bill.name)
                    .put(102, 17, "01/06/2024-30/06/2024").toString();
            bill.label = "TV Berbayar";
        } else if (prod.equals("006001")) {
            bill.amount = 99000 + h % 10 * 10000;
            bill.bit61 = new Layout(137).put(0, 20, number).num(20, 12, bill.amount).put(103, 34, bill.name).toString();
            bill.label = "TV Berbayar";
        } else if (PDAM.contains(prod)) {
            bill.amount = 40000 + h % 60 * 1500;
            bill.bit61 = new Layout(120).put(0, 20, number).put(20, 6, "202406").num(26, 12, bill.amount)
                    .put(prod.startsWith("0013") ? 85 : 75, 30, bill.name).toString();
            bill.label = "PDAM";
        } else {
            cicilan(bill, prod, h);
        }
        return bill;
    }

    /** Up to four months: year, month, meter start and end, amount, in 108-character records from 153. */
    private static void pln(Bill bill, long h) {
        int months = last(bill.number) % 4 + 1;
        long meter = 10000 + h % 5000;
        Layout l = new Layout(153 + 108 * months).put(0, 13, bill.number).num(19, 2, months)
                .put(21, 32, String.format("%032d", h)).put(85, 25, bill.name).put(110, 4, "R1")
                .num(114, 9, 900 + h % 3 * 400);
        for (int m = 0; m < months; m++) {
            long used = 100 + (h / (m + 1)) % 150;
            // The PLN price per kWh is a fixed 1445, and the usage is drawn from the hash, not
            // from any meter.
            long amount = used * 1445;
            int month = 3 + m;
            int at = 153 + 108 * m;
            l.num(at, 4, 2024).num(at + 4, 2, month).num(at + 72, 12, meter).num(at + 84, 12, meter + used)
                    .num(at + 96, 12, amount);
            meter += used;
            bill.amount += amount;
        }
        bill.bit61 = l.toString();
        bill.label = "PLN Pascabayar";
    }

    /** VA, months, member count, 125-character member records from 36, total premium at 923. */
    private static void bpjs(Bill bill, String va, String months, long h) {
        int members = last(va) % 4 + 1;
        int n = Integer.parseInt(months);
        long premium = 42000;
        Layout l = new Layout(967).put(0, 16, va).put(16, 2, months).num(18, 18, members);
        for (int m = 0; m < members; m++) {
            int at = 36 + 125 * m;
            l.put(at, 16, String.format("%013d", h % 10000000000000L) + String.format("%03d", m + 1))
                    .put(at + 16, 5, "00001").put(at + 21, 30, BRANCHES[(int) ((h + m) % BRANCHES.length)])
                    .put(at + 51, 50, m == 0 ? bill.name : NAMES[(int) ((h + m) % NAMES.length)])
                    .num(at + 101, 12, 0).num(at + 113, 12, premium * n);
        }
        bill.amount = premium * n * members;
        bill.bit61 = l.num(923, 12, bill.amount).toString();
        bill.label = "BPJS Kesehatan";
    }

    /** One to three 23-character bills (period, reference, amount) from 20, then the 30-character name. */
    private static void telkom(Bill bill, long h) {
        int count = last(bill.number) % 3 + 1;
        Layout l = new Layout(43 + 23 * (count - 1) + 30).put(0, 13, bill.number).num(19, 1, count);
        for (int i = 0; i < count; i++) {
            long amount = 85000 + (h / (i + 1)) % 40 * 2500;
            l.put(20 + 23 * i, 6, "20240" + (4 + i)).num(26 + 23 * i, 5, h % 100000).num(31 + 23 * i, 12, amount);
            bill.amount += amount;
        }
        bill.bit61 = l.put(20 + 23 * count, 30, bill.name).toString();
    }

    /** FIF (020013) and Adira (020003) lay their fields out differently. */
    private static void cicilan(Bill bill, String prod, long h) {
        long instalment = 750000 + h % 20 * 25000;
        long fine = h % 3 == 0 ? 0 : 15000 + h % 5 * 5000;
        String plate = "B " + (1000 + h % 9000) + " " + "KLM".charAt((int) (h % 3)) + "X";
        String due = String.format("%02d", 1 + h % 28) + MONTHS[(int) (h / 7 % 12)] + "2024";
        long no = 1 + h % 35;
        Layout l;
        if (prod.equals("020013")) {
            l = new Layout(180).put(0, 20, bill.number).put(85, 44, bill.name).put(130, 13, plate)
                    .num(143, 3, no).put(147, 9, due).num(169, 11, fine);
        } else {
            l = new Layout(257).num(0, 9, no).put(9, 20, bill.number).put(71, 44, bill.name)
                    .put(116, 41, "HONDA VARIO 125 CBS").put(183, 9, plate.replace(" ", "")).put(199, 9, due)
                    .num(246, 11, fine);
        }
        bill.amount = instalment + fine;
        bill.bit61 = l.toString();
        bill.label = prod.equals("020013") ? "FIF" : "Adira Finance";
    }

    // ---- paid bills

    private static boolean paid(String prod, String number) {
        return PAID.contains(prod + ":" + number);
    }

    @Override
    public void reset() {
        PAID.clear();
    }

    // ---- personal accounts: inquiry holds the payment for confirm.php

    private static JSONObject personal(JSONObject req, String prod, String number) throws JSONException {
        Backend.Account a = Backend.personal(req);
        if (a == null) {
            return Backend.fail("55", "PIN yang Anda masukkan salah");
        }
        if (!known(number)) {
            return Backend.fail("14", "Nomor pelanggan tidak ditemukan");
        }
        if (paid(prod, number)) {
            return Backend.fail("88", "Tagihan sudah terbayar");
        }
        Bill bill = bill(prod, number);
        String amount = String.valueOf(bill.amount);
        String total = String.valueOf(bill.amount + ADMIN);
        // the paid reply's total is the bill alone: the receipt adds feeadm to it
        JSONObject done = new JSONObject().put("msg", "Pembayaran " + bill.label + " " + number + " a/n " + bill.name
                + " sejumlah Rp " + total + " berhasil").put("total", amount).put("feeadm", String.valueOf(ADMIN));
        String conf = Backend.hold(a, bill.amount, ADMIN, bill.label + " " + number, done, null, () -> PAID.add(prod + ":" + number));
        JSONObject reply = Backend.ok().put("billname", bill.name).put("conf", conf);
        if (prod.equals(PLN)) {
            return reply.put("idpel", number).put("amount", amount).put("feeadm", String.valueOf(ADMIN)).put("total", total);
        }
        if (PAYTV.contains(prod) && req.has("idpel")) {
            return reply.put("konfirm", "yes").put("idpel", number).put("tagihan", amount)
                    .put("feeadm", String.valueOf(ADMIN)).put("total", total);
        }
        return reply.put("opr", req.optString("opr")).put("notel", number).put("tagihan", amount)
                .put("fee", String.valueOf(ADMIN)).put("total", total);
    }

    // ---- business accounts: billpaymentfc2.php

    private static JSONObject business(JSONObject req) throws JSONException {
        Backend.Account a = Backend.merchant(req);
        if (a == null) {
            return Backend.fail("55", "Username atau password salah");
        }
        String prod = req.optString("prodcode");
        String number = req.optString("billnumber").trim();
        String customer = prod.equals(BPJS) && number.length() > 2 ? number.substring(0, number.length() - 2) : number;
        if (!known(customer) || prod.equals(BPJS) && !number.substring(number.length() - 2).matches("0[1-9]|1[0-2]")) {
            return Backend.fail("14", "Nomor pelanggan tidak ditemukan");
        }
        Bill bill = bill(prod, number);
        JSONObject reply = Backend.ok().put("prodcode", prod).put("billnumber", number)
                .put("terminal", req.optString("terminal")).put("traxid", req.optString("traxid"));
        if (paid(prod, customer)) {
            return reply.put("bit39", "88").put("msg", "Tagihan sudah terbayar").put("amount", "0");
        }
        reply.put("amount", String.valueOf(bill.amount)).put("feeamount", String.valueOf(ADMIN))
                .put("feeagent", String.valueOf(AGENT)).put("bit61", bill.bit61);
        if (!req.optString("idx").equals("3")) {
            return reply.put("bit39", "00");
        }
        JSONObject refused = Backend.pay(a, bill.amount, ADMIN, bill.label + " " + customer);
        if (refused != null) {
            return refused;
        }
        PAID.add(prod + ":" + customer);
        if (prod.equals(BPJS)) {
            // After a BPJS payment, the reference placed from offset 935 is a fresh random
            // 32-digit number, not one issued by a biller.
            reply.put("bit61", bill.bit61.substring(0, 935) + String.format("%032d", Backend.RANDOM.nextLong() & Long.MAX_VALUE));
        }
        return reply.put("bit39", "00").put("msg", "Pembayaran berhasil");
    }
}
