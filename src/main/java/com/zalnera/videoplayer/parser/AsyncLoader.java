/*
 * Abstract SAX DefaultHandler base sharing one static Context across subclasses.
 */
package com.zalnera.videoplayer.parser;

import android.content.Context;

import org.xml.sax.helpers.DefaultHandler;

public abstract class AsyncLoader<Params, Result> extends DefaultHandler {
    public static Context context;
}
