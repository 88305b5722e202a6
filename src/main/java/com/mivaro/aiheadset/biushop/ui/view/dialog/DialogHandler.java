package com.mivaro.aiheadset.biushop.ui.view.dialog;

import android.app.Dialog;
import android.os.Bundle;

/**
 * 1.功能 {@link #createDialog()} 创建dialog
 *                {@link #prepareDialog(Dialog)} 设置展示内容
 *          2.回收重生后恢复 {@link #saveState(Bundle, int)} 保存状态
 *                                {@link #restoreState(Bundle, int)} 恢复状态
 *          3.bundle {@link #resetBundle()}
 *                    {@link #readFromBundle()}
 *
 */
public interface DialogHandler {

	/**
	 * Implementations get the id DialogHelper assigns, so several handlers can save into one
	 * Bundle without their keys clashing.
	 */
	public abstract Dialog createDialog();

	public abstract void prepareDialog(Dialog dialog);

	public abstract void restoreState(Bundle savedInstanceState, int id);

	public abstract void readFromBundle();

	public abstract void saveState(Bundle outState, int id);

	public abstract Bundle resetBundle();

}
