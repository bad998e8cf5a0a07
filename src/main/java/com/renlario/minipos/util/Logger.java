/*
 * Static wrappers over android.util.Log for four levels; each writes only while DEBUG is true and
 * prefixes the tag.
 */
package com.renlario.minipos.util;

import android.util.Log;

public class Logger {
	public static final boolean DEBUG = true;
	/**
	 * Joined to each caller's tag, so a tag of "Sale" logs as "MiniPOS_Sale".
	 */
	public static final String _PRE = "MiniPOS_";
    
    public static void i(final String tag, final String msg)
    {
    	if (DEBUG)
    		Log.i(_PRE + tag, msg);
    }
    
    public static void d(final String tag, final String msg)
    {
    	if (DEBUG)
    		Log.d(_PRE + tag, msg);
    }
    
    public static void e(final String tag, final String msg)
    {
    	if (DEBUG)
    		Log.e(_PRE + tag, msg);
    }
    
    public static void v(final String tag, final String msg)
    {
    	if (DEBUG)
    		Log.v(_PRE + tag, msg);
    }

}
