/*
 * A parsed HTTP response: its status code, headers looked up regardless of case, and the raw body
 * bytes.
 */
package org.fenvira.plugin.pa.http.httpmsg;

import java.util.Map;
import java.util.TreeMap;

public class HttpResponseMessage {
	public int status = 0;
	// header names are not case-sensitive
	public Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	public byte[] body = null;

	public String getHeader(String name) {
		return headers.get(name);
	}
}
