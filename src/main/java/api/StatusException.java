/*
 * Checked exception carrying a Status, with a message built from its code and text.
 */
package api;

import com.google.android.gms.common.api.Status;

public class StatusException extends Exception {
	
	protected final Status status;

	public StatusException(Status status) {
		super(buildMessage(status));
		this.status = status;
	}
	
	// Formats the message as "<status code>: <status message>".
	private static String buildMessage(Status status) {
		int statusCode = status.getStatusCode();
		// A null status message becomes empty, so a code of 8 yields "8: " instead of "8: null".
		String statusMessage = status.getStatusMessage() != null ? status.getStatusMessage() : "";
		return new StringBuilder(String.valueOf(statusMessage).length() + 13).append(statusCode).append(": ").append(statusMessage).toString();
	}
}
