/*
 * A lazily created singleton that loadConfig() fills. Each request map is indexed both by msgId
 * and by urlPath, so it can be found by either key.
 */
package org.fenvira.plugin.pa.http.config;

import android.util.Log;

import java.io.BufferedReader;
import java.util.HashMap;
import java.util.Map;

import org.fenvira.plugin.pa.http.translator.ITranslatorFactory;

/** 
 * @instructions:
 * The request maps of httprequest-map.conf, one a line: msgId method urlPath translatorClass.
 * Blank lines and lines that start with # are skipped.
 */
public class HttpRequestMapConfig {
	private static HttpRequestMapConfig _instance = null;
	public Map<Integer, HttpRequestMap> requestMapsByMsgId = new HashMap<Integer, HttpRequestMap>();
	public Map<String, HttpRequestMap> requestMapsByPath = new HashMap<String, HttpRequestMap>();

	public static synchronized HttpRequestMapConfig instance() {
		if (null == _instance) {
			_instance = new HttpRequestMapConfig();
		}
		return _instance;
	}

	public boolean loadConfig(BufferedReader br) {
		try {
			String line;
			while ((line = br.readLine()) != null) {
				line = line.trim();
				// The line is trimmed first, so whitespace-only lines and indented comments are
				// skipped as well.
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				String[] fields = line.split("\\s+");
				HttpRequestMap requestMap = new HttpRequestMap();
				requestMap.msgId = Integer.parseInt(fields[0]);
				requestMap.method = fields[1];
				requestMap.urlPath = fields[2];
				// The named class must implement ITranslatorFactory and have a no-argument
				// constructor.
				requestMap.translator = (ITranslatorFactory) Class.forName(fields[3]).getDeclaredConstructor().newInstance();
				// A repeated msgId or path replaces the earlier map in that index only.
				requestMapsByMsgId.put(requestMap.msgId, requestMap);
				requestMapsByPath.put(requestMap.urlPath, requestMap);
			}
			return true;
		} catch (Exception e) {
			Log.e("fenvira", "HttpRequestMapConfig.loadConfig() failed: " + e);
			return false;
		}
	}
}
