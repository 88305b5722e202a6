/*
 * Base for serializable data models. It carries an error code and a message, and makes every
 * subclass define toString. deepClone copies the whole object graph by writing it to an in-memory
 * byte stream and reading it back.
 */
package com.zalnera.videoplayer.model;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public abstract class BaseModel implements Serializable
{

	private static final long serialVersionUid = 1L;
	private int errorCode;
	private String message;
	
	/**
	 * Returns a new object graph equal to this one, which the caller must cast to the concrete
	 * subclass. If any field reachable from this object is not Serializable, or reading fails, the
	 * exception is only logged and null is returned, so callers must check for null.
	 */
	public Object deepClone() {
    	Object copy = null;
        
    	ObjectOutputStream oo = null;
    	ObjectInputStream oi = null;
    	ByteArrayOutputStream bo = null;
    	ByteArrayInputStream bi = null;
    	
        try {
        	bo = new ByteArrayOutputStream();
            oo = new ObjectOutputStream(bo);
            oo.writeObject(this);
            // The input stream is built from the finished byte array, so it can only be created
            // after writeObject has written the whole graph.
            bi = new ByteArrayInputStream(bo.toByteArray());
            oi = new ObjectInputStream(bi);
            copy = oi.readObject();
        } catch (Exception e) {
            Log.e("pptv_sdk", "deepClone failed: " + e.toString());
        } finally {
        	// Each stream is closed inside its own try block, so a failing close is logged without
        	// skipping the remaining closes or replacing the result.
        	if (oi != null) {
                try {
    				oi.close();
    			} catch (Exception e) {
    				Log.e("pptv_sdk", "oi.close failed: " + e.toString());
    			}
            }
        	if (bi != null) {
                try {
                	bi.close();
    			} catch (Exception e) {
    				Log.e("pptv_sdk", "bi.close failed: " + e.toString());
    			}
            }
        	if (oo != null) {
                try {
                	oo.close();
    			} catch (Exception e) {
    				Log.e("pptv_sdk", "oo.close failed: " + e.toString());
    			}
            }
        	if (bo != null) {
                try {
                	bo.close();
    			} catch (Exception e) {
    				Log.e("pptv_sdk", "bo.close failed: " + e.toString());
    			}
            }
        }
        
        return copy;
    }
	
	/**
	 * Re-declaring toString as abstract forces every concrete model to supply its own text form
	 * instead of inheriting Object's.
	 */
	@Override
	public abstract String toString();

	public int getErrorCode()
	{
		return errorCode;
	}

	public String getMessage()
	{
		return message;
	}

	public void setErrorCode(int errorCode)
	{
		this.errorCode = errorCode;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}
}
