/*
 * A protocol adapter that carries node messages to the node server as HTTP over one NodeSocket.
 * sendMsg() finds the HttpRequestMap for the message id, translates the message into an HTTP
 * request, connects on first need and writes the request bytes. On each call, active() first runs
 * the timeout check when the timer has expired. It then reads any received response, finds its
 * mapping through the RequestPath header, and translates it into a message body. Finally it posts
 * that body to the Handler that NodeMsgWrapper holds for the request id, then drops that handler.
 */
package org.fenvira.android.serviceinterface.pa;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.fenvira.android.serviceinterface.wrapper.FenviRaCoreWrapper;
import org.fenvira.android.serviceinterface.wrapper.NodeMsgWrapper;
import org.fenvira.core.msgbus.nodemsgdef.TMsgBody;
import org.fenvira.core.msgbus.nodemsgdef.TNodeMsg;
import org.fenvira.core.msgbus.nodetransport.INodeChunksBuffer;
import org.fenvira.core.msgbus.nodetransport.NodeSocket;
import org.fenvira.core.msgbus.nodetransport.TCode;
import org.fenvira.core.pam.PA;
import org.fenvira.core.util.NodeSimpleTimer;
import org.fenvira.plugin.pa.http.config.HttpRequestMap;
import org.fenvira.plugin.pa.http.config.HttpRequestMapConfig;
import org.fenvira.plugin.pa.http.handler.HttpResponseParser;
import org.fenvira.plugin.pa.http.httpmsg.HttpRequestMessage;
import org.fenvira.plugin.pa.http.httpmsg.HttpResponseMessage;
import org.fenvira.plugin.pa.http.httpmsg.HttpSocketChunksBuffer;
import org.fenvira.plugin.pa.http.translator.BaseTranslator;

public class PaHttpClient extends PA {
	
	private NodeSocket mSocket;
	private String mServerAddr;
	private int mServerPort;
	/**
	 * Send and receive buffers of 1,024,000 bytes each, shared across calls and cleared before
	 * each reuse.
	 */
	private TCode mSendCode = new TCode(1024*1000);
	private TCode mRecvCode = new TCode(1024*1000);
	
	private HttpRequestMapConfig mHttpRequestMapConfig;
	private String mLogTag;
	
	private NodeSimpleTimer mTimer;
	private HttpTimeoutHandler mHttpTimeoutHandler;
	/**
	 * Timer period, also passed to the timeout check as the elapsed seconds, so the two stay in
	 * step only while both use this constant.
	 */
	private static final int TIMER_VALUE = 2;
	
	public PaHttpClient() {
		
		mHttpRequestMapConfig = HttpRequestMapConfig.instance();

		mSocket = new NodeSocket();
		// The socket is set not to use its head and receives into an HTTP chunk buffer of
		// 10,240,000 bytes.
		INodeChunksBuffer chunksBuffer = new HttpSocketChunksBuffer(1024*1000*10);
		mSocket.setNeedWithHead(false);
		mSocket.setRecvChunksBuffer(chunksBuffer);
		// Address and port are read once here, so later changes in the app context do not reach
		// this client.
		mServerAddr = FenviRaCoreWrapper.instance().getAppContextWrapper().getNodeServerAddr();
		mServerPort = FenviRaCoreWrapper.instance().getAppContextWrapper().getNodeServerPort();
		
		mLogTag = "fenvira";
		
		mTimer = new NodeSimpleTimer(TIMER_VALUE);
		mHttpTimeoutHandler = new HttpTimeoutHandler();
		
		// Starting the timer here puts the first timeout check one period after construction.
		mTimer.start();
	}
	
	public void active() {
		
		// Restarting only after expiry means the check runs at most once per period, however often
		// active() is called.
		if(mTimer.timeOut())
		{
			mHttpTimeoutHandler.doForEach(TIMER_VALUE);
			mTimer.start();
		}
		
		// socket state 0: not connected
		if(mSocket.getSocketState() == 0)
			return;
		
		// Get the response from nodesrv through the socket
		mRecvCode.clear();
		// A false return is logged as an error, while true with a length of zero just means
		// nothing arrived yet.
		boolean rt = mSocket.receive(mRecvCode);
		if(!rt)
		{
			Log.e(mLogTag, "Error in PaHttpClient.active(): receive no msg from the server.");
			return;
		}
		if(mRecvCode.length <= 0)
			return;
		
		Log.d(mLogTag, "Received code through nodesocket. length: " + mRecvCode.length);
		
		// parse the http response msg and convert to tnodemsg object
		HttpResponseMessage httpResponse;
		httpResponse = HttpResponseParser.parse(mRecvCode.content, mRecvCode.length);
		if(httpResponse == null)
		{
			Log.e(mLogTag, "ERROR in PaHttpClient.active(): parse and create a httpReponse object failed.");
			return;
		}
		
		// Get RequestMap from the http response msg and then convert to nodemsg object
		String requestPath = httpResponse.getHeader("RequestPath");
		// The response is matched to its request only through this header, so a response without
		// it cannot be routed.
		if(requestPath == null)
		{
			Log.e(mLogTag, "ERROR in PaHttpClient.active(): can not find RequestPath header in httpResponse.");
			return;
		}
		
		HttpRequestMap requestMap;
		requestMap = mHttpRequestMapConfig.requestMapsByPath.get(requestPath);
		if(requestMap == null)
		{
			Log.e(mLogTag, "ERROR in PaHttpClient.active(): Cannot find httpRequestMap for RequestPath: " + requestPath);
			return;
		}
		
		// Convert to nodemsg object from the http response
		BaseTranslator translator = requestMap.translator.getTranslator(requestMap.msgId);
		if( translator == null)
		{
			Log.e(mLogTag, "ERROR in PaHttpClient.active(): requestMap.translator.getTranslator() ERROR: Cannot find Translator for msgID: " + requestMap.msgId);
			return;
		}

		TMsgBody response;
		// A null here means the translator could not build a message body from the HTTP response.
		response = translator.transToNodeMsgResponse(httpResponse);
		if(response == null)
		{
			// Response ids are logged as the request id plus one.
			Log.e(mLogTag, "ERROR in PaHttpClient.active(): translator.transToNodeMsgResponse() ERROR: Convert to nodemsg response failed for msgID: " + (requestMap.msgId+1));
			return;
		}
		
		//Get the handler for this msgname and send the message to the Activity
		Message m = new Message();
		m.what = 0;
		m.obj = response;
		// Handlers are keyed by the request id, not the response id. The entry is removed below
		// whether or not one was found, so each registration serves a single response.
		Handler handler = NodeMsgWrapper.instance().getHandler(requestMap.msgId);
		if(handler != null)
		{
			handler.sendMessage(m);
			Log.i(mLogTag, "Get the handler for response msg " + (requestMap.msgId + 1) + " success and send the message to notify the Activity to handle.");
		}
		else
		{
			Log.e(mLogTag, "Get the handler failed for response msg " + (requestMap.msgId + 1));
		}
		
		// Then delete the handler in the NodeMsgWrapper
		NodeMsgWrapper.instance().remove(requestMap.msgId);
		
		return;
	}
	
	public boolean sendMsg(TNodeMsg nodemsg) {
		
		boolean rt = true;

		Log.d(mLogTag, "---- Entering the PaHttpClient.sendMsg() now...");

		// If not exist in the HttpRequestMapConfig, means config error, need check
		HttpRequestMap requestMap;
		// A missing map means the id was never configured, so nothing is sent.
		requestMap = mHttpRequestMapConfig.requestMapsByMsgId.get(nodemsg.msgId);

		if(requestMap == null)
		{
			Log.e(mLogTag, "ERROR in PaHttpClient.sendMsg(): Cannot find httpRequestMap for msgID: " + nodemsg.msgId);
			return false;
		}

		// Get the msg translator and translate to http msg
		BaseTranslator translator = requestMap.translator.getTranslator(nodemsg.msgId);
		if( translator == null)
		{
			Log.e(mLogTag, "ERROR in PaHttpClient.sendMsg(): requestMap.translator.getTranslator() failed: Cannot find Translator for msgID: " + nodemsg.msgId);
			return false;
		}
		HttpRequestMessage httpRequest;
		// The request is built from the configured URL path and method, not from the node message
		// alone.
		httpRequest = translator.convertToHttpRequest(nodemsg, requestMap.urlPath, requestMap.method);
		if(httpRequest == null)
		{
			Log.e(mLogTag, "ERROR in PaHttpClient.sendMsg(): translator.convertToHttpRequest failed for msgID: " + nodemsg.msgId);
			return false;
		}

		// send the msg to the server through socket, connecting first if not connected
		if(mSocket.getSocketState() == 0)
		{
			// Connects on first need. A failed connect drops this message and returns false, and
			// the next send tries to connect again.
			if(!connectToServer())
			{
				Log.e(mLogTag, "ERROR in PaHttpClient.sendMsg(): connect to the server failed.");
				return false;
			}
		}

		// The socket is open, we can send the message to server now.
		Log.i(mLogTag, "The socket is connected and now get the pdu to send.");
		
		mSendCode.clear();

		// A false result here means the request could not be turned into bytes, and sendMsg
		// returns false without touching the socket.
		if(httpRequest.getPdu(mSendCode))
		{
			Log.i(mLogTag, "Getting the  http request pdu succeed and now send the code to socket.");
			
			// Send the request msg to the fenvira server.
			rt = mSocket.send(mSendCode);

			if(rt == true)
			{
				Log.i(mLogTag, "Ok! Sending the http request " + requestMap.urlPath + " " + nodemsg.msgId + " to the fenvira server succeed.");
			}
			else
			{
				Log.i(mLogTag, "Ok! Sending the http request " + requestMap.urlPath + " " + nodemsg.msgId + " to the fenvira server failed.");
			}
		}
		else
		{
			Log.i(mLogTag, "Getting the http request pdu failed.");
			rt = false;
		}
		
		return rt;
	}
	
	private boolean connectToServer() {
		
		// Uses the address and port read in the constructor; success means only that openAsClient
		// returned true.
		if(mSocket.openAsClient(mServerAddr, mServerPort))
		{
			Log.i(mLogTag, "Connecting to the node server " + mServerAddr + ":" + mServerPort + " succeed.");
			return true;
		}
		else
		{
			Log.e(mLogTag, "Connecting to the node server " + mServerAddr + ":" + mServerPort + " failed.");
			return false;
		}

	}
	
}
