/*
 * Empty Activity subclass that adds no behaviour of its own.
 */
package com.galsalia.tv.hntvt.framework;

import android.app.Activity;

public class BasicActivity extends Activity {

}
