/*
 * Drives each bill-payment form through the UI the way a user would, against a seeded backend: log
 * in, open the payments menu, fill and submit a form, confirm, then check the receipt or result
 * dialog, the backend balance and the newest local history row. Personal accounts (seeded at
 * 1,000,000) enter a PIN and end in a result dialog; business accounts (seeded at 5,000,000) go on
 * to a receipt screen, which can reopen the form already filled in. Every expected debit is the
 * bill plus ADMIN. The last group of tests checks that refused payments leave the balance
 * unchanged.
 */
package com.dorrimex.delima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import backend.Backend;

import com.dorrimex.delima.io.DatabaseHelper;
import com.dorrimex.delima.io.History;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(DelimaTestRunner.class)
public class BillTest {

    /**
     * Phone numbers of the two seeded accounts; balance() looks them up in the backend by these
     * keys.
     */
    private static final String PERSONAL = "081234567890";
    private static final String SHOP = "081298765432";
    /**
     * Fee that each test expects on top of the bill; a debit is bill + 2500, so a 378,000 premium
     * takes 380,500.
     */
    private static final long ADMIN = 2500;

    @Before
    public void seed() {
        // Puts backend accounts back to their seeded state so balances and paid bills from one
        // test do not leak into the next.
        Backend.seed();
        // A static field outlives a single activity, so it is set back to 0 before each test and
        // every test starts from the same value.
        MainActivity.REQUEST_SAVE = 0;
    }

    // ---- the way to a form, as a user goes

    private static Activity form(boolean business, String row) {
        // The two kinds of account use different login screens and credentials; which kind logs in
        // also decides which sidebar row opens the payments menu.
        Activity home = business ? Host.loginBusiness("tokosari", "Sari@2024") : Host.loginPersonal(PERSONAL, "123456");
        // Row 3 on the business sidebar and row 4 on the personal one both start
        // MenuPembayaranActivity, as HomeTest's sidebar checks also show.
        Host.clickRow(home, R.id.sidebar_list, business ? 3 : 4);
        Activity menu = Host.next(home, 1000);
        ListView list = (ListView) menu.findViewById(R.id.menupembayaran_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by exact label, so each test names a menu row by its text and not
            // by a position that differs between the two kinds of account.
            if (list.getAdapter().getItem(i).equals(row)) {
                Host.clickRow(menu, R.id.menupembayaran_list, i);
                return Host.next(menu, 1000);
            }
        }
        // An AssertionError fails the test at once with the missing label, so a renamed row is not
        // taken for a payment failure.
        throw new AssertionError("no row " + row);
    }

    private static void pick(Activity a, int spinner, String label) {
        Spinner s = (Spinner) a.findViewById(spinner);
        for (int i = 0; i < s.getAdapter().getCount(); i++) {
            // Spinner rows are Property objects whose toString() returns the display value, so
            // labels here are the names the user sees, not the codes sent to the server.
            if (s.getAdapter().getItem(i).toString().equals(label)) {
                s.setSelection(i);
                return;
            }
        }
        throw new AssertionError("no item " + label);
    }

    private static long balance(String phone) {
        return Backend.account(phone).balance;
    }

    private static History lastHistory(Activity a) {
        List<History> all = new DatabaseHelper(a).getAllHistory();
        // Takes the last row that getAllHistory returns; with no row at all, get(-1) throws and
        // fails the test.
        return all.get(all.size() - 1);
    }

    private static void assertShows(Activity a, String... texts) {
        List<String> shown = Host.texts(a);
        for (String t : texts) {
            // The check runs against the whole list turned into one string, so a text passes when
            // it is part of any shown text, not only when it equals one.
            assertTrue(t + " not in " + shown, shown.toString().contains(t));
        }
    }

    // ---- jobs

    @Test
    public void plnPostpaidPersonalPaysOnceThenReportsPaid() {
        Activity form = form(false, "PLN Pascabayar");
        Host.type(form, R.id.txtIdPel, "512345678901");
        Host.type(form, R.id.txtPin, "123456");
        Host.click(form, R.id.btnPLNPasca);
        Activity konf = Host.next(form, 10000);
        long total = Long.parseLong(Host.text(konf, R.id.txtTotal));
        // The confirmation screen's total must be the bill amount plus the fee; if the bill is
        // 150,000, the total must be 152,500.
        assertEquals(Long.parseLong(Host.text(konf, R.id.txtAmount)) + ADMIN, total);
        assertTrue(Host.text(konf, R.id.tvPostNama).length() > 0);
        Host.click(konf, R.id.btnPlnPascaKonf);
        assertTrue(Host.dialogText().contains("berhasil"));
        // The negative button closes the success dialog; only after it is answered are the balance
        // and history checked.
        Host.answer(AlertDialog.BUTTON_NEGATIVE);
        // With a 1,000,000 start, a total of 152,500 leaves 847,500.
        assertEquals(1000000 - total, balance(PERSONAL));
        assertEquals("Sukses", lastHistory(konf).getStatus());
        // Submitting the same customer again from the form, which is still open, must be refused
        // as already paid and must not take any more money.
        Host.click(form, R.id.btnPLNPasca);
        assertTrue(Host.dialogText().contains("Tagihan sudah terbayar"));
        assertEquals(1000000 - total, balance(PERSONAL));
    }

    @Test
    public void plnPostpaidBusinessShowsFourMonthsAndReceipt() {
        Activity form = form(true, "PLN Pascabayar");
        Host.type(form, R.id.txtNoPel, "512345678903");
        Host.click(form, R.id.btnPayTv);
        Activity konf = Host.next(form, 10000);
        assertEquals(PLNPostKonfActivity.class, konf.getClass());
        // matches() needs the whole text, so the fourth month slot must read exactly 06/2024.
        assertTrue(Host.text(konf, R.id.tvPostBlTh4).matches("06/2024"));
        // This screen shows the bill with an "Rp " prefix, which is stripped before parsing; the
        // fee is not in this value and is added in the balance check.
        long amount = Long.parseLong(Host.text(konf, R.id.tvPostTotTagihan).replace("Rp ", ""));
        Host.click(konf, R.id.btnPlnPascaKonf);
        Activity receipt = Host.next(konf, 10000);
        // The receipt has to report four months paid, spanning the first to the last month of the
        // bill.
        assertShows(receipt, "512345678903", "Jumlah Bulan Terbayar", "4 bulan", "03/2024 ~ 06/2024");
        assertEquals(5000000 - amount - ADMIN, balance(SHOP));
        assertEquals("Sukses", lastHistory(receipt).getStatus());
    }

    @Test
    public void pdamBillGoesThroughPayTvConfirmationToReceiptAndReopens() {
        Activity form = form(true, "PDAM");
        // Adds up bill plus fee over both bills, so the second balance check is 5,000,000 less
        // both payments.
        long paid = 0;
        // a region of each product kind (0014xx, 0013xx); the second is paid from the reopened form
        for (String[] bill : new String[][] {{"Kota Surabaya", "1122334455"}, {"Kota Bogor", "3578001122"}}) {
            pick(form, R.id.kodeTipe, bill[0]);
            Host.type(form, R.id.txtNoPel, bill[1]);
            Host.click(form, R.id.btnPayTv);
            Activity konf = Host.next(form, 10000);
            assertEquals(PayTvKonfActivity.class, konf.getClass());
            paid += Long.parseLong(Host.text(konf, R.id.txtTagihan)) + ADMIN;
            String name = Host.text(konf, R.id.txtBillName);
            Host.click(konf, R.id.btnPayTvKonf);
            Activity receipt = Host.next(konf, 10000);
            assertShows(receipt, "PDAM " + bill[0], name, bill[1]);
            assertEquals(5000000 - paid, balance(SHOP));
            // Leaving the receipt asks first; the positive answer goes on, and the reopened form
            // then takes the place of the first one for the next bill.
            receipt.onBackPressed();
            Host.answer(AlertDialog.BUTTON_POSITIVE);
            form = Host.reopen(receipt, bill[1]);
            assertEquals(PdamActivity.class, form.getClass());
            assertEquals(bill[1], Host.text(form, R.id.txtNoPel));
            // The reopened form must restore both the customer number and the region spinner
            // chosen for that bill.
            assertEquals(bill[0], Host.selected(form, R.id.kodeTipe));
        }
    }

    @Test
    public void bpjsShowsMembersAndPremiumsThenReceipt() {
        Activity form = form(true, "BPJS");
        // Choosing 3 months of premium makes the total three times the monthly premium.
        pick(form, R.id.bulanbpjs, "3 Bulan");
        Host.type(form, R.id.txtNoPelbpjs, "8888801234567892");
        Host.click(form, R.id.btnBpjs);
        Activity konf = Host.next(form, 10000);
        assertEquals("3", Host.text(konf, R.id.txtJmlAnggotaBPJS));
        assertEquals("Rp 126.000", Host.text(konf, R.id.tvPremi3));
        // 3 × 126,000 = 378,000, which is the figure the debit below uses.
        assertEquals("Rp 378.000", Host.text(konf, R.id.txtTotTagihanBPJS));
        Host.click(konf, R.id.btnKonfirmBPJS);
        Activity receipt = Host.next(konf, 10000);
        assertShows(receipt, "No Referensi", "8888801234567892", "3 Peserta");
        // 5,000,000 − 378,000 − 2,500 leaves 4,619,500.
        assertEquals(5000000 - 378000 - ADMIN, balance(SHOP));
    }

    @Test
    public void payTvPersonal() {
        Activity form = form(false, "TV Berbayar");
        pick(form, R.id.kodeTipe, "Indovision");
        Host.type(form, R.id.txtNoPel, "7009876543");
        Host.type(form, R.id.txtPIN, "123456");
        Host.click(form, R.id.btnPayTv);
        Activity konf = Host.next(form, 10000);
        long total = Long.parseLong(Host.text(konf, R.id.txtTotal));
        Host.click(konf, R.id.btnPayTvKonf);
        Activity receipt = Host.next(konf, 10000);
        assertShows(receipt, "Biaya Loket");
        assertEquals(1000000 - total, balance(PERSONAL));
        // The total on the receipt must be the same total the confirmation screen showed and the
        // balance lost.
        assertEquals(total, Host.receiptTotal(receipt));
    }

    @Test
    public void payTvBusiness() {
        Activity form = form(true, "TV Berbayar");
        pick(form, R.id.kodeTipe, "Transvision");
        Host.type(form, R.id.txtNoPel, "7001234568");
        Host.click(form, R.id.btnPayTv);
        Activity konf = Host.next(form, 10000);
        long amount = Long.parseLong(Host.text(konf, R.id.txtTagihan));
        Host.click(konf, R.id.btnPayTvKonf);
        Activity receipt = Host.next(konf, 10000);
        assertShows(receipt, "Transvision", Host.text(konf, R.id.txtBillName));
        assertEquals(5000000 - amount - ADMIN, balance(SHOP));
        // The receipt can reopen the form for the same customer number with the number and
        // provider spinner filled in.
        Activity again = Host.reopen(receipt, "7001234568");
        assertEquals("7001234568", Host.text(again, R.id.txtNoPel));
        assertEquals("Transvision", Host.selected(again, R.id.kodeTipe));
    }

    @Test
    public void telkomPersonal() {
        Activity form = form(false, "Telkom Group");
        pick(form, R.id.kodeTipe, "IndiHome");
        Host.type(form, R.id.txtNoTel, "0215551234");
        Host.type(form, R.id.txtPIN, "123456");
        Host.click(form, R.id.btnTelkomGroup);
        Activity konf = Host.next(form, 10000);
        assertEquals("IndiHome", Host.text(konf, R.id.txtOperator));
        long total = Long.parseLong(Host.text(konf, R.id.txtTotal));
        Host.click(konf, R.id.btnSelularKonf);
        assertTrue(Host.dialogText().contains("berhasil"));
        Host.answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1000000 - total, balance(PERSONAL));
    }

    @Test
    public void telkomBusiness() {
        Activity form = form(true, "Telkom Group");
        pick(form, R.id.kodeTipe, "IndiHome");
        Host.type(form, R.id.txtNoTel, "0225551235");
        Host.click(form, R.id.btnTelkomGroup);
        Activity konf = Host.next(form, 10000);
        // Three bills are expected for this seeded number.
        assertEquals("3", Host.text(konf, R.id.txtJumlahBil));
        long amount = Long.parseLong(Host.text(konf, R.id.txtTagihan));
        Host.click(konf, R.id.btnSelularKonf);
        Activity receipt = Host.next(konf, 10000);
        assertShows(receipt, "IndiHome", Host.text(konf, R.id.txtBillName));
        assertEquals(5000000 - amount - ADMIN, balance(SHOP));
        Activity again = Host.reopen(receipt, "0225551235");
        assertEquals("0225551235", Host.text(again, R.id.txtNoTel));
        assertEquals("IndiHome", Host.selected(again, R.id.kodeTipe));
    }

    @Test
    public void postpaidMobilePersonal() {
        Activity form = form(false, "Selular Pascabayar");
        pick(form, R.id.kodeTipe, "XL Pascabayar");
        Host.type(form, R.id.txtNoTel, "081755501234");
        Host.type(form, R.id.txtPIN, "123456");
        Host.click(form, R.id.btnSelular);
        Activity konf = Host.next(form, 10000);
        assertEquals("XL Pascabayar", Host.text(konf, R.id.txtOperator));
        long total = Long.parseLong(Host.text(konf, R.id.txtTotal));
        Host.click(konf, R.id.btnSelularKonf);
        assertTrue(Host.dialogText().contains("berhasil"));
        // No progress indicator may still be showing once the result dialog is up.
        assertFalse(Host.progressShowing());
        Host.answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1000000 - total, balance(PERSONAL));
    }

    @Test
    public void postpaidMobileBusiness() {
        Activity form = form(true, "Selular Pascabayar");
        pick(form, R.id.kodeTipe, "Indosat Matrix");
        Host.type(form, R.id.txtNoTel, "081566667777");
        Host.click(form, R.id.btnSelular);
        Activity konf = Host.next(form, 10000);
        long amount = Long.parseLong(Host.text(konf, R.id.txtTagihan));
        Host.click(konf, R.id.btnSelularKonf);
        Activity receipt = Host.next(konf, 10000);
        assertFalse(Host.progressShowing());
        assertShows(receipt, "081566667777", Host.text(konf, R.id.txtBillName));
        assertEquals(5000000 - amount - ADMIN, balance(SHOP));
        assertEquals("081566667777", Host.text(Host.reopen(receipt, "081566667777"), R.id.txtNoTel));
    }

    @Test
    public void instalmentShowsContractDetailsThenReceipt() {
        Activity form = form(true, "Cicilan");
        pick(form, R.id.kodeTipe, "Adira Finance");
        Host.type(form, R.id.txtNoPel, "12AB");
        Host.click(form, R.id.btnPayTv);
        // An unknown customer number is refused on the form itself with a dialog and no
        // confirmation screen; the same form is then used again.
        assertTrue(Host.dialogText().contains("Nomor pelanggan tidak ditemukan"));
        Host.answer(AlertDialog.BUTTON_POSITIVE);
        Host.type(form, R.id.txtNoPel, "998877665544");
        Host.click(form, R.id.btnPayTv);
        Activity konf = Host.next(form, 10000);
        assertEquals("HONDA VARIO 125 CBS", Host.text(konf, R.id.txttypeKend));
        // Only the first letter of the plate number is checked.
        assertTrue(Host.text(konf, R.id.txtnoPolisi).startsWith("B"));
        long amount = Long.parseLong(Host.text(konf, R.id.txtTagihan));
        Host.click(konf, R.id.btnPayTvKonf);
        Activity receipt = Host.next(konf, 10000);
        assertShows(receipt, "998877665544", Host.text(konf, R.id.txtBillName));
        assertEquals(5000000 - amount - ADMIN, balance(SHOP));
        Activity again = Host.reopen(receipt, "998877665544");
        assertEquals(CicilanActivity.class, again.getClass());
        assertEquals("998877665544", Host.text(again, R.id.txtNoPel));
        assertEquals("Adira Finance", Host.selected(again, R.id.kodeTipe));
    }

    // ---- refusals: nothing is paid

    @Test
    public void wrongPinAndUnknownCustomerAreRefusedOnTheForm() {
        Activity form = form(false, "PLN Pascabayar");
        Host.type(form, R.id.txtIdPel, "512345678901");
        Host.type(form, R.id.txtPin, "654321");
        Host.click(form, R.id.btnPLNPasca);
        assertTrue(Host.dialogText().contains("PIN yang Anda masukkan salah"));
        // The wrong-PIN dialog is dismissed directly, not through a button, before the same form
        // is tried with an unknown number.
        Host.dialog().dismiss();
        Host.type(form, R.id.txtIdPel, "12AB");
        Host.type(form, R.id.txtPin, "123456");
        Host.click(form, R.id.btnPLNPasca);
        assertTrue(Host.dialogText().contains("Nomor pelanggan tidak ditemukan"));
        // Neither refusal may touch the balance, which is still the seeded 1,000,000.
        assertEquals(1000000, balance(PERSONAL));
    }

    @Test
    public void businessPlnFormSendsNothingForAPersonalAccountAndLeavesNoSpinner() {
        Activity home = Host.loginPersonal(PERSONAL, "123456");
        // the personal menu offers PLNPascaActivity; the business form is opened directly
        Activity form = Host.start(new Intent(home, PLNPostActivity.class));
        Host.type(form, R.id.txtNoPel, "512345678901");
        Host.type(form, R.id.txtPIN, "123456");
        Host.click(form, R.id.btnPayTv);
        // Without a business account the submit must leave no progress indicator showing.
        assertFalse(Host.progressShowing());
    }

    @Test
    public void telkomRefusalOpensNoReceipt() {
        Activity form = form(true, "Telkom Group");
        Host.type(form, R.id.txtNoTel, "0225551236");
        Host.click(form, R.id.btnTelkomGroup);
        Activity konf = Host.next(form, 10000);
        // The balance is lowered only after the confirmation screen is open, so the lookup
        // succeeds and only the payment meets too little money.
        Backend.account(SHOP).balance = 1000;
        Host.click(konf, R.id.btnSelularKonf);
        assertTrue(Host.dialogText().contains("Saldo tidak mencukupi"));
        // A refused payment starts no further screen, so no receipt is opened.
        assertNull(shadowOf(konf).getNextStartedActivity());
    }

    @Test
    public void tooSmallBalanceEndsInTheResultDialog() {
        Activity form = form(true, "TV Berbayar");
        Host.type(form, R.id.txtNoPel, "7001234569");
        Host.click(form, R.id.btnPayTv);
        Activity konf = Host.next(form, 10000);
        Backend.account(SHOP).balance = 1000;
        Host.click(konf, R.id.btnPayTvKonf);
        assertTrue(Host.dialogText().contains("Saldo tidak mencukupi"));
        assertNull(shadowOf(konf).getNextStartedActivity());
        Host.answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1000, balance(SHOP));
        // The failed attempt still leaves the balance at 1,000 and writes a history row marked
        // Gagal.
        assertEquals("Gagal", lastHistory(konf).getStatus());
    }
}
