/*
 * Builds themed dialogs from the single layout my_custom_dialog and wires their buttons to
 * caller-supplied listener interfaces. Each static factory creates the dialog and calls show, so
 * that onCreate inflates the layout. It then fills the title and content and sets click handlers,
 * because findViewById before show would find no views. The variants differ in which parts of the
 * shared layout they reveal, namely a text block, a scrolling text block, or phone and code
 * fields, and in whether the cancel button is hidden. Each factory returns the dialog after
 * showing it.
 */
package com.lorleza.android.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrevo.zhuanqian.Common;
import com.jalrevo.zhuanqian.R;

public class MyCustomDialog extends Dialog {


	/**
	 * Kept from the constructors; the static factories use their own context argument instead.
	 */
	Context context;

	public MyCustomDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public MyCustomDialog(Context context) {

		super(context);
		this.context = context;
	}

	/**
	 * Sets the content view that all factories depend on; it runs during the first show.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_custom_dialog);
	}

	/**
	 * content and both button labels must be non-null, since equals is called on them. Empty
	 * content leaves the content block as the layout has it. Custom labels apply only when both
	 * are non-empty: "Yes" with "" falls back to the ok and cancel string resources for both
	 * buttons.
	 */
	public static Dialog CustomDialog(Context context, String title,
			String content, String btnConfirmContent, String btnCancelContent,
			final OnOkCancelListener onOkCancelListener) {
		final MyCustomDialog myDialog = new MyCustomDialog(context,
				R.style.MyCustomDialog);
		myDialog.show();
		((TextView) myDialog.findViewById(R.id.tv_title)).setText(title);
		if (!content.equals("")) {
			myDialog.findViewById(R.id.ll_update).setVisibility(View.VISIBLE);// LinearLayout
			myDialog.findViewById(R.id.tv_update_content).setVisibility(
					View.VISIBLE);// 内容
			((TextView) myDialog.findViewById(R.id.tv_update_content))
					.setText(content);
		}
		// 如果设定了按钮文字（非空串），则换掉默认的按钮文字
		if (!btnConfirmContent.equals("")
				&& !btnCancelContent.equals("")) {
			((Button) myDialog.findViewById(R.id.btn_confirm))
					.setText(btnConfirmContent);
			((Button) myDialog.findViewById(R.id.btn_cancel))
					.setText(btnCancelContent);
		} else {
			((Button) myDialog.findViewById(R.id.btn_confirm))
					.setText(context.getString(R.string.ok));
			((Button) myDialog.findViewById(R.id.btn_cancel))
					.setText(context.getString(R.string.cancel));
		}
		myDialog.findViewById(R.id.btn_confirm)
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Confirm dismisses before calling onOk, while cancel calls onCancel
						// before dismissing.
						myDialog.dismiss();
						onOkCancelListener.onOk();
					}
				});
		myDialog.findViewById(R.id.btn_cancel).setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onOkCancelListener.onCancel();
						myDialog.dismiss();
					}
				});
		return myDialog;
	}

	public static Dialog CustomDialogPassword(Context context, String title,
			String hint, final GetPasswordListener getPasswordListener) {
		final MyCustomDialog myDialog = new MyCustomDialog(context,
				R.style.MyCustomDialog);

		// A failed show is only logged, and the view lookups below still run on the dialog.
		try {
			myDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

		((TextView) myDialog.findViewById(R.id.tv_title)).setText(title);
			final EditText et_phone = (EditText) myDialog
					.findViewById(R.id.et_phone);
			// When the logged-in user has a phone, it is filled in and the field is disabled, so
			// onCode and onOk receive that stored number.
			String phone=Common.getInstance().getLoginUser(context).getPhone();
			if (!CommonUtil.isNull(phone)) {
				et_phone.setText(Common.getInstance().getLoginUser(context)
						.getPhone());
				et_phone.setEnabled(false);
			}
			final EditText et_code = (EditText) myDialog.findViewById(R.id.et_code);
			// These inputs are made visible only here, so the other variants leave them as the
			// layout has them.
			et_phone.setVisibility(View.VISIBLE);
			myDialog.findViewById(R.id.ll_phone).setVisibility(View.VISIBLE);
			et_code.setVisibility(View.VISIBLE);

		myDialog.findViewById(R.id.btn_code).setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes the trimmed phone text and the tapped code button to the
						// listener; the dialog stays open.
						getPasswordListener.onCode(et_phone.getText()
								.toString().trim(), v);
					}
				});

		myDialog.findViewById(R.id.btn_confirm)
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						myDialog.dismiss();
						// Both values are trimmed, and the dialog is already dismissed when onOk
						// runs.
						getPasswordListener.onOk(et_phone.getText().toString()
								.trim(), et_code.getText().toString().trim());
					}
				});
		myDialog.findViewById(R.id.btn_cancel).setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						myDialog.dismiss();
						getPasswordListener.onCancel();
					}
				});
		return myDialog;
	}

	/**
	 * 仅显示确定按钮的对话框
	 * @param context
	 * @param title 标题
	 * @param content 内容
	 * @param onOkListener 确认按钮回调函数
	 * @return
	 */
	public static Dialog CustomDialogOk(Context context, String title,
			String content, final OnOkListener onOkListener) {
		final MyCustomDialog myDialog = new MyCustomDialog(context,
				R.style.MyCustomDialog);
		myDialog.show();
		((TextView) myDialog.findViewById(R.id.tv_title)).setText(title);
		if (!content.equals("")) {
			myDialog.findViewById(R.id.ll_update).setVisibility(View.VISIBLE);// LinearLayout
			myDialog.findViewById(R.id.tv_update_content).setVisibility(
					View.VISIBLE);// 内容
			((TextView) myDialog.findViewById(R.id.tv_update_content))
					.setText(content);
		}
		myDialog.findViewById(R.id.btn_confirm)
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						myDialog.dismiss();
						onOkListener.onOk();
					}
				});
		// GONE removes the cancel button from the layout as well as from view, leaving only
		// confirm.
		myDialog.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
		return myDialog;
	}

	/**
	 * Same as CustomDialogOk, except that the content goes into the scrolling container and its
	 * own text view rather than the ll_update block.
	 */
	public static Dialog CustomDialogScrollTextViewOk(Context context,
			String title, String content, final OnOkListener onOkListener) {
		final MyCustomDialog myDialog = new MyCustomDialog(context,
				R.style.MyCustomDialog);
		myDialog.show();
		((TextView) myDialog.findViewById(R.id.tv_title)).setText(title);
		if (!content.equals("")) {
			myDialog.findViewById(R.id.sv_customDialog)
					.setVisibility(View.VISIBLE);
			myDialog.findViewById(R.id.tv_content_liankuang).setVisibility(
					View.VISIBLE);
			((TextView) myDialog.findViewById(R.id.tv_content_liankuang))
					.setText(content);
		}
		myDialog.findViewById(R.id.btn_confirm)
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						myDialog.dismiss();
						onOkListener.onOk();
					}
				});
		myDialog.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
		return myDialog;
	}

	/**
	 * Callbacks for the two-button dialog. The listener must be non-null, because the click
	 * handlers call it without a check.
	 */
	public interface OnOkCancelListener {
		public void onOk();

		public void onCancel();
	}

	/**
	 * Callbacks for the phone-and-code dialog; onCode receives the tapped view along with the
	 * trimmed phone.
	 */
	public interface GetPasswordListener {
		public void onOk(String phone, String code);

		public void onCancel();

		/**
		 * 验证码回调
		 */
		public void onCode(String phone, View v);

	}

	/**
	 * Callback for the two confirm-only dialogs; it runs after the dialog is dismissed.
	 */
	public interface OnOkListener {
		void onOk();
	}
}
