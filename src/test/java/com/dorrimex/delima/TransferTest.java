/*
 * Drives the transfer and cash-in screens against the in-memory Backend, reseeded before each
 * test, and checks both what the screens show and the balances Backend holds. Tests log in, walk
 * from a home screen to a form, fill and submit it, then follow each started activity to the
 * confirmation and receipt screens. The helpers chain in order: transferForm's form goes to
 * bankInquiry, and confirmToReceipt settles the confirmation screen that bankInquiry returns.
 * Likewise, cashInForm's form goes to reserve.
 */
package com.dorrimex.delima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import backend.Backend;

import com.dorrimex.delima.io.DatabaseHelper;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

@RunWith(DelimaTestRunner.class)
public class TransferTest {

    /**
     * Local-form numbers: Backend keys accounts as 62..., and its lookup turns a leading 0 into
     * 62, so 081234567890 finds the seeded 6281234567890.
     */
    private static final String PERSONAL = "081234567890";
    private static final String SHOP = "081298765432";

    @Before
    public void seed() {
        // Resets accounts, SMS records, held transactions and each endpoint group's state, so
        // every test starts from 1,000,000 for the personal account and 5,000,000 for the shop.
        Backend.seed();
    }

    private static long balance(String phone) {
        return Backend.account(phone).balance;
    }

    /** From the home screen's sidebar through the transfer menu's row to its form. */
    private static Activity transferForm(Activity home, int row) {
        // Sidebar row 2 opens the transfer menu, where the tests use row 1 for the bank form and
        // row 0 for the e-money form.
        Host.clickRow(home, R.id.sidebar_list, 2);
        Activity menu = Host.next(home, 1000);
        Host.clickRow(menu, R.id.menutransfer_list, row);
        return Host.next(menu, 1000);
    }

    /** Fills the bank form, sends the inquiry and returns the confirmation screen. */
    private static Activity bankInquiry(Activity form) {
        Host.type(form, R.id.txtNoRek, "1234567890");
        Host.type(form, R.id.txtNoHpTujuan, "081311112222");
        Host.type(form, R.id.txtAmount, "250000");
        Host.type(form, R.id.txtBerita, "Bayar kos");
        Host.click(form, R.id.btnTransBank);
        return Host.next(form, 10000);
    }

    /** Confirms and checks that the receipt names the holder the confirmation showed, with amount plus fee. */
    private static void confirmToReceipt(Activity konf) {
        // Read before confirming, so the receipt is checked against the same holder name; a name
        // of three characters or fewer fails.
        String holder = ((TextView) konf.findViewById(R.id.txtRecipientName)).getText().toString();
        assertTrue(holder, holder.length() > 3);
        Host.click(konf, R.id.btnTransBankKonf);
        Activity receipt = Host.next(konf, 10000);
        assertEquals(InvoiceActivity.class, receipt.getClass());
        List<String> texts = Host.texts(receipt);
        // 256,500.00 is bankInquiry's 250000 plus a 6500 fee, printed with separators and two
        // decimals.
        assertTrue(texts.toString(), texts.contains(holder) && texts.contains("1234567890") && texts.contains("256,500.00"));
    }

    @Test
    public void personalBankTransferTakesAmountPlusFee() {
        Activity konf = bankInquiry(transferForm(Host.loginPersonal(PERSONAL, "123456"), 1));
        assertTrue(Host.texts(konf).contains("081311112222"));
        confirmToReceipt(konf);
        assertEquals(1000000 - 256500, balance(PERSONAL));
    }

    @Test
    public void businessBankTransferTakesAmountPlusFee() {
        Activity home = Host.loginBusiness("tokosari", "Sari@2024");
        // Reaches the transfer menu directly rather than through the sidebar; for the business
        // account, row 0 is the bank form.
        Activity menu = Host.start(new Intent(home, MenuTransferActivity.class));
        Host.clickRow(menu, R.id.menutransfer_list, 0);
        Activity konf = bankInquiry(Host.next(menu, 1000));
        assertEquals("6500", ((TextView) konf.findViewById(R.id.txtFeeAmount)).getText().toString());
        confirmToReceipt(konf);
        assertEquals(5000000 - 256500, balance(SHOP));
    }

    @Test
    public void reopenedTransfersShowTheHistoryNumbersInsteadOfTheSavedOnes() {
        Activity home = Host.loginPersonal(PERSONAL, "123456");
        confirmToReceipt(bankInquiry(transferForm(home, 1)));
        // The bank form reopened for account 1234567890 must show the account and the destination
        // phone of the transfer just made.
        Activity bank = Host.reopen(home, "1234567890");
        assertEquals("1234567890", Host.text(bank, R.id.txtNoRek));
        assertEquals("081311112222", Host.text(bank, R.id.txtNoHpTujuan));
        // The e-money form takes its destination from the formData JSON's noTujuan.
        Activity emoney = Host.start(new Intent(home, TransferMCActivity.class)
                .putExtra("formData", "{\"amount\":\"50000\",\"noTujuan\":\"" + SHOP + "\",\"berita\":\"Arisan\"}"));
        assertEquals(SHOP, Host.text(emoney, R.id.txtTelepon));
    }

    @Test
    public void emoneyTransferToAPickedContactMovesTheMoney() {
        Activity form = transferForm(Host.loginPersonal(PERSONAL, "123456"), 0);
        // The contact's number arrives as +62...; the field must show it as the local 0812...
        // form.
        Host.pickContact(form, "Toko Sari", "+6281298765432");
        assertEquals(SHOP, ((TextView) form.findViewById(R.id.txtTelepon)).getText().toString());
        Host.type(form, R.id.txtAmount, "100000");
        Host.type(form, R.id.txtBerita, "Bayar barang");
        Host.type(form, R.id.txtPin, "123456");
        Host.click(form, R.id.btnTransferMc);
        Activity konf = Host.next(form, 10000);
        // The 1000 fee explains the balances below: the payer loses 100,000 + 1,000, leaving
        // 899,000, while the shop gains only 100,000.
        assertTrue(Host.texts(konf).toString(), Host.texts(konf).contains("1000"));
        Host.click(konf, R.id.btnTransferMc);
        assertTrue(Host.dialogText().contains("berhasil"));
        assertEquals(1000000 - 101000, balance(PERSONAL));
        assertEquals(5000000 + 100000, balance(SHOP));
    }

    @Test
    public void emoneyTransferRefusesWrongPinAndTooLargeAmount() {
        Activity form = transferForm(Host.loginPersonal(PERSONAL, "123456"), 0);
        Host.type(form, R.id.txtTelepon, SHOP);
        // This amount exceeds the seeded 1,000,000, but the form refuses the wrong PIN first; the
        // amount is only refused at the confirm step, after a correct PIN.
        Host.type(form, R.id.txtAmount, "2000000");
        Host.type(form, R.id.txtBerita, "Bayar barang");
        Host.type(form, R.id.txtPin, "999999");
        Host.click(form, R.id.btnTransferMc);
        assertTrue(Host.dialogText().contains("PIN yang Anda masukkan salah"));
        Host.dialog().dismiss();
        Host.type(form, R.id.txtPin, "123456");
        Host.click(form, R.id.btnTransferMc);
        Activity konf = Host.next(form, 10000);
        Host.click(konf, R.id.btnTransferMc);
        assertTrue(Host.dialogText().contains("Saldo tidak mencukupi"));
        assertEquals(1000000, balance(PERSONAL));
        assertEquals(5000000, balance(SHOP));
    }

    /** The business home's cash-in form. */
    private static Activity cashInForm() {
        Activity home = Host.loginBusiness("tokosari", "Sari@2024");
        Host.clickRow(home, R.id.sidebar_list, 1);
        return Host.next(home, 1000);
    }

    /** Sends the form's reservation and returns the payment code its dialog shows. */
    private static String reserve(Activity form) {
        Host.click(form, R.id.btnIsiSaldo);
        // At least eight digits; group 1 holds the code alone.
        Matcher code = Pattern.compile("Kode Bayar anda: (\\d{8,})").matcher(Host.dialogText());
        assertTrue(code.find());
        return code.group(1);
    }

    @Test
    public void cashInReservesTheAmountAndRecordsItsCode() {
        Activity form = cashInForm();
        Host.type(form, R.id.input_nominal, "75000");
        // The field formats its input, so 75000 reads back as 75,000, while the history message
        // below keeps the raw 75000.
        assertEquals("75,000", ((TextView) form.findViewById(R.id.input_nominal)).getText().toString());
        String reserved = "Kode Reserve Cashin anda " + reserve(form) + ", dengan nominal Rp 75000,-";
        assertTrue(new DatabaseHelper(form).getAllHistory().stream().anyMatch(h -> reserved.equals(h.getMessage())));
    }

    @Test
    public void cashInConfirmPaysInTheReservationOnceAndShowsItsReceipt() {
        Activity form = cashInForm();
        Host.type(form, R.id.input_nominal, "75000");
        String code = reserve(form);
        // Built by hand with the reservation's code as trxId, so the identical confirmation can be
        // started twice.
        Intent confirm = new Intent(form, IsiSaldoActivityConf.class).putExtra("amount", "75000")
                .putExtra("recipientNumber", SHOP).putExtra("recipientName", "Toko Sari").putExtra("feeAdm", "0")
                .putExtra("terminal", "T0001").putExtra("trxId", code);
        Activity konf = Host.start(confirm);
        Host.click(konf, R.id.btnIsiSaldoKonf);
        Activity receipt = Host.next(konf, 10000);
        assertEquals(InvoiceActivity.class, receipt.getClass());
        assertEquals(75000, Host.receiptTotal(receipt));
        assertEquals(5000000 + 75000, balance(SHOP));
        // Once the reservation is used up, the second confirm only shows a toast: no activity
        // starts, and the shop stays at 5,075,000.
        Activity again = Host.start(confirm);
        Host.click(again, R.id.btnIsiSaldoKonf);
        Host.await(() -> "Tidak ada reservasi cash-in".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals(5000000 + 75000, balance(SHOP));
    }
}
