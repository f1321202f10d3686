/*
 * Collects query pairs in insertion order and renders them as a URL query for NetClient.get.
 */
package com.jy.func.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** Ordered query parameters; a null value is left out. */
public class NetParams {

	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		if (value != null) {
			params.put(key, value);
		}
	}

	/**
	 * Form-encodes each key and value as UTF-8, so uid "u 1" gives uid=u+1; empty params give "".
	 */
	String toQuery() {
		StringBuilder query = new StringBuilder();
		try {
			for (Map.Entry<String, String> param : params.entrySet()) {
				query.append(query.length() == 0 ? "" : "&")
						.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// Java guarantees UTF-8 support, so this never runs.
			throw new AssertionError(e);
		}
		return query.toString();
	}
}
