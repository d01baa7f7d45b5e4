/*
 * Passes every call straight to HttpHelper.getEntity, so it has the same GET or form-POST
 * behaviour and the same IOException on a non-200 status.
 */
package com.galsalia.tv.hntvt.net;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

/**
 * 同HttpHelper.getEntity
 */
public class HttpUtils {

	/** method: 1 GET, 2 POST */
	public static HttpEntity getEntity(String url, List<NameValuePair> params, int method) throws IOException {
		return HttpHelper.getEntity(url, params, method);
	}
}
