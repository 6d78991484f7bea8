/*
 * Asks a yes-or-no question in a modal pop-up and reports the answer through two click listeners.
 * The yes button calls yesButtonListener, while the no button and the close image call
 * noButtonListener. Any other dismissal also calls noButtonListener from the dismiss handler. A
 * button press calls its listener once, and the hasClickedButton flag keeps the dismiss handler
 * from adding a second call.
 */
package com.cyrator.infection.free.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrator.infection.free.R;

public class RatingPopUpDialog extends Dialog {

	/**
	 * Set by the close, yes and no buttons so that the dismiss handler does not call noButtonListener
	 * again.
	 */
	private boolean hasClickedButton = false;
	
	public RatingPopUpDialog(Context context) {
		super(context);
	}

	/**
	 * Either listener may be null; each call site checks it before calling it.
	 */
	public RatingPopUpDialog(Context context, String title, String message, final View.OnClickListener yesButtonListener,
							   final View.OnClickListener noButtonListener) {

		super(context);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Outside touches do not dismiss, so the dialog ends through a button, the close image or
		// the back key.
		this.setCanceledOnTouchOutside(false);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		View dialog = inflater.inflate(R.layout.rating_dialog,
				null);

		Typeface boldTypeface = Typeface.createFromAsset(context.getAssets(), "JosefinSans-Bold.ttf");
		Typeface normalTypeface = Typeface.createFromAsset(context.getAssets(), "JosefinSans-SemiBold.ttf");

		TextView txt = (TextView) dialog
				.findViewById(R.id.rating_dialog_title_text);
		txt.setTypeface(boldTypeface);
		if(title != null)
			txt.setText(title);

		txt = (TextView) dialog
				.findViewById(R.id.rating_dialog_context_txt);
		txt.setTypeface(normalTypeface);
		if(message != null)
			txt.setText(message);

		ImageView close = (ImageView) dialog.findViewById(R.id.rating_dialog_close_btn);
		// The close image counts as a no answer, but noButtonListener receives the close view, not
		// the no button.
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(noButtonListener!= null)
					noButtonListener.onClick(view);
				// Set before dismiss(), so the flag is already true whenever the dismiss handler
				// runs.
				hasClickedButton = true;
				RatingPopUpDialog.this.dismiss();
			}
		});
		
		Button yes = (Button) dialog.findViewById(R.id.rating_dialog_yes_button);
		yes.setTypeface(boldTypeface);
		yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(yesButtonListener!= null)
					yesButtonListener.onClick(v);
				hasClickedButton = true;
				RatingPopUpDialog.this.dismiss();
			}
		});
		
		// Final so the dismiss handler can pass this button to noButtonListener as the clicked
		// view.
		final Button no = (Button) dialog.findViewById(R.id.rating_dialog_no_button);
		no.setTypeface(boldTypeface);
		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(noButtonListener!= null)
					noButtonListener.onClick(v);
				hasClickedButton = true;
				RatingPopUpDialog.this.dismiss();
			}
		});
		
		this.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Reached on the back key or any dismissal not started by a button; the no answer
				// is then reported with the no button as its view.
				if(!hasClickedButton && noButtonListener!= null)
					noButtonListener.onClick(no);
			}
		});

		this.setContentView(dialog);
	}
}
