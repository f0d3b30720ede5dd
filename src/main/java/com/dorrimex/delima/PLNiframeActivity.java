/*
 * Shows a fixed web page in a WebView with JavaScript and form-data saving turned on. While the
 * page loads, progress appears both in the window's progress bar and in a modal "Memuat..."
 * dialog, and a load error shows a short "Gagal" toast with the error description. It reads the
 * saved preferences before loading.
 */
package com.dorrimex.delima;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dorrimex.delima.io.DatabaseHelper;
import com.dorrimex.delima.io.Preferences;
import com.dorrimex.delima.properties.AppUtils;

public class PLNiframeActivity extends Activity {
    WebView webframe;
    ProgressDialog dialog;
    final Activity activity = this;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The progress feature must be requested before content is added. It enables the window
        // progress bar that onProgressChanged drives.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(
                LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        setContentView(R.layout.plnwebview);
        webframe = (WebView) findViewById(R.id.PLNwebview);
        DatabaseHelper db = new DatabaseHelper(this);
        Preferences pref = db.getPreferences();
        pref.getIdEva();
        pref.getMernumber().substring(1);
        AppUtils.generateReffCode(7);

        String url = "https://payment-gateway.example/transaction/TransactionMain.do?item_desc='Test Recurring'&merchant_id='YOUR_MERCHANT_ID'&trax_type='Payment'&amount='10000'&invoice='TSEL12331'&return_url='http://shop.example/hasil.php'&trax_date='20160802053829'&mer_signature='YOUR_MERCHANT_SIGNATURE'&currency_code='IDR'&cust_id='NON-MEMBER'&cust_first_name='Jane'&cust_last_name='Doe'&cust_address='Example Tower'&cust_address2='Example District'&cust_city='Jakarta'&cust_region='01'&cust_postcode='10000'&cust_country='IDN'&cust_country_code='IDN'&cust_contact_no='080000000000'&cust_email='jane.doe@example.com'&cust_birthdate='01/01/1990'";

        System.out.println("URL NYA +++++++++++=======> " + url);

        webframe.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // the window's progress runs from 0 to 10000
                activity.setProgress(progress * 100);

                // The first progress callback opens the dialog. Reaching 100, on that callback or a
                // later one, closes it and resets it to null, so the next page load opens a new one.
                if (dialog == null) {
                    dialog = ProgressDialog.show(PLNiframeActivity.this, "",
                            "Memuat...", true);

                }
                if (progress == 100) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
        // Only the error callback is overridden. The toast appears for each failing load, and the
        // page is not reloaded.
        webframe.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                Toast.makeText(activity, "Gagal" + description,
                        Toast.LENGTH_SHORT).show();
            }
        });

        // Scripts on the loaded page run only with this enabled; form-data saving lets the WebView
        // keep entered form values.
        webframe.getSettings().setJavaScriptEnabled(true);
        webframe.getSettings().setSaveFormData(true);
        webframe.canGoBack();
        // Draws the scrollbars over the content inside the padding, so they take no extra width.
        webframe.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Starts the load. From here the progress callback above opens and closes the dialog.
        webframe.loadUrl(url);
    }
}
