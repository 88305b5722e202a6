/*
 * Base fragment that runs network tasks the same way as the base activity but leaves its loading
 * dialog to the host activity. executeNetTask attaches shared listeners: loading type 0 shows
 * nothing, and type 2 keeps the dialog open on finish. Results reach onJsonResult or
 * onJsonArrayResult only while the fragment is added and attached. The fragment registers with the
 * event bus in onCreate and unregisters in onDestroy, forwards message events to onMessageEvent,
 * and asks the host activity to run its security check on each resume.
 */
package com.mivaro.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.mivaro.mobile.module.BaseModule;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonArrayTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.service.ebuy.service.base.SuningService;
import com.mivaro.service.ebuy.service.base.event.EventBusProvider;
import com.mivaro.service.ebuy.service.base.event.EventBusSubscriber;
import com.mivaro.service.ebuy.service.base.event.ExitAppEvent;
import com.mivaro.service.ebuy.service.base.event.MessageEvent;
import com.mivaro.service.ebuy.service.base.event.UserEvent;
import com.mivaro.service.ebuy.service.statistics.StatisticsFragment;
import com.mivaro.service.ebuy.service.user.UserService;

/**
 * 实现联网的基类
 * 
 * 
 */
public abstract class SuningNetworkFragment extends StatisticsFragment implements EventBusSubscriber {

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with unregister in onDestroy; the onSuningEvent overloads receive events between
		// the two calls.
		EventBusProvider.register(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Skipped when the host activity lacks the expected base type, since getSuningActivity
		// then returns null.
		if (getSuningActivity() != null) {
			getSuningActivity().handleSecureCheck();
		}
	}

	@Override
	public void onDestroy() {
		EventBusProvider.unregister(this);
		super.onDestroy();
	}

	private SuningNetTask.LifecycleCallbacks lifecycleCallbacks = new SuningNetTask.LifecycleCallbacks() {

		@Override
		public <T> void onStart(SuningNetTask<T> task) {
			if (task.getLoadingType() == 0) {
				return;
			}
			showLoading(task.isLoadingCancelable());
		}

		@Override
		public <T> void onFinished(SuningNetTask<T> task) {
			if (task.getLoadingType() == 0
					|| task.getLoadingType() == 2) {
				return;
			}
			dismissLoading();
		}

		@Override
		public <T> void onCanceled(SuningNetTask<T> task) {
			if (task.getLoadingType() == 0) {
				return;
			}
			dismissLoading();
		}
	};
	private SuningNetTask.OnResultListener resultListener = new SuningNetTask.OnResultListener() {

		@Override
		public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
			// Results that arrive after the fragment is removed or detached are dropped, so the
			// handlers can rely on a host activity.
			if (!isAdded() || isDetached()) {
				return;
			}
			// Unlike the activity's listener, else-if here lets at most one handler run.
			if (task instanceof SuningJsonTask) {
				onJsonResult((SuningJsonTask) task, result);
			} else if (task instanceof SuningJsonArrayTask) {
				onJsonArrayResult((SuningJsonArrayTask) task, result);
			}
		}
	};

	/**
	 * 执行网络任务：加载框随任务显示和关闭，结果交给onJsonResult/onJsonArrayResult
	 */
	public final void executeNetTask(SuningNetTask task) {
		if (task == null) {
			return;
		}
		task.setLifecycleCallbacks(lifecycleCallbacks);
		task.setOnResultListener(resultListener);
		task.execute();
	}

	/**
	 * 子类处理结果时候使用，同onJsonArrayResult
	 */
	public void onJsonResult(SuningJsonTask task, SuningNetResult result) {
	}

	/**
	 * 子类处理结果时候使用
	 */
	public void onJsonArrayResult(SuningJsonArrayTask task, SuningNetResult result) {
	}

	/**
	 * 显示loading框
	 * 
	 * @param isLoadingCancelable
	 *            能否取消
	 */
	public void showLoading(boolean isLoadingCancelable) {
		// A fragment that is not resumed shows no loading dialog. dismissLoading has no such
		// check, so it still closes one.
		if (!isResumed()) {
			return;
		}
		SuningBaseActivity activity = getSuningActivity();
		if (activity != null) {
			activity.showLoadingView(isLoadingCancelable);
		}
	}

	/**
	 * 终止loading框
	 */
	public void dismissLoading() {
		SuningBaseActivity activity = getSuningActivity();
		if (activity != null) {
			activity.dismissLoading();
		}
	}

	public final SuningBaseActivity getSuningActivity() {
		Activity activity = getActivity();
		// instanceof is false for null, so a fragment with no activity also gets null.
		if (activity instanceof SuningBaseActivity) {
			return (SuningBaseActivity) activity;
		}
		return null;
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
		return (UserService) getService("user");
	}

	/**
	 * 处理消息事件
	 *
	 * @param event
	 */
	public void onSuningEvent(MessageEvent event) {
		// Subclasses override onMessageEvent; ExitAppEvent and UserEvent are ignored here.
		onMessageEvent(event);
	}

	protected void onMessageEvent(MessageEvent event) {
	}

	/**
	 * Returns an empty page name unless a subclass overrides it.
	 */
	public String getPagerStatistics() {
		return "";
	}

	public void onSuningEvent(ExitAppEvent event) {

	}

	public void onSuningEvent(UserEvent event) {

	}

}
