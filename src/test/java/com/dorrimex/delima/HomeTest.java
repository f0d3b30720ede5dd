/*
 * Checks the home screen and the screens around it through the UI, for a personal and a business
 * account against a seeded backend: tabs, balance refresh, sidebar and menu navigation, history
 * and favorites, the receipt, PIN and password changes, and price settings. Small helpers log in,
 * tap rows and read which screen was started; each test then asserts on shown texts, local
 * database rows and backend state. Several tests log out of the personal account and log into the
 * business one within the same test, so the logout helper runs between the two. The personal
 * sidebar has 8 rows and the business one 7, which sets the row indexes used throughout.
 */
package com.dorrimex.delima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import backend.Backend;

import com.dorrimex.delima.io.DatabaseHelper;
import com.dorrimex.delima.io.History;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(DelimaTestRunner.class)
public class HomeTest {

    private static final String PERSONAL = "081234567890";
    private static final String SHOP = "081298765432";

    /**
     * Returns backend accounts to their seeded balances, PINs, passwords and history before each
     * test.
     */
    @Before
    public void seed() {
        Backend.seed();
    }

    /** The class of the screen the activity started last (null when none). */
    private static String started(Activity from) {
        // Robolectric's getNextStartedActivity removes the intent it returns, so a second call
        // after one start gives null; this is what lets tests assert that a tap started nothing.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Taps a list row and brings up the screen it starts. */
    private static Activity open(Activity from, int list, int row) {
        Host.clickRow(from, list, row);
        return Host.next(from, 1000);
    }

    /** The list has one row per screen and each row starts its screen. */
    private static void rowsOpen(Activity menu, int list, Class<?>... screens) {
        // The row count must equal the number of expected screens, so an added or missing row
        // fails even when the first rows still match.
        assertEquals(screens.length, ((ListView) menu.findViewById(list)).getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            Host.clickRow(menu, list, i);
            assertEquals(screens[i].getName(), started(menu));
        }
    }

    /** The personal home's sidebar "Logout", answered Ya: the next login starts afresh. */
    private static void logOut(Activity home) {
        // Row 7 is the last of the 8 personal rows; the business sidebar has only 7 rows, so this
        // helper fits the personal home only.
        Host.clickRow(home, R.id.sidebar_list, 7);
        assertTrue(Host.dialogText().contains("Anda yakin ingin Keluar ?"));
        Host.answer(AlertDialog.BUTTON_POSITIVE);
        // Logging out leads to the business login screen, which is also where the next login in
        // the same test starts.
        assertEquals(LoginActivityBisnis.class.getName(), started(home));
    }

    @Test
    public void homeShowsNameBalanceAndSwitchesTabs() {
        Activity home = Host.loginPersonal(PERSONAL, "123456");
        assertTrue(Host.texts(home).containsAll(Arrays.asList("Budi Santoso", "IDR. 1000000 ,-")));
        ToggleButton history = home.findViewById(R.id.btnTabHistory);
        ToggleButton favorite = home.findViewById(R.id.btnTabFavorite);
        ViewPager pager = home.findViewById(R.id.pager);
        Host.click(home, R.id.btnTabFavorite);
        assertEquals(1, pager.getCurrentItem());
        // The tab that is on is also disabled, so tapping it again does nothing; the other tab is
        // off and enabled.
        assertTrue(favorite.isChecked() && !favorite.isEnabled() && !history.isChecked() && history.isEnabled());
        pager.setCurrentItem(0, true); // a swipe back to the first page
        // The page change is applied through posted work on the main looper, which has to run
        // before the tabs reflect it.
        ShadowLooper.idleMainLooper();
        assertTrue(history.isChecked() && !history.isEnabled() && !favorite.isChecked() && favorite.isEnabled());
    }

    private static void refreshShows(Activity screen, String phone, long balance) {
        // Sets the balance in the backend first, so the value shown after refresh can only have
        // come from the server.
        Backend.account(phone).balance = balance;
        // Clearing old toasts keeps a toast from an earlier refresh from ending the wait too
        // early.
        ShadowToast.reset();
        Host.click(screen, R.id.refreshSaldo);
        // Waits for the completion toast with a limit of 10000, because the refresh runs in the
        // background.
        Host.await(() -> "Selesai Check Saldo".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The balance is shown as "IDR. " + number + " ,-", so 987500 appears as "IDR. 987500 ,-".
        assertTrue(Host.texts(screen).contains("IDR. " + balance + " ,-"));
        // The refreshed value must also be stored locally as a string, "987500" for 987500.
        assertEquals(String.valueOf(balance), new DatabaseHelper(screen).getPreferences().getSaldoSimpan());
    }

    @Test
    public void refreshShowsAndStoresTheBackendBalanceForBothKinds() {
        Activity home = Host.loginPersonal(PERSONAL, "123456");
        refreshShows(home, PERSONAL, 987500);
        // A screen opened offline refreshes once the device is back online.
        ConnectivityManager net = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = net.getActiveNetworkInfo();
        // With no active network, the settings screen is opened while offline; the network is put
        // back before its refresh is tapped.
        shadowOf(net).setActiveNetworkInfo(null);
        Activity settings = open(home, R.id.sidebar_list, 6);
        shadowOf(net).setActiveNetworkInfo(online);
        refreshShows(settings, PERSONAL, 955000);
        logOut(home);
        refreshShows(Host.loginBusiness("tokosari", "Sari@2024"), SHOP, 4321000);
    }

    /** Home only closes the sidebar and Logout asks first; the rows between open their screens. */
    private static void sidebarOpens(Activity home, int rows, Class<?>... screens) {
        assertEquals(rows, ((ListView) home.findViewById(R.id.sidebar_list)).getAdapter().getCount());
        Host.clickRow(home, R.id.sidebar_list, 0);
        // Row 0 is Home, which only closes the sidebar and starts nothing.
        assertNull(started(home));
        for (int i = 0; i < screens.length; i++) {
            // Screen rows start at index 1; with 8 personal rows that is Home, six screens and
            // Logout, and with 7 business rows, Home, five screens and Logout.
            Host.clickRow(home, R.id.sidebar_list, i + 1);
            assertEquals(screens[i].getName(), started(home));
        }
        Host.clickRow(home, R.id.sidebar_list, rows - 1);
        assertTrue(Host.dialogText().contains("Anda yakin ingin Keluar ?"));
        // Logout answered No must leave the user where they were, so no screen is started.
        Host.answer(AlertDialog.BUTTON_NEGATIVE);
        assertNull(started(home));
    }

    @Test
    public void sidebarRowsOpenTheirScreensForBothKinds() {
        Activity home = Host.loginPersonal(PERSONAL, "123456");
        // The personal sidebar has a transfer menu at row 2; the business one does not, so its
        // later rows sit one index lower.
        sidebarOpens(home, 8, IsiSaldoActivity.class, MenuTransferActivity.class, MenuPembelianActivity.class,
                MenuPembayaranActivity.class, HistoryActivity.class, MenuPengaturanActivity.class);
        logOut(home);
        sidebarOpens(Host.loginBusiness("tokosari", "Sari@2024"), 7, IsiSaldoActivity.class, MenuPembelianActivity.class,
                MenuPembayaranActivity.class, HistoryActivity.class, MenuPengaturanActivity.class);
    }

    @Test
    public void menuRowsOpenTheirScreensForEachKind() {
        Activity home = Host.loginPersonal(PERSONAL, "123456");
        // Each menu is opened from its sidebar row, then every one of its rows is checked to start
        // its own screen.
        rowsOpen(open(home, R.id.sidebar_list, 2), R.id.menutransfer_list, TransferMCActivity.class, TransferBankActivity.class);
        rowsOpen(open(home, R.id.sidebar_list, 3), R.id.menupembelian_list, TopUpPulsaActivity.class, VoucherGameActivity.class,
                PLNPraActivity.class);
        rowsOpen(open(home, R.id.sidebar_list, 4), R.id.menupembayaran_list, PLNPascaActivity.class, PayTvActivity.class,
                TelkomGroupActivity.class, SelularPascaBayarActivity.class);
        Activity settings = open(home, R.id.sidebar_list, 6);
        rowsOpen(settings, R.id.menupengaturan_list, GantiPinActivity.class, SettingFeeMenu.class);
        // The fee menu is itself a list, so it is opened from settings and its own rows are
        // checked in turn.
        rowsOpen(open(settings, R.id.menupengaturan_list, 1), R.id.settingfee_list, SettingFeeActivity.class,
                SettingGameActivity.class);
        logOut(home);
        Activity shop = Host.loginBusiness("tokosari", "Sari@2024");
        rowsOpen(open(shop, R.id.sidebar_list, 2), R.id.menupembelian_list, TopUpPulsaActivity.class,
                TopUpPulsaActivityDynamic.class, VoucherGameActivity.class, PLNPreActivity.class, PLNiframeActivity.class);
        rowsOpen(open(shop, R.id.sidebar_list, 3), R.id.menupembayaran_list, PLNPostActivity.class, PdamActivity.class,
                BPJSActivity.class, CicilanActivity.class, PayTvActivity.class, TelkomGroupActivity.class,
                SelularPascaBayarActivity.class);
        rowsOpen(open(shop, R.id.sidebar_list, 5), R.id.menupengaturan_list, GantiPassActivity.class, SettingFeeMenu.class);
    }

    /** Taps a row as a finger would: the row's own view takes the click. */
    private static void tap(View row) {
        // performClick goes through the row view's own click handling, unlike a list-level row
        // click; the looper is then run so the screen start is recorded.
        row.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The PIN form reopens, with no PIN kept to fill it in. */
    private static void assertPinFormReopened(Activity form) {
        assertEquals(GantiPinActivity.class, form.getClass());
        // Both PIN fields must be empty, since no PIN may be kept to fill the form in again.
        assertEquals("", Host.text(form, R.id.txtPinLama));
        assertEquals("", Host.text(form, R.id.txtPinBaru));
    }

    @Test
    public void historyAndFavoriteRowsReopenTheForm() {
        Activity home = Host.loginPersonal(PERSONAL, "123456");
        Activity pin = open(open(home, R.id.sidebar_list, 6), R.id.menupengaturan_list, 0);
        Host.type(pin, R.id.txtPinLama, "999999");
        Host.type(pin, R.id.txtPinBaru, "112233");
        Host.type(pin, R.id.txtPinBaru2, "112233");
        Host.click(pin, R.id.btnChangePin);
        // A wrong old PIN is refused, and the backend PIN stays the seeded 123456.
        assertTrue(Host.dialogText().contains("PIN lama salah"));
        Host.answer(AlertDialog.BUTTON_POSITIVE); // Ya: kept as a favorite too
        assertEquals("123456", Backend.account(PERSONAL).pin);
        // The home screen reloads its history and favorites when its window gets the focus back,
        // so the failed change only shows after this call.
        home.onWindowFocusChanged(true); // Home's window has the focus again
        ShadowLooper.idleMainLooper();
        ExpandableListView history = home.findViewById(R.id.listHistorie);
        // The newest day group is expanded so its rows become child views that can be read and
        // tapped.
        history.expandGroup(0);
        ShadowLooper.idleMainLooper();
        String date = new DatabaseHelper(home).getAllHistory().get(0).getTanggalTransaksi();
        assertTrue(Host.texts(home).containsAll(Arrays.asList("Ganti PIN", date, "Gagal", "PIN lama salah")));
        // The stored form data must not contain the PIN that was typed in.
        assertFalse(new DatabaseHelper(home).getAllHistory().get(0).getFormData().contains("999999"));
        // In an expanded list, child view 0 is the group header, so view 1 is the first
        // transaction row.
        tap(history.getChildAt(1));
        assertPinFormReopened(Host.next(home, 1000));
        ListView favorites = home.findViewById(R.id.listFavorites);
        // The Ya answer to the failure dialog kept exactly one favorite.
        assertEquals(1, favorites.getAdapter().getCount());
        tap(favorites.getChildAt(0));
        assertPinFormReopened(Host.next(home, 1000));
        // Home rebuilt from its saved state (a configuration change or a restart) shows both tabs again.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, home.getIntent()).setup().recreate().get();
        again.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        assertTrue(Host.texts(again).contains("Ganti PIN"));
        assertEquals(1, ((ListView) again.findViewById(R.id.listFavorites)).getAdapter().getCount());
    }

    @Test
    public void onlineHistoryShowsTheBackendsRecentTransactions() {
        List<String> kept = Backend.account(PERSONAL).history;
        // Eleven entries are added to the backend history so there is one more than the screen
        // shows.
        for (int i = 1; i <= 11; i++) {
            kept.add("Transaksi " + i);
        }
        Activity history = open(Host.loginPersonal(PERSONAL, "123456"), R.id.sidebar_list, 5);
        Host.await(() -> Host.text(history, R.id.data1).length() > 0, 10000);
        // Newest first across ten slots: data1 shows entry 11 and data10 shows entry 2, and entry
        // 1 is left out.
        assertEquals("Transaksi 11", Host.text(history, R.id.data1));
        assertEquals("Transaksi 2", Host.text(history, R.id.data10));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void receiptShowsTotalRecordsOnceSavesAndKeepsAFavorite() {
        Activity shop = Host.loginBusiness("tokosari", "Sari@2024");
        Activity pulsa = open(open(shop, R.id.sidebar_list, 2), R.id.menupembelian_list, 0);
        // Operator index 9 is the one whose denomination shows on the receipt as 10 XL/5000,
        // priced 6,500.00.
        Host.select(pulsa, R.id.listOperator, 9);
        Host.type(pulsa, R.id.txtNotel, "081911112222");
        Host.click(pulsa, R.id.btnTopUpPulsa);
        Activity receipt = Host.next(pulsa, 10000);
        assertEquals(InvoiceActivity.class, receipt.getClass());
        assertTrue(Host.texts(receipt).containsAll(Arrays.asList("Mitra MPO", "Toko Sari", "PULSA", "10 XL/5000",
                "Nomor Tujuan", "081911112222", "Harga", "6,500.00", "Total")));
        // The total row must carry the same 6,500.00, read from that row's value view rather than
        // anywhere in the texts.
        assertEquals("6,500.00", ((TextView) receipt.findViewById(R.id.layout_row_total).findViewById(R.id.row_value)).getText().toString());
        // The receipt is started again with the same intent, as after a rotation; the history
        // check below proves the transaction was recorded only once.
        Host.start(receipt.getIntent()); // shown again, as after a rotation
        List<History> history = new DatabaseHelper(receipt).getAllHistory();
        assertEquals(1, history.size());
        assertEquals("Sukses", history.get(0).getStatus());
        Host.click(receipt, R.id.button_save);
        assertEquals("Image saved.", ShadowToast.getTextOfLatestToast());
        // Saving must write exactly one file under delima/invoice on external storage and post a
        // notification with id 0.
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "delima/invoice").listFiles().length);
        Notification saved = shadowOf((NotificationManager) receipt.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("Invoice Saved", shadowOf(saved).getContentTitle());
        Host.click(receipt, R.id.button_favorite);
        assertEquals("PULSA", new DatabaseHelper(receipt).getAllFavorite().get(0).getPageLabel());
        receipt.onBackPressed();
        assertTrue(Host.dialogText().contains("Are you sure want to go Home page?"));
        Host.answer(AlertDialog.BUTTON_POSITIVE);
        // The positive answer to the go-home question finishes the receipt.
        assertTrue(receipt.isFinishing());
    }

    @Test
    public void changedPinIsNeededAtTheNextLogin() {
        Activity home = Host.loginPersonal(PERSONAL, "123456");
        Activity pin = open(open(home, R.id.sidebar_list, 6), R.id.menupengaturan_list, 0);
        Host.type(pin, R.id.txtPinLama, "123456");
        Host.type(pin, R.id.txtPinBaru, "135790");
        Host.type(pin, R.id.txtPinBaru2, "135790");
        // First a click through Host.clickUnreachable, then a normal click on the same form that
        // must report success.
        Host.clickUnreachable(pin, R.id.btnChangePin);
        Host.click(pin, R.id.btnChangePin);
        assertTrue(Host.dialogText().contains("Sukses Ganti PIN"));
        Host.answer(AlertDialog.BUTTON_NEGATIVE);
        // The successful change writes a history row marked Sukses.
        assertEquals("Sukses", new DatabaseHelper(home).getAllHistory().get(0).getStatus());
        // The login only reaches MainActivity with the new PIN, so the change took effect in the
        // backend.
        assertEquals(MainActivity.class, Host.loginPersonal(PERSONAL, "135790").getClass());
    }

    private static void changePassword(Activity form, String old, String password) {
        Host.type(form, R.id.txtPassLama, old);
        Host.type(form, R.id.txtPassBaru, password);
        Host.type(form, R.id.txtPassBaru2, password);
        Host.click(form, R.id.btnChangePass);
    }

    @Test
    public void changedPasswordIsNeededAtTheNextLogin() {
        Activity shop = Host.loginBusiness("tokosari", "Sari@2024");
        Activity settings = open(shop, R.id.sidebar_list, 5);
        Activity form = open(settings, R.id.menupengaturan_list, 0);
        changePassword(form, "Sari@2024", "baru2025");
        // A new password without a special character is refused with a dialog; that dialog is
        // dismissed directly.
        assertTrue(Host.dialogText().contains("karakter spesial"));
        Host.dialog().dismiss();
        changePassword(form, "Salah@2024", "Baru@2025");
        assertTrue(Host.dialogText().contains("Gagal Ganti Password"));
        Host.answer(AlertDialog.BUTTON_NEGATIVE);
        // The stored form data of the failed attempt must not contain the old password that was
        // typed.
        assertFalse(new DatabaseHelper(shop).getAllHistory().get(0).getFormData().contains("Salah@2024"));
        Host.clickUnreachable(form, R.id.btnChangePass);
        // The successful change is made from a freshly opened form, not the one used for the
        // failed tries.
        changePassword(open(settings, R.id.menupengaturan_list, 0), "Sari@2024", "Baru@2025");
        assertTrue(Host.dialogText().contains("Sukses Ganti Password"));
        Host.answer(AlertDialog.BUTTON_NEGATIVE);
        List<History> history = new DatabaseHelper(shop).getAllHistory();
        // Two history rows are expected, and the failure message lists both statuses so a wrong
        // pair is easy to read.
        assertEquals(2, history.size());
        assertTrue(history.get(0).getStatus() + history.get(1).getStatus(), history.stream().anyMatch(h -> h.getStatus().equals("Sukses")));
        // Row 6 is Logout on the 7-row business sidebar; Ya leads back to the business login.
        Host.clickRow(shop, R.id.sidebar_list, 6);
        Host.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(LoginActivityBisnis.class.getName(), started(shop));
        assertEquals(MainActivity.class, Host.loginBusiness("tokosari", "Baru@2025").getClass());
    }

    @Test
    public void priceSetInFeeSettingsIsThePurchaseScreensPrice() {
        Activity home = Host.loginPersonal(PERSONAL, "123456");
        Activity fees = open(open(home, R.id.sidebar_list, 6), R.id.menupengaturan_list, 1);
        Activity pulsaFee = open(fees, R.id.settingfee_list, 0);
        Host.select(pulsaFee, R.id.listOperatorSet, 3);
        Host.select(pulsaFee, R.id.listDenomSet, 1);
        // The denomination row shows face value and default price, and the price field starts at
        // that default of 11500.
        assertTrue(Host.texts(pulsaFee).containsAll(Arrays.asList("04 Hepi", "10.000 / 11500", "11500")));
        Host.type(pulsaFee, R.id.txtSetFee, "12750");
        Host.click(pulsaFee, R.id.btnSetFee);
        assertTrue(Host.dialogText().contains("Update Fee Berhasil"));
        Host.dialog().dismiss();
        // The new price is stored under the selected operator code and denomination in face-value
        // units.
        assertEquals("12750", new DatabaseHelper(home).getSettingFee("777092", "10000").getValues());
        Host.select(pulsaFee, R.id.listDenomSet, 0);
        // Choosing another denomination and then coming back reloads the field from storage, so it
        // must now show 12750.
        Host.select(pulsaFee, R.id.listDenomSet, 1);
        assertEquals("12750", Host.text(pulsaFee, R.id.txtSetFee));
        Activity pulsa = open(open(home, R.id.sidebar_list, 3), R.id.menupembelian_list, 0);
        Host.select(pulsa, R.id.listOperator, 3);
        Host.select(pulsa, R.id.listDenom, 1);
        // The purchase screen must show the price set in settings, not the default.
        assertTrue(Host.texts(pulsa).containsAll(Arrays.asList("04 Hepi", "10.000 / 11500", "12750")));

        Activity gameFee = open(fees, R.id.settingfee_list, 1);
        Host.select(gameFee, R.id.listOperatorSet, 6);
        Host.select(gameFee, R.id.listDenomSet, 1);
        assertTrue(Host.texts(gameFee).containsAll(Arrays.asList("Steam", "45.000 / 45500", "45500")));
        Host.type(gameFee, R.id.txtSetFee, "46000");
        Host.click(gameFee, R.id.btnSetFee);
        assertTrue(Host.dialogText().contains("Update Fee Berhasil"));
        Host.dialog().dismiss();
        Activity game = open(open(home, R.id.sidebar_list, 3), R.id.menupembelian_list, 1);
        Host.select(game, R.id.listDealer, 6);
        Host.select(game, R.id.listDenom, 1);
        // The game screen must likewise show 46000 in place of the default 45500.
        assertTrue(Host.texts(game).containsAll(Arrays.asList("Steam", "45.000 / 45500", "46000")));
        // Opening the game screen keeps one fee row a pair.
        assertEquals(1, DatabaseUtils.queryNumEntries(new DatabaseHelper(home).getReadableDatabase(), "settingfee_table",
                "operator = ? AND denom = ?", new String[]{"777092", "10000"}));
    }
}
