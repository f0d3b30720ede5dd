/*
 * Drives the purchase screens end to end: each test seeds the backend, logs in as the personal or
 * the business account through Host, walks the home sidebar and the purchase menu to a form, fills
 * and submits it, and checks the resulting dialog or receipt against the balance the backend
 * records. Personal purchases confirm with a PIN and end in a dialog, while business purchases end
 * in an InvoiceActivity receipt whose local history row can reopen the form filled in. The
 * backend's account records are the state all tests share, so seed() must run before each one.
 */
package com.dorrimex.delima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import backend.Backend;

import com.dorrimex.delima.io.DatabaseHelper;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(DelimaTestRunner.class)
public class PurchaseTest {

    /**
     * The personal account's phone number; SHOP is the business account's number and also the
     * account whose booked history dynamicPulsa reads.
     */
    private static final String PERSONAL = "081234567890";
    private static final String SHOP = "081298765432";
    /**
     * Five groups of four digits joined by hyphens, matched against the token in the personal PLN
     * dialog.
     */
    private static final String TOKEN = "\\d{4}-\\d{4}-\\d{4}-\\d{4}-\\d{4}";

    @Before
    public void seed() {
        // Resets accounts so every test starts from the balances its assertions assume: 1000000
        // for PERSONAL and 5000000 for SHOP.
        Backend.seed();
    }

    /** From home through the sidebar's "Beli" (row 3 personal, row 2 business) to the purchase menu's row. */
    private static Activity purchase(Activity home, int row) {
        // The row is chosen by the sidebar's adapter type: a business home uses ItemAdapterFC and
        // gets row 2, any other adapter gets row 3.
        Host.clickRow(home, R.id.sidebar_list,
                ((ListView) home.findViewById(R.id.sidebar_list)).getAdapter() instanceof ItemAdapterFC ? 2 : 3);
        Activity menu = Host.next(home, 1000);
        // The purchase menu's rows differ by account kind, e.g. row 0 opens TopUpPulsaActivity and
        // row 2 opens PLNPraActivity for personal but VoucherGame for business.
        Host.clickRow(menu, R.id.menupembelian_list, row);
        return Host.next(menu, 1000);
    }

    /** Sends a personal account's PLN token inquiry from PLNPreActivity and returns that screen. */
    private static Activity personalPlnInquiry() {
        Activity home = Host.loginPersonal(PERSONAL, "123456");
        // the personal purchase menu offers PLNPraActivity; this branch of PLNPreActivity is opened directly
        Activity pln = Host.start(new Intent(home, PLNPreActivity.class));
        Host.type(pln, R.id.txtNoPel, "532100123456");
        Host.type(pln, R.id.txtPIN, "123456");
        // Returns as soon as the inquiry is sent; callers must wait for the started screen
        // themselves, with Host.next or Host.await.
        Host.click(pln, R.id.btnPayTv);
        return pln;
    }

    private static long balance(String phone) {
        // Reads the balance the backend holds, not the one shown on screen, so it reflects what
        // was actually charged.
        return Backend.account(phone).balance;
    }

    private static String joined(Activity activity) {
        // Newlines between view texts let the tests' regexes match a label and its value that sit
        // in adjacent views, such as a receipt's token.
        return String.join("\n", Host.texts(activity));
    }

    /** Buys on the server-list pulsa screen and returns what the stand-in booked for it. */
    private static String dynamicPulsa(Activity home, int operator, int denom, String number) {
        Activity pulsa = purchase(home, 1);
        // Denominations arrive from the server asynchronously; selecting a row before the spinner
        // fills would pick nothing.
        Host.await(() -> ((Spinner) pulsa.findViewById(R.id.listDenom)).getCount() > 0, 10000);
        Host.select(pulsa, R.id.listOperator, operator);
        Host.select(pulsa, R.id.listDenom, denom);
        Host.type(pulsa, R.id.txtNotel, number);
        shadowOf(pulsa).setCurrentFocus(pulsa.findViewById(R.id.txtNotel));
        Host.click(pulsa, R.id.btnTopUpPulsa);
        // The started receipt is not inspected; waiting for it only ensures the backend has booked
        // the purchase.
        Host.next(pulsa, 10000);
        List<String> booked = Backend.account(SHOP).history;
        // The newest booked entry belongs to this purchase, so calling this twice in one test
        // returns each purchase's own entry.
        return booked.get(booked.size() - 1);
    }

    @Test
    public void personalPulsaFromContactsTakesPriceAndKeepsHistory() {
        Activity pulsa = purchase(Host.loginPersonal(PERSONAL, "123456"), 0);
        assertEquals(TopUpPulsaActivity.class, pulsa.getClass());
        // Denomination row 1 is priced 11500 for a face value of 10000, as the dialog and balance
        // checks below show.
        Host.select(pulsa, R.id.listDenom, 1);
        assertEquals("01 Telkomsel", Host.selected(pulsa, R.id.listOperator));
        assertTrue(Host.texts(pulsa).contains("11500"));
        Host.pickContact(pulsa, "Ani", "+62 857-1111-2222");
        // The picked "+62 857-1111-2222" appears in the form as "085711112222": the country code
        // becomes a leading 0 and separators are dropped.
        assertTrue(Host.texts(pulsa).contains("085711112222"));
        Host.type(pulsa, R.id.txtPin, "123456");
        Host.click(pulsa, R.id.btnTopUpPulsa);
        // Waits up to 10 seconds for a dialog that is not a progress dialog.
        String text = Host.dialogText();
        assertTrue(text, text.contains("Pulsa Telkomsel Rp 10000 ke 085711112222 berhasil"));
        Host.answer(AlertDialog.BUTTON_NEGATIVE);
        // The charge is the price, 11500, not the face value of 10000.
        assertEquals(1000000 - 11500, balance(PERSONAL));
        // The purchase also writes a local history row whose status the app records.
        assertEquals("Sukses", new DatabaseHelper(pulsa).getAllHistory().get(0).getStatus());
    }

    @Test
    public void businessPulsaShowsReceipt() {
        Activity pulsa = purchase(Host.loginBusiness("tokosari", "Sari@2024"), 0);
        // Operator row 9 shows on the receipt as "10 XL".
        Host.select(pulsa, R.id.listOperator, 9);
        Host.select(pulsa, R.id.listDenom, 1);
        Host.type(pulsa, R.id.txtNotel, "081911112222");
        Host.click(pulsa, R.id.btnTopUpPulsa);
        Activity receipt = Host.next(pulsa, 10000);
        assertEquals(InvoiceActivity.class, receipt.getClass());
        // The receipt prints the product as operator and face value, and the total with grouping
        // and two decimals, "11,500.00".
        assertTrue(Host.texts(receipt).containsAll(Arrays.asList("10 XL/10000", "081911112222", "11,500.00")));
        assertEquals(5000000 - 11500, balance(SHOP));
        // the receipt's history row reopens the form filled in
        Activity again = Host.reopen(receipt, "081911112222");
        assertEquals(TopUpPulsaActivity.class, again.getClass());
        assertTrue(Host.texts(again).contains("081911112222"));
        assertEquals("10 XL", Host.selected(again, R.id.listOperator));
        // A static denomination label pairs the dotted face value with the plain price.
        assertEquals("10.000 / 11500", Host.selected(again, R.id.listDenom));
    }

    @Test
    public void personalPurchaseRefusesWrongPin() {
        Activity pulsa = purchase(Host.loginPersonal(PERSONAL, "123456"), 0);
        Host.type(pulsa, R.id.txtNotel, "085711112222");
        Host.type(pulsa, R.id.txtPin, "999999");
        Host.click(pulsa, R.id.btnTopUpPulsa);
        assertTrue(Host.dialogText().contains("PIN yang Anda masukkan salah"));
        // A refused PIN leaves the balance untouched.
        assertEquals(1000000, balance(PERSONAL));
    }

    // one account kind a test: a personal login of today makes the business login screen resume it
    @Test
    public void businessPurchaseRefusesTooSmallBalance() {
        // Set on the backend's record before login, so the server itself refuses the purchase.
        Backend.account(SHOP).balance = 1000;
        Activity shop = purchase(Host.loginBusiness("tokosari", "Sari@2024"), 0);
        Host.type(shop, R.id.txtNotel, "081911112222");
        Host.click(shop, R.id.btnTopUpPulsa);
        assertTrue(Host.dialogText().contains("Saldo tidak mencukupi"));
        assertEquals(1000, balance(SHOP));
    }

    @Test
    public void dynamicPulsaFromServerListShowsReceipt() {
        Activity pulsa = purchase(Host.loginBusiness("tokosari", "Sari@2024"), 1);
        assertEquals(TopUpPulsaActivityDynamic.class, pulsa.getClass());
        // The server's denomination list must arrive before a row can be selected.
        Host.await(() -> ((Spinner) pulsa.findViewById(R.id.listDenom)).getCount() > 0, 10000);
        Host.select(pulsa, R.id.listOperator, 2);
        Host.select(pulsa, R.id.listDenom, 1);
        assertEquals("Telkomsel", Host.selected(pulsa, R.id.listOperator));
        // Server-listed labels dot both numbers, "10.000 / 11.500", unlike the static form's
        // "10.000 / 11500".
        assertEquals("10.000 / 11.500", Host.selected(pulsa, R.id.listDenom));
        Host.type(pulsa, R.id.txtNotel, "081311112222");
        // the user typed into the number field, so it has the focus (Robolectric tracks it by hand)
        shadowOf(pulsa).setCurrentFocus(pulsa.findViewById(R.id.txtNotel));
        Host.click(pulsa, R.id.btnTopUpPulsa);
        Activity receipt = Host.next(pulsa, 10000);
        assertTrue(Host.texts(receipt).containsAll(Arrays.asList("081311112222", "11,500.00")));
        assertEquals(5000000 - 11500, balance(SHOP));
    }

    // the stand-in lists Telkomsel through two providers, the second one for 50,000 and up
    @Test
    public void dynamicPulsaSendsTheProductOfTheChosenOperatorAndRow() {
        Activity home = Host.loginBusiness("tokosari", "Sari@2024");
        // Operator row 3 books as "Three" and row 2 as "Simpati"; denomination row 4 of Telkomsel
        // is Rp 100000.
        assertTrue(dynamicPulsa(home, 3, 1, "081311112222").startsWith("Pulsa Three 081311112222 Rp 10000"));
        assertTrue(dynamicPulsa(home, 2, 4, "081311113333").startsWith("Pulsa Simpati 081311113333 Rp 100000"));
    }

    @Test
    public void dynamicPulsaWithoutTheOperatorListAsksToCheckTheInput() {
        Activity home = Host.loginBusiness("tokosari", "Sari@2024");
        ConnectivityManager net = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = net.getActiveNetworkInfo();
        // The current network info is kept so it can be restored after the operator list has
        // failed to load.
        shadowOf(net).setActiveNetworkInfo(null);
        Activity pulsa = purchase(home, 1);
        // the list could not be fetched: the user closes the notice with the back key, then is online again
        Host.dialog().cancel();
        shadowOf(net).setActiveNetworkInfo(online);
        Host.type(pulsa, R.id.txtNotel, "081311112222");
        shadowOf(pulsa).setCurrentFocus(pulsa.findViewById(R.id.txtNotel));
        Host.click(pulsa, R.id.btnTopUpPulsa);
        // With no operator list the form cannot resolve a product and asks to check the input,
        // charging nothing.
        assertTrue(Host.dialogText().contains("Periksa kembali inputan anda"));
        assertEquals(5000000, balance(SHOP));
    }

    @Test
    public void personalGameVoucherShowsTheCode() {
        Activity game = purchase(Host.loginPersonal(PERSONAL, "123456"), 1);
        assertEquals(VoucherGameActivity.class, game.getClass());
        Host.pickContact(game, "Ani", "+62 857-1111-2222");
        assertEquals("085711112222", Host.text(game, R.id.txtNotel));
        Host.type(game, R.id.txtPin, "123456");
        Host.click(game, R.id.btnVoucherGame);
        String text = Host.dialogText();
        // (?s) lets .* cross the dialog's line breaks; the code must start with four digits.
        assertTrue(text, text.contains("Voucher Game Garena Rp 10000") && text.matches("(?s).*Kode Voucher: \\d{4}-.*"));
        assertEquals(1000000 - 10500, balance(PERSONAL));
    }

    @Test
    public void businessGameVoucherShowsTheCodeOnTheReceipt() {
        Activity game = purchase(Host.loginBusiness("tokosari", "Sari@2024"), 2);
        // Dealer row 5 is Megaxus; denomination row 1 is a 20000 voucher priced 20500.
        Host.select(game, R.id.listDealer, 5);
        Host.select(game, R.id.listDenom, 1);
        Host.type(game, R.id.txtNotel, "085711112222");
        Host.click(game, R.id.btnVoucherGame);
        Activity receipt = Host.next(game, 10000);
        String text = joined(receipt);
        // The receipt shows the "Kode Voucher" label and the code, four hyphenated groups of four
        // digits, on separate lines.
        assertTrue(text, text.contains("Megaxus/20000") && text.matches("(?s).*Kode Voucher\n\\d{4}-\\d{4}-\\d{4}-\\d{4}\n.*"));
        assertEquals(5000000 - 20500, balance(SHOP));
        // the receipt's history row reopens the form with its dealer and denomination
        Activity again = Host.reopen(receipt, "085711112222");
        assertEquals("Megaxus", Host.selected(again, R.id.listDealer));
        assertEquals("20.000 / 20500", Host.selected(again, R.id.listDenom));
    }

    @Test
    public void personalPlnTokenThroughConfirmation() {
        Activity pln = purchase(Host.loginPersonal(PERSONAL, "123456"), 2);
        assertEquals(PLNPraActivity.class, pln.getClass());
        Host.type(pln, R.id.txtIdPel, "532100123456");
        Host.type(pln, R.id.txtPin, "123456");
        Host.click(pln, R.id.btnPLNPra);
        Activity konf = Host.next(pln, 10000);
        // The confirmation lists the customer ID and the name label on consecutive lines.
        assertTrue(joined(konf).contains("ID Pelanggan: 532100123456\nNama: "));
        Host.click(konf, R.id.btnPlnPraKonf);
        String text = Host.dialogText();
        assertTrue(text, text.matches("(?s).*Token PLN Rp 20000 untuk 532100123456.*Token: " + TOKEN + ".*"));
        // A Rp 20000 token costs 21600, the face value plus a 1600 charge.
        assertEquals(1000000 - 21600, balance(PERSONAL));
    }

    @Test
    public void businessPlnTokenReceiptCarriesTheToken() {
        Activity pln = purchase(Host.loginBusiness("tokosari", "Sari@2024"), 3);
        assertEquals(PLNPreActivity.class, pln.getClass());
        Host.select(pln, R.id.kodeDenomb, 1);
        Host.type(pln, R.id.txtNoPel, "14012345678");
        Host.click(pln, R.id.btnPayTv);
        Activity konf = Host.next(pln, 10000);
        assertEquals(PLNKonfActivity.class, konf.getClass());
        // The confirmation shows the meter number, the 50000 face value and the 1600 charge that
        // make up the 51600 deducted below.
        assertTrue(Host.texts(konf).containsAll(Arrays.asList("14012345678", "50000", "1600")));
        Host.click(konf, R.id.btnPayTvKonf);
        Activity receipt = Host.next(konf, 10000);
        String text = joined(receipt);
        // The receipt breaks the twenty-digit token after its fourth hyphen, leaving the last
        // group on its own line.
        assertTrue(text, text.matches("(?s).*Token\n\\d{4}-\\d{4}-\\d{4}-\\d{4}-\n\\d{4}\n.*"));
        assertEquals(5000000 - 51600, balance(SHOP));
        Activity again = Host.reopen(receipt, "14012345678");
        assertEquals(PLNPreActivity.class, again.getClass());
        assertTrue(Host.texts(again).contains("14012345678"));
    }

    @Test
    public void personalPlnTokenThroughTheTvInquiry() {
        Activity pln = personalPlnInquiry();
        Activity konf = Host.next(pln, 10000);
        assertEquals(PayTvKonfActivity.class, konf.getClass());
        // The total is read before paying, so the deduction and the receipt can both be compared
        // with what was confirmed.
        String total = ((TextView) konf.findViewById(R.id.txtTotal)).getText().toString();
        assertTrue(Host.texts(konf).containsAll(Arrays.asList("532100123456", "1600")));
        Host.click(konf, R.id.btnPayTvKonf);
        Activity receipt = Host.next(konf, 10000);
        assertEquals(InvoiceActivity.class, receipt.getClass());
        assertEquals(1000000 - Long.parseLong(total), balance(PERSONAL));
        // receiptTotal drops grouping commas and a trailing ".00", so "1,234.00" compares as 1234.
        assertEquals(Long.parseLong(total), Host.receiptTotal(receipt));
    }

    @Test
    public void personalPlnTokenConfirmedOnThePlnScreen() {
        Activity pln = personalPlnInquiry();
        // peek does not consume the started intent, so it is still there for
        // getNextStartedActivity below.
        Host.await(() -> shadowOf(pln).peekNextStartedActivity() != null, 10000);
        // PLNKonfActivity's personal branch, given what the inquiry hands a personal confirmation screen
        Intent inquiry = shadowOf(pln).getNextStartedActivity();
        // Copying the intent keeps all of its extras, including "total", while retargeting it to
        // PLNKonfActivity.
        Activity konf = Host.start(new Intent(inquiry).setClass(pln, PLNKonfActivity.class));
        Host.click(konf, R.id.btnPayTvKonf);
        Activity receipt = Host.next(konf, 10000);
        assertEquals(InvoiceActivity.class, receipt.getClass());
        assertEquals(1000000 - Long.parseLong(inquiry.getStringExtra("total")), balance(PERSONAL));
    }

    @Test
    public void plnPaymentPageLoadsTheGateway() {
        Activity page = purchase(Host.loginBusiness("tokosari", "Sari@2024"), 4);
        WebView web = (WebView) page.findViewById(R.id.PLNwebview);
        // The shadow records the URL the page asked its WebView to load.
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://payment-gateway.example/transaction/TransactionMain.do?"));
        // a page that comes from the cache reports 100 on its first progress callback
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        // The progress dialog must close on a progress of 100 even when it is the first callback.
        assertFalse(Host.progressShowing());
    }
}
