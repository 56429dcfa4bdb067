/*
 * A ToggleButton that also reports each click's resulting on or off state to one optional
 * listener.
 */
package com.renrobex.jukebox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/**
 * 开关按钮：点击切换开/关，并通过checkedChange报告新的状态.
 */
public class SwitchButton extends ToggleButton {

	public interface OnCheckedChangeListener {
		void checkedChange(boolean isChecked);
	}

	private OnCheckedChangeListener listener;

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		// The ToggleButton toggles during performClick, so isChecked() below already gives the new
		// state.
		boolean handled = super.performClick();
		if (listener != null) {
			listener.checkedChange(isChecked());
		}
		return handled;
	}
}
