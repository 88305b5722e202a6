/*
 * A single connection-step card: a frame-cycling image, a title, tip lines and a "done" checkbox
 * that enables the next-step button. Tapping the done background toggles the checkbox, and the
 * checkbox's change handler enables or disables next-step, so next is enabled only while the box
 * is checked. setStepInfo fills the card from a DeviceGroup, and the caller attaches its own
 * next-step click listener.
 */
package com.mivaro.bluetooth.ui.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mivaro.bluetooth.R;
import com.mivaro.cloud.device.DeviceGroup;

import java.util.List;

public class ConnectionStepView extends ConstraintLayout {
	private FrameImageView stepImage;
	private TextView tipsText;
	private CheckBox doneCheckBox;
	private TextView nextStepText;
    private TextView titleText;

	private DeviceGroup stepInfo;

	public ConnectionStepView(Context context) {
		super(context);
		initView();
	}

	public ConnectionStepView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ConnectionStepView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.layout_connection_step, this, true);
		stepImage = (FrameImageView) findViewById(R.id.fiv_step);
        titleText = (TextView) findViewById(R.id.tv_step_title);
		tipsText = (TextView) findViewById(R.id.tv_tips);
		doneCheckBox = (CheckBox) findViewById(R.id.cb_step_done);
		nextStepText = (TextView) findViewById(R.id.tv_next_step);

		// Both the background area and the checkbox lead to onDoneChecked, so next-step stays in
		// step with the checkbox.
		findViewById(R.id.view_step_done_bg).setOnClickListener(v -> onDoneBgClick(v));
		doneCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onDoneChecked(buttonView, isChecked));
	}

	private void onDoneBgClick(View view) {
		doneCheckBox.setChecked(!doneCheckBox.isChecked());
	}

	private void onDoneChecked(CompoundButton button, boolean checked) {
		nextStepText.setEnabled(checked);
	}

	public void setOnNextClickListener(OnClickListener listener) {
		nextStepText.setOnClickListener(listener);
	}

	/**
	 * The display order becomes the frame interval and the product ids become the image URLs; the
	 * interval is set before the URLs so it is already in place when the frames reload.
	 */
	public void setStepInfo(DeviceGroup info) {
		this.stepInfo = info;
		stepImage.setInterval(info.getDisplayOrder());
		stepImage.setImageUrls(info.getProductIds());
        titleText.setText(info.getTitle());
		// The model ids are shown as the tip lines.
		tipsText.setText(joinTips(info.getModelIds()));
	}

	/**
	 * Joins with newlines and no trailing one: ["a", "b"] gives "a\nb", one item gives it
	 * unchanged, an empty list gives "".
	 */
	private String joinTips(List<String> tips) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < tips.size(); i++) {
			String s = tips.get(i);
			builder.append(s);
			if (i < tips.size() - 1) {
				builder.append('\n');
			}
		}
		return builder.toString();
	}
}
