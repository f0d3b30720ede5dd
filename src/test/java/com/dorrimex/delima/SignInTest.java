/*
 * Covers sign-in and account screens: personal login, registration with a PIN change, business
 * login with an SMS code, session resume and logout, password reset, activation, the profile
 * picture and the info screen. Each test seeds the backend and drives real activities through
 * Host. Business codes are read from the backend's recorded SMS or delivered as an SMS broadcast,
 * and session state is checked through DatabaseHelper's stored preferences.
 */
package com.dorrimex.delima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.dorrimex.delima.io.DatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(DelimaTestRunner.class)
public class SignInTest {

    @Before
    public void seed() {
        // Resets accounts and recorded SMS, which resendAsksForANewCodeAfterTheCountdown counts on
        // to expect exactly two messages.
        Backend.seed();
    }

    private static Activity businessLogin() {
        Activity pra = Host.next(Host.launch(), 5000);
        // Row 1 of the pre-login menu opens the business login screen; row 0 opens the personal
        // one.
        Host.clickRow(pra, R.id.pralogin_list, 1);
        return Host.next(pra, 1000);
    }

    @Test
    public void personalLoginShowsNameAndBalance() {
        Activity home = Host.loginPersonal("081234567890", "123456");
        assertEquals(MainActivity.class, home.getClass());
        // The balance label is formatted as "IDR. 1000000 ,-".
        assertTrue(Host.texts(home).toString(), Host.texts(home).containsAll(Arrays.asList("Budi Santoso", "IDR. 1000000 ,-")));
        // the login screens, opened again with the saved data, print none of it
        java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
        // System.out is swapped for a buffer and restored in finally, so a failing start cannot
        // leave later tests printing into it.
        java.io.PrintStream out = System.out;
        System.setOut(new java.io.PrintStream(printed, true));
        try {
            Host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivityPra.class));
            Host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivityPersonal.class));
        } finally {
            System.setOut(out);
        }
        String session = new DatabaseHelper(home).getPreferences().getSessionId();
        // The stored session id must not appear anywhere in what the two screens printed while
        // starting.
        assertFalse(printed.toString(), printed.toString().contains(session));
    }

    @Test
    public void personalLoginRefusesWrongPinAndEmptyFields() {
        Activity pra = Host.next(Host.launch(), 5000);
        Host.clickRow(pra, R.id.pralogin_list, 0);
        Activity login = Host.next(pra, 1000);
        Host.click(login, R.id.btnLogin);
        // Submitting with both fields empty is refused by a toast before any request is made.
        assertEquals("Tidak Boleh Kosong", ShadowToast.getTextOfLatestToast());
        Host.type(login, R.id.txtPhoneNum, "081234567890");
        Host.type(login, R.id.txtPin, "999999");
        Host.click(login, R.id.btnLogin);
        // The refused login starts another screen first; the warning dialog is awaited after it.
        Host.next(login, 1000);
        String text = Host.dialogText();
        assertTrue(text, text.contains("Perhatian") && text.contains("PIN yang Anda masukkan salah"));
    }

    @Test
    public void registerThenSetPinThenLogin() {
        Activity pra = Host.next(Host.launch(), 5000);
        Host.clickRow(pra, R.id.pralogin_list, 0);
        Activity login = Host.next(pra, 1000);
        Host.click(login, R.id.btnRegisters);
        Activity register = Host.next(login, 1000);
        Host.type(register, R.id.txtNope, "085711112222");
        Host.type(register, R.id.txtNama, "Ani");
        Host.type(register, R.id.txtKota, "Bandung");
        Host.type(register, R.id.txtNoIdentitas, "3273000011112222");
        Host.click(register, R.id.btnRegister);
        Activity pin = Host.next(register, 10000);
        assertEquals(GantiPinRegisterActivity.class, pin.getClass());
        // The PIN screen displays the PIN the backend assigned at registration.
        assertTrue(Host.texts(pin).contains(Backend.account("085711112222").pin));
        Host.type(pin, R.id.txtPinBaru, "112233");
        // The confirmation differs from the new PIN, so the change must be refused.
        Host.type(pin, R.id.txtPinBaru2, "112234");
        Host.click(pin, R.id.btnChangePin);
        // Waits for the request to finish, so the stored PIN is read only after the refusal.
        Host.await(() -> !Host.progressShowing(), 10000);
        assertNotEquals("112234", new DatabaseHelper(pin).getPreferences().getPinSimpan()); // refused: kept as before
        Host.type(pin, R.id.txtPinBaru2, "112233");
        // The first matching attempt fails on the network; the retry below must still go through.
        Host.clickUnreachable(pin, R.id.btnChangePin);
        Host.click(pin, R.id.btnChangePin);
        // Waits on the backend's record, since the change completes on another thread.
        Host.await(() -> Backend.account("085711112222").pin.equals("112233"), 10000);
        assertEquals(MainActivity.class, Host.loginPersonal("085711112222", "112233").getClass());
    }

    /** An SMS-DELIVER PDU in UCS-2, as the radio hands it to the platform. */
    private static byte[] pdu(String text) {
        // UCS-2 text is sent as UTF-16 big-endian, two bytes per character for common text.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // The fixed header ends with one byte holding the body length in bytes, so the body must
        // fit in 255 bytes, about 127 characters.
        byte[] head = {0x00, 0x04, 0x04, (byte) 0x81, 0x21, 0x43, 0x00, 0x08, 0x62, 0x21, (byte) 0x81, 0x10, 0x00, 0x00, 0x00, (byte) body.length};
        byte[] pdu = new byte[head.length + body.length];
        System.arraycopy(head, 0, pdu, 0, head.length);
        System.arraycopy(body, 0, pdu, head.length, body.length);
        return pdu;
    }

    @Test
    public void businessLoginTakesTheCodeFromAnIncomingSms() {
        Activity login = businessLogin();
        Host.type(login, R.id.txtUsername, "tokosari");
        Host.type(login, R.id.txtPassword, "Sari@2024");
        Host.click(login, R.id.btnLoginBisnis);
        Activity otp = Host.next(login, 1000);
        Host.await(() -> ((TextView) otp.findViewById(R.id.digitpin1)).length() > 0, 10000);
        // The platform reads the PDUs from the "pdus" extra and their format from "format".
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {pdu(Backend.lastSms("081298765432"))}).putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        // Running the main looper delivers the broadcast, so the receiver fills in the code before
        // Verify is tapped.
        ShadowLooper.idleMainLooper();
        Host.click(otp, R.id.btnVerifikasi);
        Activity home = Host.next(otp, 10000);
        assertEquals(MainActivity.class, home.getClass());
        assertTrue(Host.texts(home).contains("Toko Sari"));
        // A business home's sidebar uses ItemAdapterFC.
        assertTrue(((ListView) home.findViewById(R.id.sidebar_list)).getAdapter() instanceof ItemAdapterFC);
    }

    @Test
    public void businessLoginRefusesWrongPasswordAndWrongCode() {
        Activity login = businessLogin();
        Host.type(login, R.id.txtUsername, "tokosari");
        Host.type(login, R.id.txtPassword, "salah");
        Host.click(login, R.id.btnLoginBisnis);
        Host.next(login, 1000);
        assertTrue(Host.dialogText().contains("Username atau password salah"));
        // The error dialog is dismissed so the next dialog() wait finds a new one.
        Host.dialog().dismiss();
        Host.type(login, R.id.txtPassword, "Sari@2024");
        Host.click(login, R.id.btnLoginBisnis);
        Activity otp = Host.next(login, 1000);
        Host.await(() -> ((TextView) otp.findViewById(R.id.digitpin1)).length() > 0, 10000);
        // The code sent is chosen to differ from the account's pin field: "1111" when that field
        // is "0000", otherwise "0000".
        Host.type(otp, R.id.digitpin2, "0000".equals(Backend.account("081298765432").pin) ? "1111" : "0000");
        Host.click(otp, R.id.btnVerifikasi);
        assertTrue(Host.dialogText().contains("Kode verifikasi salah"));
    }

    @Test
    public void resendAsksForANewCodeAfterTheCountdown() {
        Activity login = businessLogin();
        Host.type(login, R.id.txtUsername, "tokosari");
        Host.type(login, R.id.txtPassword, "Sari@2024");
        Host.click(login, R.id.btnLoginBisnis);
        Activity otp = Host.next(login, 1000);
        Host.await(() -> ((TextView) otp.findViewById(R.id.digitpin1)).length() > 0, 10000);
        // Advances the main looper's clock 31 seconds, past the resend countdown.
        ShadowLooper.idleMainLooper(31, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(Host.texts(otp).contains("Kirim ulang?"));
        Host.click(otp, R.id.btnKirimUlang);
        // A second recorded SMS and a closed latest dialog mean the resend finished.
        Host.await(() -> Backend.SMS.size() == 2 && !ShadowDialog.getLatestDialog().isShowing(), 10000);
    }

    @Test
    public void sameDayLoginResumesAndLogoutClearsTheSession() {
        Activity home = Host.loginBusiness("tokosari", "Sari@2024");
        Activity again = Host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivityBisnis.class));
        // A business login screen opened while a session exists starts home straight away.
        assertEquals(MainActivity.class, Host.next(again, 1000).getClass());
        // Sidebar row 6 asks to log out; the positive button confirms.
        Host.clickRow(home, R.id.sidebar_list, 6);
        Host.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(LoginActivityBisnis.class, Host.next(home, 1000).getClass());
        assertEquals("", new DatabaseHelper(home).getPreferences().getSessionId());
        Activity after = Host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivityBisnis.class));
        // After logout the login screen starts nothing, because the session id is now empty.
        assertEquals(null, shadowOf(after).getNextStartedActivity());
    }

    @Test
    public void backOnPersonalHomeAnsweredYaReturnsToLogin() {
        Activity home = Host.loginPersonal("081234567890", "123456");
        home.onBackPressed();
        Host.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(LoginActivityBisnis.class, Host.next(home, 1000).getClass());
        // Logging out from the personal home clears the stored session date.
        assertEquals("", new DatabaseHelper(home).getPreferences().getSessionDate());
    }

    @Test
    public void resetPasswordSendsANewPasswordThatLogsIn() {
        Activity login = businessLogin();
        Host.click(login, R.id.txtReset);
        Activity reset = Host.next(login, 1000);
        Host.type(reset, R.id.txtUsername, "tokosari");
        Host.type(reset, R.id.txtHp, "081298765432");
        Host.click(reset, R.id.btnReset);
        assertTrue(Host.dialogText().contains("Password baru telah dikirim"));
        String sms = Backend.lastSms("081298765432");
        // The new password is everything after the first ": " in the SMS.
        String password = sms.substring(sms.indexOf(": ") + 2);
        assertNotEquals("Sari@2024", password);
        assertEquals(MainActivity.class, Host.loginBusiness("tokosari", password).getClass());
    }

    @Test
    public void activationSetsNewPasswordAfterTheSmsCode() {
        Activity login = businessLogin();
        Host.click(login, R.id.btnAktivasi);
        Activity activate = Host.next(login, 1000);
        Host.type(activate, R.id.txtUsername, "tokosari");
        Host.type(activate, R.id.txtPassSementara, "Sari@2024");
        Host.type(activate, R.id.txtPassBaru, "Baru@2025");
        Host.type(activate, R.id.txtPinSementara, "246810");
        Host.type(activate, R.id.txtPinBaru, "135790");
        Host.click(activate, R.id.btnAktivasi);
        Activity verify = Host.next(activate, 10000);
        String sms = Backend.lastSms("081298765432");
        // The activation code is the SMS's last four characters.
        Host.type(verify, R.id.txt4digit, sms.substring(sms.length() - 4));
        Host.click(verify, R.id.btnVerifying);
        assertTrue(Host.dialogText().contains("Aktivasi akun Anda berhasil"));
        // The success dialog must not stay behind a progress dialog.
        assertFalse(Host.progressShowing());
        Host.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(LoginActivityBisnis.class, Host.next(verify, 1000).getClass());
        assertEquals(MainActivity.class, Host.loginBusiness("tokosari", "Baru@2025").getClass());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profileShowsAccountAndPickedPictureBecomesHomePicture() throws Exception {
        Activity profile = profile();
        assertTrue(Host.texts(profile).containsAll(Arrays.asList("Budi Santoso", "EVA1234567890", "8804451234567890")));
        pickPicture(profile, png(40, 30));
        // A 40-pixel-wide picture reaches the home screen at its own width.
        assertEquals(40, homePictureWidth());
    }

    /** The profile screen, opened from the personal home's name. */
    private static Activity profile() {
        Activity home = Host.loginPersonal("081234567890", "123456");
        Host.click(home, R.id.txtName);
        return Host.next(home, 1000);
    }

    /** The path of a new PNG picture of the given size. */
    private static String png(int width, int height) throws Exception {
        File picture = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG ignores the quality value; the file is lossless at the given size.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture.getPath();
    }

    private static int homePictureWidth() {
        // A fresh home screen reads the stored picture rather than one already on screen.
        Activity home = Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        return ((BitmapDrawable) ((ImageView) home.findViewById(R.id.potoProfil)).getDrawable()).getBitmap().getWidth();
    }

    /** Taps the picture, which must ask the gallery for a pick; the gallery hands back the file at path (none when null) as its MediaStore row. */
    private static void pickPicture(Activity profile, String path) {
        Host.click(profile, R.id.imgProfile);
        Intent pick = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The URI differs per path through its hash, with 0 for a null path, so each pick gets its
        // own cursor.
        Uri uri = Uri.parse("content://gallery/picture/" + (path == null ? 0 : path.hashCode()));
        shadowOf(profile.getContentResolver()).setCursor(uri, Host.row(MediaStore.Images.Media.DATA, path));
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void largePictureIsKeptSmallAndAPickWithNoPictureKeepsIt() throws Exception {
        Activity profile = profile();
        pickPicture(profile, png(1600, 1200));
        // A 1600-pixel-wide picture is stored 200 pixels wide.
        assertEquals(200, homePictureWidth());
        File text = File.createTempFile("notes", ".txt");
        java.nio.file.Files.write(text.toPath(), "no picture".getBytes(StandardCharsets.UTF_8));
        pickPicture(profile, text.getPath());
        pickPicture(profile, null);
        // Neither a file that is not a picture nor a pick without a path replaces the stored
        // picture.
        assertEquals(200, homePictureWidth());
    }

    @Test
    public void infoShowsItsMessage() {
        // The message is passed in the extra named by InfoActivity.MSG.
        Activity info = Host.start(new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class)
                .putExtra(InfoActivity.MSG, "Transaksi sedang diproses"));
        assertTrue(Host.texts(info).contains("Transaksi sedang diproses"));
    }
}
