package libs.mjn.prettydialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the PrettyDialog library, which no package registry serves: only the members this
 * app calls, written from its callers. A plain dialog showing a tinted icon, a title and one button
 * per addButton; colours are colour resource ids.
 */
public class PrettyDialog extends Dialog {
	private Context context;
	private LinearLayout layout;
	private ImageView icon;
	private TextView title;
	private Typeface typeface;

	public PrettyDialog(Context context) {
		super(context);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = dp(16);
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setPadding(pad, pad, pad, pad);
		layout.setMinimumWidth(dp(280));
		layout.setBackgroundColor(Color.WHITE);
		icon = new ImageView(context);
		layout.addView(icon, new LinearLayout.LayoutParams(dp(64), dp(64)));
		title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		title.setTextSize(18);
		title.setTextColor(Color.BLACK);
		title.setPadding(0, pad, 0, pad);
		// Wrapping its width lets a long title take as many lines as it needs.
		layout.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
	}

	public PrettyDialog setIcon(int drawable, int colour, final PrettyDialogCallback callback) {
		icon.setImageResource(drawable);
		icon.setColorFilter(context.getResources().getColor(colour), PorterDuff.Mode.SRC_IN);
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onClick();
			}
		});
		return this;
	}

	public PrettyDialog setTitle(String text) {
		title.setText(text);
		return this;
	}

	public PrettyDialog setTitleColor(int colour) {
		title.setTextColor(context.getResources().getColor(colour));
		return this;
	}

	public PrettyDialog addButton(String text, int textColour, int backgroundColour,
			final PrettyDialogCallback callback) {
		Button button = new Button(context);
		button.setText(text);
		button.setTextColor(context.getResources().getColor(textColour));
		button.setBackgroundColor(context.getResources().getColor(backgroundColour));
		if (typeface != null)
			button.setTypeface(typeface);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onClick();
			}
		});
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = dp(8);
		layout.addView(button, params);
		return this;
	}

	/** Turns the window's open/close animation on or off. */
	public PrettyDialog setAnimationEnabled(boolean enabled) {
		getWindow().setWindowAnimations(enabled ? android.R.style.Animation_Dialog : 0);
		return this;
	}

	/** Applies to the title and every button, including buttons added later. */
	public PrettyDialog setTypeface(Typeface typeface) {
		this.typeface = typeface;
		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			if (child instanceof TextView)
				((TextView) child).setTypeface(typeface);
		}
		return this;
	}

	private int dp(int value) {
		return Math.round(value * context.getResources().getDisplayMetrics().density);
	}
}
