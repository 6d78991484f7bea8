/*
 * Shows a modal text pop-up with a title and a message. Outside touches do not dismiss it, but a
 * touch on its close image does, and show and dismiss events go to an optional
 * CustomDialogListener set in the constructor.
 */
package com.cyrator.infection.free.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrator.infection.free.R;

public class NoImageEventDialog extends Dialog {
    private CustomDialogListener listener;

    /**
     * Sets no content view and leaves listener null, so show() calls no callback.
     */
    public NoImageEventDialog(Context context) {
        super(context);
    }

    public NoImageEventDialog(Context context, String title, String message, CustomDialogListener dismissListener) {
        super(context);

        this.setCanceledOnTouchOutside(false);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window background becomes the transparent color resource, so the window draws only
        // the inflated layout.
        this.getWindow().setBackgroundDrawable(
                new ColorDrawable(context.getResources().getColor(R.color.transparent_color)));

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        View dialog = inflater.inflate(R.layout.no_image_event_dialog, null);

        Typeface boldTypeface = Typeface.createFromAsset(context.getAssets(), "JosefinSans-Bold.ttf");
        Typeface normalTypeface = Typeface.createFromAsset(context.getAssets(), "JosefinSans-SemiBold.ttf");

        TextView txt = (TextView) dialog
                .findViewById(R.id.no_image_pop_up_title_text);
        txt.setTypeface(boldTypeface);
        // A null title or message keeps whatever text the layout already defines.
        if(title != null)
            txt.setText(title);

        txt = (TextView) dialog
                .findViewById(R.id.no_image_pop_up_context_txt);
        txt.setTypeface(normalTypeface);
        if(message != null)
            txt.setText(message);

        ImageView close = (ImageView) dialog.findViewById(R.id.no_image_pop_up_close_btn);
        listener = dismissListener;
        // Any touch on the close image, even the first down event, dismisses the dialog; consuming
        // it stops the events that would follow.
        close.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                dismiss();
                return true;
            }
        });

        // Dismissal by the close image or the back key reaches the listener here.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(listener != null)
                    listener.onDismiss(dialog);
            }
        });

        this.setContentView(dialog);
    }

    @Override
    public void show() {
        super.show();
        // The callback follows super.show(), so it runs once the dialog is displayed.
        if(listener != null){
            listener.onShow(this);
        }
    }
}
