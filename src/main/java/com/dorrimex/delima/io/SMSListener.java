/*
 * Single-method callback that hands its implementer one message text string.
 */
package com.dorrimex.delima.io;

public interface SMSListener {

	public void smsReceived( String messageText );
	
}
