/*
 * Manages one EGL10 display, an OpenGL ES 2 context and at most one window surface built on a
 * SurfaceTexture. initialize must come first; attachSurface, detachSurface, swapBuffers and
 * terminate return quietly before it, and the two flags make repeated calls harmless. Once
 * attached, the surface is current on the calling thread, so GL drawing and swapBuffers target
 * that SurfaceTexture. terminate tears everything down so that initialize can start over.
 */
package android.slkmedia.mediaplayer.egl;

import android.graphics.SurfaceTexture;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EglHelper {

    private EGL10 egl;
    private EGLContext context;
    private EGLDisplay display;
    private EGLSurface surface;
    private EGLConfig config;
    /**
     * Set by initialize and cleared by terminate.
     */
    private boolean initialized;
    /**
     * True only between a successful attachSurface and the next detachSurface, which prevents a
     * second window surface from being created.
     */
    private boolean surfaceAttached;

    /**
     * Turns an EGL error code into its constant name for exception messages; an unlisted code such
     * as 12345 comes out as "0x3039".
     */
    private String eglErrorName(int code) {
        switch (code) {
            case EGL10.EGL_SUCCESS:
                return "EGL_SUCCESS";
            case EGL10.EGL_NOT_INITIALIZED:
                return "EGL_NOT_INITIALIZED";
            case EGL10.EGL_BAD_ACCESS:
                return "EGL_BAD_ACCESS";
            case EGL10.EGL_BAD_ALLOC:
                return "EGL_BAD_ALLOC";
            case EGL10.EGL_BAD_ATTRIBUTE:
                return "EGL_BAD_ATTRIBUTE";
            case EGL10.EGL_BAD_CONFIG:
                return "EGL_BAD_CONFIG";
            case EGL10.EGL_BAD_CONTEXT:
                return "EGL_BAD_CONTEXT";
            case EGL10.EGL_BAD_CURRENT_SURFACE:
                return "EGL_BAD_CURRENT_SURFACE";
            case EGL10.EGL_BAD_DISPLAY:
                return "EGL_BAD_DISPLAY";
            case EGL10.EGL_BAD_MATCH:
                return "EGL_BAD_MATCH";
            case EGL10.EGL_BAD_NATIVE_PIXMAP:
                return "EGL_BAD_NATIVE_PIXMAP";
            case EGL10.EGL_BAD_NATIVE_WINDOW:
                return "EGL_BAD_NATIVE_WINDOW";
            case EGL10.EGL_BAD_PARAMETER:
                return "EGL_BAD_PARAMETER";
            case EGL10.EGL_BAD_SURFACE:
                return "EGL_BAD_SURFACE";
            // EGL10 has no constant for EGL_CONTEXT_LOST, so its raw value is matched.
            case 0x300E:
                return "EGL_CONTEXT_LOST";
            default:
                return "0x" + Integer.toHexString(code);
        }
    }

    /**
     * Asks for at most one matching config. The array named version receives the match count, so
     * null means nothing matched, while a failed call throws with the EGL error name.
     */
    private EGLConfig chooseConfig() {
        int[] version = new int[1];
        EGLConfig[] configs = new EGLConfig[1];
        int[] pa = configAttributes();
        if (!egl.eglChooseConfig(display, pa, configs, configs.length, version)) {
            throw new IllegalArgumentException(
                    "Failed to choose config:" + eglErrorName(egl.eglGetError()));
        }
        if (version[0] > 0) {
            return configs[0];
        }
        return null;
    }

    /**
     * Key/value pairs ending with EGL_NONE: an ES 2 renderable config with 8 bits per RGBA channel
     * and no depth or stencil buffer.
     */
    private int[] configAttributes() {
        return new int[]{
                EGL10.EGL_RENDERABLE_TYPE, 4 /* OPENGL_ES2 */,
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_DEPTH_SIZE, 0,
                EGL10.EGL_STENCIL_SIZE, 0,
                EGL10.EGL_NONE
        };
    }

    /**
     * Returns at once if already initialized; otherwise it sets up the default display, chooses a
     * config and creates an ES 2 context shared with no other context.
     */
    public void initialize() {
        if (initialized) {
            return;
        }
        egl = (EGL10) EGLContext.getEGL();
        display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        egl.eglInitialize(display,new int[2]);
        config = chooseConfig();
        // 0x3098: EGL_CONTEXT_CLIENT_VERSION, requesting an ES 2 context
        context = egl.eglCreateContext(display, config,
                EGL10.EGL_NO_CONTEXT, new int[]{0x3098, 2, 0x3038});
        initialized = true;
        Log.d("EGL", "Egl_Initialize");
    }

    public void initAndAttach(SurfaceTexture surfaceTexture) {
        initialize();
        attachSurface(surfaceTexture);
    }

    /**
     * Destroys only the window surface; the context stays alive, so a new SurfaceTexture can be
     * attached later.
     */
    public void detachSurface() {
        if (!initialized){
            return;
        }
        if (!surfaceAttached){
            return;
        }
        egl.eglDestroySurface(display, surface);
        surface = null;
        surfaceAttached = false;
        Log.d("EGL", "Egl_DetachFromSurfaceTexture");
    }

    /**
     * Any failure to create or bind the surface is printed and cleaned up, and surfaceAttached
     * stays false, so a later call can retry.
     */
    public void attachSurface(SurfaceTexture surfaceTexture) {
        if (!initialized){
            return;
        }
        if (surfaceAttached){
            return;
        }

        surface = egl.eglCreateWindowSurface(display, config, surfaceTexture, null);
        try {
            if (surface == null || surface == EGL10.EGL_NO_SURFACE) {
                throw new RuntimeException("GL error:" + eglErrorName(egl.eglGetError()));
            }

            if (!egl.eglMakeCurrent(display, surface, surface, context)) {
                throw new RuntimeException("GL Make current Error" + eglErrorName(egl.eglGetError()));
            }
        }catch(Exception e){
            e.printStackTrace();
            if (surface != null && surface != EGL10.EGL_NO_SURFACE) {
                egl.eglDestroySurface(display, surface);
            }
            surface = null;
            return;
        }

        surfaceAttached = true;
        Log.d("EGL", "Egl_AttachToSurfaceTexture");
    }

    public void swapBuffers(){
        if (!initialized){
            return;
        }
        if (!surfaceAttached){
            return;
        }

        egl.eglSwapBuffers(display,surface);
    }

    /**
     * Unbinds the context from the calling thread first, so the surface and context destroyed next
     * are not in use; initialized is then cleared so initialize can run again.
     */
    public void terminate() {
        if (!initialized){
            return;
        }
        egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        detachSurface();
        egl.eglDestroyContext(display, context);
        egl.eglTerminate(display);
        initialized = false;
        Log.d("EGL", "Egl_Terminate");
    }

}
