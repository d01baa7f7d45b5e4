/*
 * Builds query strings from JSONObject parameters and runs blocking HTTP requests through Apache
 * HttpClient. Both doGet overloads append the URL-encoded query and go through get, which reads
 * the body that getEntity returns as UTF-8 text. The signed overload adds a sign parameter after
 * the other parameters. getEntity throws IOException for any status other than 200, so callers
 * only ever receive successful bodies.
 */
package com.galsalia.tv.hntvt.net;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import com.galsalia.tv.hntvt.tools.Utils;

/**
 * HTTP请求
 */
public class HttpHelper {

	public static final int METHOD_GET = 1;
	public static final int METHOD_POST = 2;

	/** GET url?k1=v1&k2=v2…，返回UTF-8文本 */
	public static String doGet(String url, JSONObject params) throws IOException {
		return get(url + query(params));
	}

	/** 同上，另加参数sign = MD5(k1=v1k2=v2…ac=密钥)，按signKeys的顺序 */
	public static String doGet(String url, JSONObject params, List<String> signKeys) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (String k : signKeys) {
			// The signing input uses raw values in signKeys order, with no separators or encoding,
			// and a key missing from params adds "k=" with an empty value; for signKeys [b,a] and
			// params {a:1,b:2} the input starts "b=2a=1".
			sb.append(k).append('=').append(params.optString(k));
		}
		String q = query(params);
		// When params are non-empty the query already starts with "?", so sign is joined with "&";
		// otherwise sign opens the query itself.
		return get(url + (q.length() == 0 ? "?" : q + "&") + "sign=" + Utils.MD5(sb + "ac=YOUR_SIGN_SECRET"));
	}

	/** method: 1 GET, 2 POST(表单，UTF-8) */
	public static HttpEntity getEntity(String url, List<NameValuePair> params, int method) throws IOException {
		HttpUriRequest request;
		if (method == METHOD_POST) {
			HttpPost post = new HttpPost(url);
			if (params != null) {
				post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			}
			request = post;
		} else {
			request = new HttpGet(url);
		}
		HttpResponse response = new DefaultHttpClient().execute(request);
		int code = response.getStatusLine().getStatusCode();
		if (code != 200) {
			throw new IOException("HTTP " + code + " " + url);
		}
		return response.getEntity();
	}

	private static String get(String url) throws IOException {
		return EntityUtils.toString(getEntity(url, null, METHOD_GET), "UTF-8");
	}

	private static String query(JSONObject params) throws IOException {
		if (params == null || params.length() == 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (Iterator<String> it = params.keys(); it.hasNext();) {
			String k = it.next();
			sb.append(sb.length() == 0 ? '?' : '&').append(URLEncoder.encode(k, "UTF-8")).append('=')
					.append(URLEncoder.encode(params.optString(k), "UTF-8"));
		}
		return sb.toString();
	}
}
