package com.dorrimex.delima.io;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;

/**
 * Receives android.provider.Telephony.SMS_RECEIVED (declared in the manifest) and hands the text
 * of the message to the screen that last called setListener. The screens pick the code out of
 * the text themselves.
 */
public class SmsReceiver extends BroadcastReceiver {

	private static SMSListener listener;

	public static void setListener(SMSListener smsListener) {
		listener = smsListener;
	}

	/** Called by a screen as it goes, so that no later message reaches it. */
	public static void removeListener(SMSListener smsListener) {
		if (listener == smsListener) {
			listener = null;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		if (listener == null || extras == null || extras.get("pdus") == null) {
			return;
		}
		Object[] pdus = (Object[]) extras.get("pdus");
		String format = extras.getString("format");
		// A long SMS arrives as several parts, joined here into one text.
		StringBuilder text = new StringBuilder();
		for (Object pdu : pdus) {
			SmsMessage message = (format != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					? SmsMessage.createFromPdu((byte[]) pdu, format)
					: SmsMessage.createFromPdu((byte[]) pdu);
			if (message != null) {
				text.append(message.getMessageBody());
			}
		}
		listener.smsReceived(text.toString());
	}
}
