/*
 * Callback that BFragment invokes when the user picks a different city.
 */
package com.galsalia.tv.hntvt.module.bao;

public interface BaoChangeListener
{
	public void baoChange();
}
