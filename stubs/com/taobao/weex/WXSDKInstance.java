package com.taobao.weex;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.weex.common.WXRenderStrategy;

import java.util.Map;

/**
 * Stand-in for a Weex page instance (not served; the SDK's JS engine and layout are native
 * libraries that are not here). {@link #render} keeps the page's bundle and options and hands the
 * page's root view to the listener; an empty bundle is reported as a render error. No script runs,
 * so the root view stays empty.
 */
public class WXSDKInstance {
    private final Context context;
    private IWXRenderListener renderListener;
    private String pageName;
    private String template;
    private Map<String, Object> options;
    private View rootView;
    private boolean destroyed;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        renderListener = listener;
    }

    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData,
                       int width, int height, WXRenderStrategy flag) {
        if (destroyed) {
            return;
        }
        this.pageName = pageName;
        this.template = template;
        this.options = options;
        if (template == null || template.length() == 0) {
            if (renderListener != null) {
                renderListener.onException(this, "wx_render_err|-1", "empty bundle");
            }
            return;
        }
        rootView = new FrameLayout(context);
        if (renderListener != null) {
            renderListener.onViewCreated(this, rootView);
            renderListener.onRenderSuccess(this, width, height);
        }
    }




    /**
     * What a page's script does with {@code weex.requireModule(module)[method](args)}: a new instance of
     * the registered module, bound to this page, runs its {@code @JSMethod} of that name.
     */
    public void callModuleMethod(String module, String method, Object... args) throws Exception {
        Class<? extends com.taobao.weex.common.WXModule> type = WXSDKEngine.getModule(module);
        if (type == null) {
            throw new IllegalStateException("module not registered: " + module);
        }
        com.taobao.weex.common.WXModule instance = type.getDeclaredConstructor().newInstance();
        instance.mWXSDKInstance = this;
        for (java.lang.reflect.Method m : type.getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(com.taobao.weex.annotation.JSMethod.class)
                    && m.getParameterTypes().length == args.length) {
                m.invoke(instance, args);
                return;
            }
        }
        throw new NoSuchMethodException(module + "." + method);
    }

    public void onActivityCreate() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityDestroy() {
        destroy();
    }

    public void destroy() {
        destroyed = true;
        renderListener = null;
        rootView = null;
    }
}
