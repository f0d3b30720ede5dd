/*
 * Posts one request's JSON to its URL on a background thread and hands the parsed reply to a
 * ResponseListener on the main thread. doInBackground reads the whole body into a string and
 * records the elapsed time in static fields. onPostExecute parses that string and calls
 * responseReceived. Any failure, including a null body from a failed request, calls
 * responseError(0) instead.
 */
package com.dorrimex.delima.io;

import android.os.AsyncTask;

import com.dorrimex.delima.data.AbstractRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class HttpAsyncTask extends AsyncTask<AbstractRequest, Void, String> {

	private ResponseListener listener;
        /**
         * These three are static, so every task shares them and they hold the values of whichever
         * task last reached its timing step. sessionId is not written in this class.
         */
        public static String sessionId;
        public static long lastExecutionTime;  
        public static String selisihWaktu;
	public HttpAsyncTask(ResponseListener listener) {
		this.listener = listener;
	}

	@Override
	protected String doInBackground(AbstractRequest... requests) {
            String url = null;
            String dataRead = null;

            try {
                HttpClient httpclient = new DefaultHttpClient();

                // Only requests[0] is sent and any further arguments are ignored. An empty array
                // throws into the catch below, which gives a null result.
                url = requests[0].getUrl();
                HttpPost httppost = new HttpPost(url);

                // The body is the request's toJSONString output. StringEntity without a charset
                // argument encodes it with its default charset.
                StringEntity se = new StringEntity(requests[0].toJSONString());
                httppost.setEntity(se);
                httppost.setHeader("Accept", "application/json");
                httppost.setHeader("Content-type", "application/json");
                // Timing starts just before execute, so it covers the round trip and the body read
                // but not building the request.
                long millis = System.currentTimeMillis();
                InputStream instream = httpclient.execute(httppost).getEntity().getContent();

                String result = null;

                // A null stream leaves result null, which the JSONObject constructor in
                // onPostExecute then cannot parse.
                if(instream != null){
                final int bufferLength = 1024;
                // available() only sizes the starting buffer. The loop reads 1024-byte chunks
                // until read returns -1, so the whole body is kept.
                ByteArrayOutputStream buf = new ByteArrayOutputStream(instream.available());

                int readBytes = -1;
                byte [] buffer = new byte[bufferLength];

                do{
                    readBytes = instream.read(buffer);
                    if(readBytes > -1){
                        buf.write(buffer, 0, readBytes);
                    }
                }while(readBytes > -1);
                // new String without a charset decodes with the platform default.
                result = new String(buf.toByteArray());
                buf.close();
                instream.close();
                }

                long millis_after = System.currentTimeMillis() - millis;
                // The elapsed milliseconds are formatted as a Date. For example, 1234 ms formats
                // as 00:01.234 in a whole-hour time zone.
                SimpleDateFormat sekon = new SimpleDateFormat("mm:ss.SSS");
                Date durasi = new Date(millis_after);

                lastExecutionTime = millis_after;
                    System.out.println("Receive time = " + lastExecutionTime);
                    System.out.println("Waktu eksekusi = " + sekon.format(durasi));

                selisihWaktu = sekon.format(durasi);
                    System.out.println("BIJINYA = " + selisihWaktu);
                dataRead = result;
            }catch(Exception e){
                System.out.println("Koneksinya ga dapat berjalan dengan baik brocing");
            }
            return dataRead;
            
	}

	@Override
	protected void onPostExecute(String result) {
		try {

			JSONObject jsonObject = new JSONObject(
					result);
                        System.out.println("babibu " + jsonObject);
			listener.responseReceived(jsonObject);

		} catch (Exception ex) {
			Logger.getLogger(HttpAsyncTask.class.getName()).log(Level.SEVERE, null, ex);
                        System.out.println("Koneksinya ga dapat berjalan dengan baik dong bro ");
			listener.responseError(0);
		}
	}
}
