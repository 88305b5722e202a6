/*
 * Empty marker interface; implementing it adds no methods.
 */
package com.zalnera.videoplayer;

public interface VideoViewCallback
{
}
