/*
 * Base activity that runs network tasks and manages the dialogs around them. executeNetTask
 * attaches two shared listeners, so a task's loading type decides whether a loading dialog is
 * shown and dismissed, and JSON results reach onJsonResult or onJsonArrayResult only while the
 * activity is not finishing. Dialogs go through pendingFragments: onSaveInstanceState creates the
 * list, dialogs requested while it exists are queued, and onResume shows them and drops the list.
 * onResume also shows a one-time security dialog stored in preferences, and the class keeps the
 * font scale at the default on create, on configuration change and on every getResources call.
 */
package com.mivaro.mobile;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.mivaro.detect.service.DetectHandler;
import com.mivaro.mobile.module.BaseModule;
import com.mivaro.mobile.components.dialog.CustomDialog;
import com.mivaro.mobile.components.dialog.LoadingDialog;
import com.mivaro.mobile.components.dialog.SuningDialogFragment;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonArrayTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.service.base.SuningService;
import com.mivaro.service.ebuy.service.base.event.EventBusSubscriber;
import com.mivaro.service.ebuy.service.base.event.ExitAppEvent;
import com.mivaro.service.ebuy.service.base.event.UserEvent;
import com.mivaro.service.ebuy.service.statistics.StatisticsActivity;
import com.mivaro.service.ebuy.service.user.LoginListener;
import com.mivaro.service.ebuy.service.user.UserService;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现了联网的基类
 * 
 * 
 */
public abstract class SuningNetworkActivity extends StatisticsActivity implements
        EventBusSubscriber {

	/**
	 * Set in onDestroy; isFinishing also reports true once this is set, so late task results and
	 * dialogs are ignored after destruction.
	 */
	private boolean destroyed;

	protected final String className = getClass().getSimpleName();
	private List<LoginListener> loginListeners;

	/** 网络请求中的加载框 */
	private LoadingDialog.Controller loadingController;
	/** 推迟显示的对话框 */
	private List<SuningDialogFragment> pendingFragments;
	
	/**
	 * Read from the intent extra "source" in onCreate; values 1, 2 and 7 make finish open page
	 * 100001 first.
	 */
	protected int source;// 启动来源
	private boolean resumed = false;// 界面可视状态
	/**
	 * True until the first onWindowFocusChanged call, so onFirstWindowFocus runs once per
	 * onCreate.
	 */
	private boolean firstFocus = true;// 第一次回到前段

	/**
	 * Loading type 0 shows no dialog at all; type 2 shows it on start and dismisses it on cancel
	 * but leaves it up on finish. A type 1 task, for example, shows on start and dismisses on
	 * finish.
	 */
	private SuningNetTask.LifecycleCallbacks lifecycleCallbacks = new SuningNetTask.LifecycleCallbacks() {

		@Override
		public <T> void onStart(SuningNetTask<T> task) {
			if (task.getLoadingType() == 0) {
				return;
			}
			showLoadingView(task.isLoadingCancelable());
		}

		@Override
		public <T> void onCanceled(SuningNetTask<T> task) {
			if (task.getLoadingType() == 0) {
				return;
			}
			dismissLoading();
		}

		@Override
		public <T> void onFinished(SuningNetTask<T> task) {
			if (task.getLoadingType() == 0 || task.getLoadingType() == 2) {
				return;
			}
			dismissLoading();
		}
	};

	/**
	 * Drops results once the activity is finishing or destroyed, then routes them by task type.
	 */
	private SuningNetTask.OnResultListener resultListener = new SuningNetTask.OnResultListener() {

		@Override
		public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
			if (isFinishing()) {
				return;
			}
			if (task instanceof SuningJsonTask) {
				onJsonResult((SuningJsonTask) task, result);
			}
			if (task instanceof SuningJsonArrayTask) {
				onJsonArrayResult((SuningJsonArrayTask) task, result);
			}
		}
	};

    @Override
    protected void onCreate(Bundle saveInstance) {
    	super.onCreate(saveInstance);
     
    	
    	destroyed = false;
    	if (getIntent() != null) {
    		// If reading the extra throws, the error is logged and source stays 0.
    		try {
				source = getIntent().getIntExtra("source", 0);
			} catch (Exception e) {
				SuningLog.e("SuningActivity getIntExtra", e);
			}
    	}
    	firstFocus = true;

    	// Created here because dispatchTouchEvent passes every touch event to it.
    	detectHandler = new DetectHandler(this);
		// 设置app全局字体为默认大小
		Resources resources = getResources();
		// A Configuration reset to defaults and applied with updateConfiguration brings the font
		// scale back to 1 for these resources.
		Configuration configuration = new Configuration();
		configuration.setToDefaults();
		// 完成配置设置
		try {
			resources.updateConfiguration(configuration, resources.getDisplayMetrics());
		} catch (ClassCastException e) {
			// 某些机型上updateConfiguration()可能抛出类型转换异常
			SuningLog.e("Resources.updateConfiguration", e);
		}
    }

    @Override
    protected void onResume() {
    	super.onResume();
		resumed = true;
		// The list is non-null only after onSaveInstanceState. Fragments queued since then are
		// shown now, skipping any already added, and the list is set to null so later dialogs show
		// at once.
		if (pendingFragments != null) {
			// 显示所有推迟的Fragment
			for (SuningDialogFragment fragment : pendingFragments) {
				if (!fragment.isAdded()) {
					fragment.show(getFragmentManager(), fragment.getName());
				}
			}
			pendingFragments.clear();
			pendingFragments = null;
		}
		// Runs after the queue is flushed, so its dialog is shown directly rather than queued.
		handleSecureCheck();
    }

    @Override
    protected void onPause() {
    	resumed = false;
        super.onPause();
    }
    @Override
    protected void onDestroy() {
    	destroyed = true;
    	super.onDestroy();
    }
    @Override
    public boolean isFinishing() {
    	// Extends the framework check so that code guarded by isFinishing also stops after
    	// onDestroy.
    	return destroyed || super.isFinishing();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	// After super saves state, a new empty list signals showOrQueueFragment and
    	// showLoadingDialog to queue dialogs until onResume flushes them.
    	super.onSaveInstanceState(outState);
		// 表明挂起，推迟显示dialog，这样才能避免onSaveInstanceState()之后的异常
		pendingFragments = new ArrayList<>();
    }
    
    private static boolean defaultFlag = true;
    private DetectHandler detectHandler;
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
    	try {
			 // Touch events go to detectHandler before normal dispatch. If either call throws, the
			 // exception is logged and the event is reported as not consumed.
			 detectHandler.invoke(event);
			 return super.dispatchTouchEvent(event);
		} catch (Exception e) {
			SuningLog.e("dispatchTouchEvent exception", e);
		}
       return false;
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is offered to shouldInterceptBack, not key repeats; returning
		// true consumes it.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0
				&& shouldInterceptBack()) {
			return true;
		}
			return super.onKeyDown(keyCode, event);
	}
    
    @Override
    public void finish() {
		// Sources 1, 2 and 7 open page 100001 before the activity closes; any other source just
		// finishes.
		if (source == 1 || source == 2 || source == 7) {
			BaseModule.openPage(this, 0, 100001, null);
		}
		super.finish();
    }
    
    
    // 页面统计代码，子类必须实现这个方法用于初始化页面统计信息
    public abstract String getStatisticsPageName();

	public final String getPagerStatistics() {
		return getStatisticsPageName();
	}
			public void onSuningEvent(ExitAppEvent event){
		// Resetting source first keeps finish from opening page 100001 while the app exits.
		source = 0;
		finish();
	}

	public void onSuningEvent(UserEvent event) {
		// Only login and login-cancel events are handled; any other user event returns here.
		if (event.getEventType() != UserEvent.TYPE_LOGIN && event.getEventType() != UserEvent.TYPE_LOGIN_CANCEL) {
			return;
		}

		if (loginListeners == null || loginListeners.isEmpty()) {
			return;
		}

		// The code is 3 when the user is still not logged in after the event and 1 when they are.
		// For example, a cancelled login that leaves isLoggedIn false gives each listener 3.
		int resultCode = 3;
		if (isLoggedIn()) {
			resultCode = 1;
		}

		for (LoginListener listener : loginListeners) {
			if (listener == null) {
				continue;
			}
			listener.onLoginResult(resultCode);
		}
		// Cleared after notifying, so each registered listener is called for one login event only;
		// null entries are skipped above.
		loginListeners.clear();
	}

	/**
	 * 获取用户是否登录
	 */
	public boolean isLoggedIn() {
		UserService service = getUserService();
		// With no user service registered, the user counts as logged out.
		if (service != null) {
			return service.isLogin();
		} else {
			return false;
		}
	}
	// ********************************* 模块服务 *********************************************
	/**
	 * 获取模块Service
	 *
	 * @param name
	 * @return 可能返回null
	 */
	public SuningService getService(String name) {
		return BaseModule.getService(name);
	}

	/**
	 * 获取用户模块Service
	 *
	 * @return 可能返回null
	 */
	public UserService getUserService() {
		// Looks up the service registered as "user"; a null lookup stays null through the cast, so
		// callers must check it.
		return (UserService) getService("user");
	}

	// ************************************** 联网功能 *********************************************
	/**
	 * 执行网络任务：加载框随任务显示和关闭，结果交给onJsonResult/onJsonArrayResult
	 */
	public final void executeNetTask(SuningNetTask task) {
		if (task == null) {
			return;
		}
		// Both listeners are set before execute so that the start callback can show the loading
		// dialog.
		task.setLifecycleCallbacks(lifecycleCallbacks);
		task.setOnResultListener(resultListener);
		task.execute();
	}

	public void onJsonResult(SuningJsonTask task, SuningNetResult result) {
	}

	public void onJsonArrayResult(SuningJsonArrayTask task, SuningNetResult result) {
	}

	/**
	 * 显示默认的加载框，子类可以调用来显示加载框从而可以覆写
	 */
	public void showLoadingView(boolean isLoadingCancelable) {
		showLoadingDialog(isLoadingCancelable, new LoadingDialog.OnBackPressedListener() {

			@Override
			public void onBackPressed() {
				// 如果未拦截返回键,默认finish()
				if (!shouldInterceptBack()) {
					// Pressing back on the loading dialog closes the activity unless a subclass
					// intercepts back.
					finish();
				}
			}
		});
	}

	/**
	 * 加载框返回事件，子类可以覆写这个方法来控制返回键
	 */
	protected boolean shouldInterceptBack() {
		return false;
	}

	/**
	 * 显示加载框
	 *
	 * @param isLoadingCancelable
	 *            用户能否取消加载框
	 * @param listener
	 *            back键监听器
	 */
	public void showLoadingDialog(boolean isLoadingCancelable, LoadingDialog.OnBackPressedListener listener) {
		if (isFinishing()) {
			return;
		}
		// The controller is made once and keeps the back listener from the first call; later calls
		// reuse it and only update cancelability.
		if (loadingController == null) {
			loadingController = new LoadingDialog.Controller();
			loadingController.setOnBackPressedListener(listener);
		}
		loadingController.getLoadingDialg().setCancelable(isLoadingCancelable);

		// Finishing is checked again before showing. After onSaveInstanceState the dialog is
		// queued instead, and the contains check queues it at most once.
		if (isFinishing()) {
			SuningLog.e("activity isFinishing, showLoadingView canceled");
		} else if (pendingFragments == null) {
			loadingController.show(getFragmentManager());
		} else if (!pendingFragments.contains(loadingController.getLoadingDialg())) {
			pendingFragments.add(loadingController.getLoadingDialg());
		}
	}

	/**
	 * 隐藏加载框，子类可以调用这个方法隐藏加载框
	 */
	public void dismissLoading() {
		// Does nothing after onDestroy, or if no loading dialog was ever created.
		if (!destroyed && loadingController != null) {
			// Removing the dialog from the queue keeps one that was never shown from appearing on
			// the next resume.
			if (pendingFragments != null) {
				pendingFragments.remove(loadingController.getLoadingDialg());
			}
			loadingController.dismiss();
		}
	}

	/**
	 * 显示确认框，子类可以调用
	 *
	 * @param title
	 * @param message
	 * @param leftText
	 * @param leftClick
	 * @param rightText
	 * @param rightClick
	 */
	@SuppressWarnings("ConstantConditions")
	public void showConfirmDialog(CharSequence title, CharSequence message, CharSequence leftText, View.OnClickListener leftClick,
			CharSequence rightText, View.OnClickListener rightClick) {
		// Confirm dialogs are always created as not cancelable.
		showCustomDialog(title, message, false, leftText, leftClick, rightText, rightClick);
	}

	/**
	 * 显示自定义dialog
	 */
	public void showCustomDialog(CharSequence title, CharSequence message, boolean isCancelable,
			CharSequence leftText, View.OnClickListener leftClick, CharSequence rightText, View.OnClickListener rightClick) {
		CustomDialog dialog = new CustomDialog.Builder()
				.setTitle(title)
				.setMessage(message)
				.setLeftButton(leftText, leftClick)
				.setRightButton(rightText, rightClick).setCancelable(isCancelable).create();
		showOrQueueFragment(dialog);
	}

	/**
	 * 显示或者等待合适时机显示Fragment
	 *
	 * @param fragment
	 */
	public void showOrQueueFragment(SuningDialogFragment fragment) {
		// A finishing activity drops the fragment. Between onSaveInstanceState and onResume it is
		// queued; otherwise it is shown at once under its own name.
		if (isFinishing()) {
			return;
		}
		if (pendingFragments != null) {
			pendingFragments.add(fragment);
		} else {
			fragment.show(getFragmentManager(), fragment.getName());
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		
		//字体缩放不是默认值时，通过getResources()恢复默认配置
		if(newConfig.fontScale != 1){
			getResources();
		}
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public Resources getResources(){
		Resources res = super.getResources();
			
		//设置app全局字体为默认大小
		//如果字体为默认大小，我们不插手，否则恢复为默认配置
		if(res.getConfiguration().fontScale != 1){
			Configuration c = new Configuration();
			c.setToDefaults();
			res.updateConfiguration(c, res.getDisplayMetrics());
		}
		return res;
	}
	
	/**
	 * 在onResume中调用，检查是否需要显示安全检测弹窗
	 */
	public void handleSecureCheck() {
		int sucureCheck = SuningSP.getInstance().getPreferencesVal(
				"sucureType", 0);
		// Type 0, also the default when the preference is unset, means no check is pending.
		if (sucureCheck == 0) {
			return;
		}
		String sucureCheckUrl = SuningSP.getInstance().getPreferencesVal(
				"sucureUrl", "");
		showSecureDialog(sucureCheckUrl, sucureCheck);
		// Both preferences are reset right after the dialog is requested, so it appears on one
		// resume only.
		SuningSP.getInstance()
				.putPreferencesVal("sucureType", 0);
		SuningSP.getInstance().putPreferencesVal(
				"sucureUrl", "");
	}

	// 终端防护弹窗
	private void showSecureDialog(final String secureCheckUrl,
			final int secureCheckType) {
		CharSequence cfLText = "", c2RText ="", c3MText = "";
		// Types 1 and 2 pick different texts; any other nonzero type shows a dialog with empty
		// texts.
		if (secureCheckType == 1) {
			cfLText = getText(R.string.secure_check_dialog_confirm);
			c2RText = getText(R.string.secure_check_dialog_cancel);
			c3MText = getText(R.string.dialog_msg_go2secure_check);
		} else if (secureCheckType == 2) {
			cfLText = getText(R.string.logon_fail_dialog_confirmbtn_hint);
			c2RText = getText(R.string.app_dialog_cancel);
			c3MText = getText(R.string.logon_fail_dialog_content_hint);
		}
		// The left button gets the cancel-side text and a click listener with an empty body. The
		// right button opens page 110001 with the stored URL under "background".
		showConfirmDialog(null, c3MText, c2RText, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		}, cfLText, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle args = new Bundle();
				args.putString("background",
						secureCheckUrl);
				BaseModule.openPage(SuningNetworkActivity.this, 0,
						110001, args);
			}
		});
	}
    /**
     * 当页面首次获取焦点时调用，子类可以覆写此方法，做一些动画的处理
     */
	 protected void onFirstWindowFocus() {
    }
    
	 
	 @Override
    public void onWindowFocusChanged(boolean hasFocus) {
		 super.onWindowFocusChanged(hasFocus);
		 // Only the first focus change after onCreate calls the hook, whether focus was gained or
		 // lost.
		 if (firstFocus) {
			onFirstWindowFocus();
			firstFocus = false;
		 }
    }
}
