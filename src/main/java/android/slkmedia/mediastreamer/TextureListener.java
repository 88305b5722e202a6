/*
 * Empty interface that CameraTextureView implements and accepts as a listener.
 */
package android.slkmedia.mediastreamer;

public interface TextureListener
{
}
