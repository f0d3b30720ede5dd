package com.dorrimex.delima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import backend.Backend;

import com.dorrimex.delima.io.DatabaseHelper;
import com.dorrimex.delima.io.History;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The host's part: starts activities as Android would, resolving intents through the manifest. */
public final class Host {

    private Host() {
    }

    /** Starts the launcher activity, as the home screen does. */
    public static Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    /** Resolves an explicit or implicit intent to its activity and brings it to the front. */
    public static Activity start(Intent intent) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            throw new IllegalStateException("No activity for " + intent);
        }
        ActivityInfo a = info.activityInfo;
        try {
            Class<? extends Activity> cls = Class.forName(a.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true).get();
            ShadowLooper.idleMainLooper();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (server calls answer on other threads). */
    public static void await(BooleanSupplier done, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    public static void clickRow(Activity activity, int listId, int position) {
        ListView list = (ListView) activity.findViewById(listId);
        shadowOf(list).performItemClick(position);
        ShadowLooper.idleMainLooper();
    }

    /** Chooses a spinner's row as a finger would. */
    public static void select(Activity activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        ShadowLooper.idleMainLooper();
    }

    /** The label of a spinner's chosen row. */
    public static String selected(Activity activity, int spinner) {
        return ((Spinner) activity.findViewById(spinner)).getSelectedItem().toString();
    }

    /** Reopens the customer's local history row as the history list does: its class with its formData. */
    public static Activity reopen(Activity context, String number) {
        for (History row : new DatabaseHelper(context).getAllHistory()) {
            if (row.getFormData().contains(number)) {
                return start(new Intent().setClassName(context, row.getClassName()).putExtra("formData", row.getFormData()));
            }
        }
        throw new AssertionError("no history row for " + number);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The sum on a receipt's total row, "1,234.00" read as 1234. */
    public static long receiptTotal(Activity receipt) {
        return Long.parseLong(((TextView) receipt.findViewById(R.id.layout_row_total).findViewById(R.id.row_value)).getText()
                .toString().replaceAll(",|\\.00$", ""));
    }

    /** Presses a button of the alert dialog dialog() waits for. */
    public static void answer(int button) {
        ((AlertDialog) dialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the form's contact icon, which must ask for a pick, and answers as the contacts app with one contact and its phone row. */
    public static void pickContact(Activity form, String name, String number) {
        click(form, R.id.pickContact);
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri contact = Uri.parse("content://com.android.contacts/contacts/7");
        shadowOf(form.getContentResolver()).setCursor(contact, row(ContactsContract.Contacts._ID, "7"));
        shadowOf(form.getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                row(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name, ContactsContract.CommonDataKinds.Phone.NUMBER, number));
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
    }

    /** The other app's part of a pick (gallery, contacts): one row of its provider, given as column, value pairs. */
    public static BaseCursor row(String... pairs) {
        return new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                for (int i = 0; i < pairs.length; i += 2) {
                    if (pairs[i].equals(column)) {
                        return i + 1;
                    }
                }
                return -1;
            }

            @Override
            public int getColumnIndexOrThrow(String column) {
                return getColumnIndex(column);
            }

            @Override
            public String getString(int column) {
                return pairs[column];
            }

            @Override
            public void close() {
            }
        };
    }

    /** Waits for a dialog other than a progress dialog and returns it. */
    public static Dialog dialog() {
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && !(d instanceof ProgressDialog);
        }, 10000);
        return ShadowDialog.getLatestDialog();
    }

    /** Whether a progress dialog still covers the screen. */
    public static boolean progressShowing() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    /** Taps a button while the server can't be reached; the screen must say so and take its progress dialog away. */
    public static void clickUnreachable(Activity activity, int id) {
        Backend.unreachable = true;
        try {
            click(activity, id);
            await(() -> "Koneksi error".equals(ShadowToast.getTextOfLatestToast()), 10000);
            assertFalse(progressShowing());
        } finally {
            Backend.unreachable = false;
        }
    }

    /** The texts of the dialog dialog() waits for. */
    public static String dialogText() {
        List<String> out = new ArrayList<>();
        collect(dialog().getWindow().getDecorView(), out);
        return String.join("\n", out);
    }

    /** From the pre-login menu's row to the home screen, as a personal account. */
    public static Activity loginPersonal(String phone, String pin) {
        Activity pra = next(launch(), 5000);
        clickRow(pra, R.id.pralogin_list, 0);
        Activity login = next(pra, 1000);
        type(login, R.id.txtPhoneNum, phone);
        type(login, R.id.txtPin, pin);
        click(login, R.id.btnLogin);
        return next(next(login, 1000), 10000);
    }

    /** From the pre-login menu's row, through the SMS code, to the home screen, as a business account. */
    public static Activity loginBusiness(String username, String password) {
        Activity pra = next(launch(), 5000);
        clickRow(pra, R.id.pralogin_list, 1);
        Activity login = next(pra, 1000);
        type(login, R.id.txtUsername, username);
        type(login, R.id.txtPassword, password);
        click(login, R.id.btnLoginBisnis);
        Activity otp = next(login, 1000);
        await(() -> ((TextView) otp.findViewById(R.id.digitpin1)).length() > 0, 10000);
        String sms = Backend.lastSms("081298765432");
        type(otp, R.id.digitpin2, sms.substring(sms.indexOf('-') + 1));
        click(otp, R.id.btnVerifikasi);
        return next(otp, 10000);
    }

    /** Waits (in real time, for activities that start others from their own threads) for the next started activity and starts it. */
    public static Activity next(Activity from, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) == null) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException(from.getClass().getSimpleName() + " started nothing");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return start(intent);
    }

    /** The texts a screen shows, list rows included, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        } else if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                collect(list.getAdapter().getView(i, null, list), out);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
