/*
 * Builds a centered dialog from the qy_dialog layout and starts its image's frame animation once
 * the window gains focus. createDialog stores the new instance in a static field.
 * onWindowFocusChanged, setTitile and setMessage all act on or return that stored instance rather
 * than this, so only the most recently created dialog is tracked.
 */
package com.renrobex.jukebox.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;

import com.renrobex.jukebox.activity.R;
import com.renrobex.jukebox.interfaces.IConstants;

public class DialogByQY extends Dialog implements IConstants {

	private static DialogByQY dialog = null;

	private Context context = null;

	public DialogByQY(Context context) {
		super(context);
		this.context = context;
	}

	public DialogByQY(Context context, int theme) {
		super(context, theme);
	}

	public static DialogByQY createDialog(Context context) {
		dialog = new DialogByQY(context, R.style.QY_Dialog);
		dialog.setContentView(R.layout.qy_dialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;

		return dialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (dialog == null) {
			return;
		} else {

			ImageView ivQy = (ImageView) dialog.findViewById(R.id.qy_dialog_img);
			// The image's background must be an AnimationDrawable, or this cast throws.
			AnimationDrawable animationDrawable = (AnimationDrawable) ivQy.getBackground();
			animationDrawable.start();
		}

	}

	public DialogByQY setTitile(String strTitle) {
		return dialog;
	}

	public DialogByQY setMessage(String strMessage) {
		return dialog;
	}
}
