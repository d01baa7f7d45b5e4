/*
 * Holds the outcome of one exchange as three strings set by the caller. result, msg and count are
 * kept as text with no checks.
 */
package com.galsalia.tv.hntvt.beans;

/**
 * The result of an exchange: result "0" ok, "1" failed.
 */
public class ShopExchange {
	private String result;
	private String msg;
	private String count;

	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
}
