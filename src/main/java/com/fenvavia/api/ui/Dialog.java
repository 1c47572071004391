package com.fenvavia.api.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.text.Html;
import android.text.Spanned;

import com.fenvavia.api.R;

/**
 * The Class Dialog.
 */
public final class Dialog {

	/**
	 * Message box.
	 * 
	 * @param context
	 *            the context
	 * @param message
	 *            the message
	 * @param btOk
	 *            the bt ok
	 */
	public static final void MessageBox(Context context, String message,
			int btOk) {

		// Only this overload wraps the context in R.style.AlertDialog. The other two use the
		// caller's own theme.
		new AlertDialog.Builder(new ContextThemeWrapper(context,
				R.style.AlertDialog))
				.setMessage(message)

				.setPositiveButton(btOk, new DialogInterface.OnClickListener() {
					// The listener is empty because AlertDialog closes itself when a button is
					// clicked.
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create().show();
	}

	/**
	 * Message box.
	 * 
	 * @param context
	 *            the context
	 * @param icon
	 *            the icon
	 * @param title
	 *            the title
	 * @param message
	 *            the message
	 * @param btOk
	 *            the bt ok
	 */
	public static final void MessageBox(Context context, int icon, int title,
			String message, int btOk) {

		new AlertDialog.Builder(context)
				.setIcon(icon)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(btOk, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create().show();

	}

	/**
	 * Message box html.
	 * 
	 * @param context
	 *            the context
	 * @param icon
	 *            the icon
	 * @param title
	 *            the title
	 * @param message
	 *            the message
	 * @param btOk
	 *            the bt ok
	 */
	@SuppressWarnings("deprecation")
    public static final void MessageBoxHtml(Context context, int icon,
			int title, CharSequence message, int btOk) {

		try {
			Spanned htmlSpan;
			// FROM_HTML_MODE_LEGACY exists only from API 24 (N). Older releases need the
			// one-argument form.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
				htmlSpan = Html.fromHtml(message.toString(),
						Html.FROM_HTML_MODE_LEGACY);
			} else {
				htmlSpan = Html.fromHtml(message.toString());
			}

			new AlertDialog.Builder(context)
					.setIcon(icon)
					.setTitle(title)
					.setMessage(htmlSpan)

					.setPositiveButton(btOk,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create().show();

		} catch (Exception e) {
			// Any failure only logs the trace, and nothing is shown to the user.
			e.printStackTrace();
		}
	}
}
