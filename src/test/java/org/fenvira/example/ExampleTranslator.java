/*
 * This one object is both the factory and the only translator, and it serves msg id 1001 only. Any
 * other id gets null.
 */
package org.fenvira.example;

import org.fenvira.core.msgbus.nodemsgdef.TMsgBody;
import org.fenvira.core.msgbus.nodemsgdef.TNodeMsg;
import org.fenvira.plugin.pa.http.httpmsg.HttpRequestMessage;
import org.fenvira.plugin.pa.http.httpmsg.HttpResponseMessage;
import org.fenvira.plugin.pa.http.translator.BaseTranslator;
import org.fenvira.plugin.pa.http.translator.ITranslatorFactory;

// The example app's translator: the request's coded bytes go as the body, the answer's body is the response.
public class ExampleTranslator extends BaseTranslator implements ITranslatorFactory {

	public BaseTranslator getTranslator(int msgId) {
		return msgId == 1001 ? this : null;
	}

	public HttpRequestMessage convertToHttpRequest(TNodeMsg nodemsg, String urlPath, String method) {
		// size() gives the exact coded length, so body holds just the length-prefixed text.
		byte[] body = new byte[nodemsg.msgBody.size()];
		nodemsg.msgBody.encode(body, 0);
		return new HttpRequestMessage(method, urlPath, body);
	}

	public TMsgBody transToNodeMsgResponse(HttpResponseMessage httpResponse) {
		// Any status other than 200 yields no response.
		if (httpResponse.status != 200)
			return null;
		ExampleText response = new ExampleText.Response();
		// The HTTP body must itself be a length-prefixed string, as the server in HttpServiceTest
		// writes it.
		response.decode(httpResponse.body, 0);
		return response;
	}
}
