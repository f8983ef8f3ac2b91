/*
 * Builds and shows a customized alert dialog from an inflated layout with an optional header, a
 * message or a custom view, and up to three text buttons. The Builder stores settings through
 * chained setters, then create inflates the layout, shows or hides each part according to which
 * settings were given, and sizes the window to a share of the screen width. The Builder itself
 * handles clicks on all three buttons, calling the matching listener and then dismissing the
 * dialog it built. show reuses a dialog from an earlier create, so settings changed afterwards
 * only take effect on a new create call.
 */
package com.cyvano.cet.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnoto.mediapicker.utils.ScreenUtils;
import com.cyvano.cet.R;

public class MyAlertDialog extends Dialog {

	public MyAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	public MyAlertDialog(Context context) {
		super(context);
	}

	/**
	 * Assigned only by Builder.create, so setMessage and setMessageColor need a dialog built
	 * through the Builder; otherwise msg is null.
	 */
	private TextView msg;

	public void setMessage(String realmessage) {
		// Always parses the text as HTML, whatever the Builder's isHtml setting was.
		msg.setText(Html.fromHtml(realmessage));
	}

	public void setMessageColor(int color) {
		msg.setTextColor(color);
	}

	/**
	 * Acts as the click listener for all three buttons and keeps the dialog it created, so the
	 * button listeners receive that dialog.
	 */
	public static class Builder implements android.view.View.OnClickListener {
		private Context context;
		public String title;
		public String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private String neutralButtonText;
		private float msgTextSize;
		public View mView;
		protected DialogInterface.OnClickListener positiveButtonClickListener;
		protected DialogInterface.OnClickListener negativeButtonClickListener;
		protected DialogInterface.OnClickListener neutralButtonClickListener;
		private boolean isLineHide;
		/**
		 * -1 means no icon.
		 */
		private int icon = -1;
		private boolean isCancel = true;
		private int gravity = Gravity.CENTER_HORIZONTAL;
		private int color1 = -1;// 按钮颜色
		private int color2 = -1, color3 = -1;// 按钮颜色
		/**
		 * The flags are needed because the color fields hold resolved color ints, where -1 is also
		 * a valid color (opaque white).
		 */
		private boolean hasColor1, hasColor2, hasColor3;
		public View layout;
		protected MyAlertDialog dialog;
		/**
		 * Number of sevenths of the screen width used when widthRatio is 0; the default 6 gives
		 * 1080 / 7 * 6 = 154 * 6 = 924 px on a 1080 px screen, with integer division first.
		 */
		private int width = 6;
		/**
		 * When nonzero, replaces width and is used as a fraction of the screen width.
		 */
		private float widthRatio = 0f;
		private boolean isHtml = true;
		/**
		 * -1 and -2 both fall back to the default style in create; -2 also changes which layout
		 * params are used.
		 */
		private int dialogTheme = -1;
		private int layoutBackgroundResource = -1;
		private int titleTxtColor = -1;
		private int messageTxtColor = -1;
		private boolean hasTitleTxtColor, hasMessageTxtColor;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setDialogTheme(int dialogTheme) {
			this.dialogTheme = dialogTheme;
			return this;
		}

		public Builder isHtml(boolean isHtml) {
			this.isHtml = isHtml;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Same effect as setPositiveButton but returns void, so it cannot be chained.
		 */
		public void positiveBtn(String text,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = text;
			this.positiveButtonClickListener = listener;
		}

		public void negativeBtn(String text, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = text;
			this.negativeButtonClickListener = listener;
		}

		public Builder setMessage(int message) {
			// The resource must hold plain text, because getText's result is cast to String.
			this.message = (String) context.getText(message);
			return this;
		}

		/**
		 * Size in pixels; 0, the default, keeps the layout's own size.
		 */
		public void setMsgTextSize(float size) {
			msgTextSize = size;
		}

		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setIcon(int resId) {
			this.icon = resId;
			return this;
		}

		public Builder setView(View view) {
			this.mView = view;
			return this;
		}

		/**
		 * Passing true hides the divider line in create.
		 */
		public Builder setLineVisible(boolean isHide) {
			this.isLineHide = isHide;
			return this;
		}

		/**
		 * 设置按钮颜色
		 */
		public Builder setButtonColor(int colorRes1, int colorRes2, int colorRes3) {
			if (colorRes1 != -1) {
				color1 = context.getResources().getColor(colorRes1);
				hasColor1 = true;
			}
			if (colorRes2 != -1) {
				color2 = context.getResources().getColor(colorRes2);
				hasColor2 = true;
			}
			if (colorRes3 != -1) {
				color3 = context.getResources().getColor(colorRes3);
				hasColor3 = true;
			}
			return this;
		}

		/**
		 * Set the positive button resource and it's listener
		 */
		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the neutral button resource and it's listener
		 */
		public Builder setNeutralButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.neutralButtonText = (String) context
					.getText(positiveButtonText);
			this.neutralButtonClickListener = listener;
			return this;
		}

		public Builder setNeutralButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.neutralButtonText = positiveButtonText;
			this.neutralButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button resource and it's listener
		 */
		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setCancelable(boolean isCancel) {
			this.isCancel = isCancel;
			return this;
		}

		/**
		 * 设置消息的对齐方式
		 */
		public Builder setGravity(int gravity) {
			this.gravity = gravity;
			return this;
		}

		/**
		 * 设置背景
		 */
		public Builder setLayoutBackgroundResource(int layoutBackgroundResource) {
			this.layoutBackgroundResource = layoutBackgroundResource;
			return this;
		}

		/**
		 * 设置标题颜色
		 */
		public Builder setTitleTxtColor(int titleTxtColor) {
			// Resolved from a color resource id immediately, so the stored value is a color int.
			this.titleTxtColor = context.getResources().getColor(titleTxtColor);
			hasTitleTxtColor = true;
			return this;
		}

		public Builder setMessageTxtColor(int messageTxtColor) {
			this.messageTxtColor = context.getResources().getColor(
					messageTxtColor);
			hasMessageTxtColor = true;
			return this;
		}

		@SuppressWarnings("deprecation")
		public MyAlertDialog create() {

			// -1 and -2 select the library default style.
			int theme = dialogTheme == -1 || dialogTheme == -2 ? R.style.Dialog : dialogTheme;
			dialog = new MyAlertDialog(context, theme);

			dialog.setCancelable(isCancel);
			// Touches outside never cancel, even when the dialog is cancelable.
			dialog.setCanceledOnTouchOutside(false);

			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
				}
			});
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					dialog.dismiss();
				}
			});

			layout = View.inflate(context, R.layout.myalertdialog, null);
			if (layoutBackgroundResource != -1) {
				layout.setBackgroundResource(layoutBackgroundResource);
			}
			LinearLayout header = (LinearLayout) layout
					.findViewById(R.id.dialog_header);
			View line = layout.findViewById(R.id.v_cut_line);
			View iconView = layout.findViewById(R.id.icon);
			TextView titleView = (TextView) layout.findViewById(R.id.title);
			// The message and content views are looked up by ids from the com.lxj.xpopup R class,
			// so the inflated layout must define them under those ids.
			dialog.msg = (TextView) layout.findViewById(com.lxj.xpopup.R.id.message);
			TextView positiveButton = (TextView) layout
					.findViewById(R.id.positiveButton);
			TextView neutralButton = (TextView) layout
					.findViewById(R.id.neutralButton);
			TextView negativeButton = (TextView) layout
					.findViewById(R.id.negativeButton);
			LinearLayout content = (LinearLayout) layout
					.findViewById(com.lxj.xpopup.R.id.content);
			if (isLineHide) {
				line.setVisibility(View.GONE);
			}

			// The header stays visible when either an icon or a title is present.
			if (icon == -1 && title == null) {
				header.setVisibility(View.GONE);
			} else {
				header.setVisibility(View.VISIBLE);
			}

			// set the title icon
			if (icon != -1) {
				iconView.setBackgroundResource(icon);

				iconView.setVisibility(View.VISIBLE);
			} else {

				// INVISIBLE keeps the icon's space in the header, unlike GONE.
				iconView.setVisibility(View.INVISIBLE);
			}
			if (title != null) {
				titleView.setVisibility(View.VISIBLE);
				titleView.setText(title);
				titleView.setGravity(Gravity.CENTER_HORIZONTAL);
			} else {
				titleView.setVisibility(View.INVISIBLE);
			}
			if (hasTitleTxtColor) {
				titleView.setTextColor(titleTxtColor);
			}
			// set the confirm button
			if (positiveButtonText != null) {
				positiveButton.setText(positiveButtonText);
				if (hasColor1) {
					positiveButton.setTextColor(color1);
				}
				positiveButton.setOnClickListener(this);
			} else {
				positiveButton.setVisibility(View.GONE);
			}
			// set the neutral button
			if (neutralButtonText != null) {
				neutralButton.setText(neutralButtonText);
				if (hasColor2) {
					neutralButton.setTextColor(color2);
				}
				neutralButton.setOnClickListener(this);
				neutralButton.setVisibility(View.VISIBLE);
			} else {
				neutralButton.setVisibility(View.GONE);
			}
			// set the cancel button
			if (negativeButtonText != null) {
				negativeButton.setText(negativeButtonText);
				if (hasColor3) {
					negativeButton.setTextColor(color3);
				}
				negativeButton.setOnClickListener(this);
			} else {
				negativeButton.setVisibility(View.GONE);
			}
			if (hasMessageTxtColor) {
				dialog.msg.setTextColor(messageTxtColor);
			}

			// The custom view is used only when no message is set, so giving both shows the
			// message; mView replaces every child of the content container.
			if (message != null) {
				dialog.msg.setVisibility(View.VISIBLE);
				dialog.msg.setText(isHtml ? Html.fromHtml(message) : message);
				// 设置消息的对齐方式
				dialog.msg.setGravity(gravity);
				// Lets a long message scroll inside its TextView.
				dialog.msg.setMovementMethod(ScrollingMovementMethod
						.getInstance());
				if (msgTextSize != 0) {
					dialog.msg.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							msgTextSize);

				}
			} else if (mView != null) {
				content.removeAllViews();
				content.addView(mView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}

			// With widthRatio 0 the width is width sevenths of the screen; otherwise it is the
			// ratio, e.g. 0.8 on a 1080 px screen gives 864 px, truncated to int. Height always
			// wraps content.
			if (widthRatio == 0) {
				if (dialogTheme != -2) {
					int width1 = ScreenUtils.getScreenWidth(context) / 7
							* width;
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
							width1, FrameLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
					// FrameLayout params carry the horizontal centering gravity; the theme -2
					// branch below uses plain params without it.
					dialog.setContentView(layout, layoutParams);
				} else {
					ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
							ScreenUtils.getScreenWidth(context) / 7 * width,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					dialog.setContentView(layout, layoutParams);
				}
			} else {
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
						(int) (ScreenUtils.getScreenWidth(context) * widthRatio),
						ViewGroup.LayoutParams.WRAP_CONTENT);
				dialog.setContentView(layout, layoutParams);
			}

			return dialog;
		}

		public Builder setWidth(int w) {
			width = w;
			return this;
		}

		public Builder setWidthRatio(float w) {
			widthRatio = w;
			return this;
		}

		/**
		 * Creates the dialog only on the first call; later calls show the same instance without
		 * applying newer builder settings.
		 */
		public MyAlertDialog show() {
			if (dialog == null) {
				dialog = create();
			}
			dialog.show();
			return dialog;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.positiveButton:
				if (positiveButtonClickListener != null) {
					positiveButtonClickListener.onClick(dialog,
							DialogInterface.BUTTON_POSITIVE);
				}
				if (dialog != null) {
					dialog.dismiss();
				}
				break;
			case R.id.neutralButton:
				if (neutralButtonClickListener != null) {
					neutralButtonClickListener.onClick(dialog,
							DialogInterface.BUTTON_NEUTRAL);
				}
				if (dialog != null) {
					dialog.dismiss();
				}
				break;
			case R.id.negativeButton:
				if (negativeButtonClickListener != null) {
					negativeButtonClickListener.onClick(dialog,
							DialogInterface.BUTTON_NEGATIVE);
				}
				if (dialog != null) {
					dialog.dismiss();
				}
				break;
			}
		}
	}

}
