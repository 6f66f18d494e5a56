/*
 * One configured request: its msgId, HTTP method, URL path and translator factory.
 */
package org.fenvira.plugin.pa.http.config;

import org.fenvira.plugin.pa.http.translator.ITranslatorFactory;

public class HttpRequestMap {
	// the request's msg id
	public int msgId = 0;
	public String method = null;
	public String urlPath = null;
	public ITranslatorFactory translator = null;
}
