package org.fenvira.plugin.pa.http.translator;

import org.fenvira.core.msgbus.nodemsgdef.TMsgBody;
import org.fenvira.core.msgbus.nodemsgdef.TNodeMsg;
import org.fenvira.plugin.pa.http.httpmsg.HttpRequestMessage;
import org.fenvira.plugin.pa.http.httpmsg.HttpResponseMessage;

/** 
 * @instructions:
 * Implemented by the app: turns its request msg into an HTTP request, and the HTTP response
 * into its response msg (the request's msg id + 1).
 */
public abstract class BaseTranslator {

	public abstract HttpRequestMessage convertToHttpRequest(TNodeMsg nodemsg, String urlPath, String method);

	/**
	 * The returned body is the response msg, whose id is the request's id + 1: 1001 gives 1002 in
	 * the example.
	 */
	public abstract TMsgBody transToNodeMsgResponse(HttpResponseMessage httpResponse);
}
