/*
 * Shows an event pop-up with a title, a text and either one background picture or a composed
 * picture made of a subject image, a reporter portrait and a name image. Both full constructors
 * run defaultSetup first, which inflates the layout and stores the picture container that the
 * constructor then fills. Any touch on the root layout dismisses the dialog, and show and dismiss
 * events go to the optional CustomDialogListener. String keys become drawable ids through fixed
 * if-else chains, and each chain falls back to a default drawable.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrator.infection.free.R;

public class ImageEventDialog extends Dialog {

    /**
     * Picture container, assigned by defaultSetup and null until then, so a constructor must call
     * defaultSetup before using it.
     */
    private LinearLayout mainImage;
    private LayoutInflater inflater;
    /**
     * Optional receiver of show and dismiss events; it may be null, and each forward checks for
     * that.
     */
    private CustomDialogListener listener;

    /**
     * Skips defaultSetup, so no content view is set and listener stays null; show() then calls no
     * callback.
     */
    public ImageEventDialog(Context context) {
        super(context);
    }

    public ImageEventDialog(Context context, String imageName, String title, String subTitle, boolean isJornal, CustomDialogListener dismissCloseListener) {
        super(context);
        defaultSetup(context,title,subTitle, dismissCloseListener);

        // Sets the picture as the container's background; an unknown name yields the default
        // drawable from getImageIdByString.
        mainImage.setBackgroundResource(getImageIdByString(imageName));
    }

    public ImageEventDialog(Context context, String jornalSubject, String title, String subTitle, String reporterName,CustomDialogListener dismissCloseListener) {
        super(context);

        defaultSetup(context,title,subTitle, dismissCloseListener);

        // Fills the nested composed picture inside the container instead of setting the
        // container's background.
        setJornalImage(mainImage, jornalSubject, reporterName);

    }

    @Override
    public void show() {
        // onShow runs only after super.show() returns, so the listener sees a dialog that is
        // already shown.
        super.show();
        if(listener != null){
            listener.onShow(this);
        }
    }

    private void defaultSetup(Context context, String title, String subTitle, CustomDialogListener dismissCloseListener)
    {
        listener = dismissCloseListener;

        inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        this.setCanceledOnTouchOutside(true);
        // The no-title feature is requested before setContentView at the end, because Android
        // needs window features requested before content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(
                new ColorDrawable(context.getResources().getColor(R.color.transparent_color)));

        View dialog = inflater.inflate(R.layout.image_event_dialog,
                null);

        Typeface boldTypeface = Typeface.createFromAsset(context.getAssets(), "JosefinSans-Bold.ttf");
        Typeface normalTypeface = Typeface.createFromAsset(context.getAssets(), "JosefinSans-SemiBold.ttf");

        TextView txt = (TextView) dialog
                .findViewById(R.id.image_event_dialog_title);
        txt.setTypeface(boldTypeface);
        txt.setText(title);

        txt = (TextView) dialog
                .findViewById(R.id.image_event_dialog_text);
        txt.setTypeface(normalTypeface);
        txt.setText(subTitle);

        mainImage = (LinearLayout) dialog.findViewById(R.id.image_event_dialog_main_image);

        View root = dialog.findViewById(R.id.image_event_dialog_root_layout);
        // Any touch event on the root, even the first down event, dismisses the dialog; returning
        // true consumes it so no click handling follows.
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });

        // Every dismissal, whether by root touch, outside touch or the back key, arrives here and
        // is passed on with the dialog as argument.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(listener != null)
                    listener.onDismiss(dialog);
            }
        });

        this.setContentView(dialog);
    }

    /**
     * Looks up all three drawable ids first, then makes the nested layout inside rootImage visible
     * and sets its three images; rootImage's own background is left unchanged.
     */
    private void setJornalImage(LinearLayout rootImage, String jornalSubject, String reporterName) {

        int jornalSubjectId = getJornalSubjectIdByString(jornalSubject);
        int reporterId = getJornalReporterIdByString(reporterName);
        int reporterNameId = getJornalReporterNameIdByString(reporterName);

        RelativeLayout jorn = (RelativeLayout) rootImage.findViewById(R.id.image_event_jornal_image);
        jorn.setVisibility(View.VISIBLE);

        ImageView subject = (ImageView) jorn.findViewById(R.id.jornal_subject);
        subject.setImageResource(jornalSubjectId);

        ImageView reporter = (ImageView) jorn.findViewById(R.id.jornal_reporter);
        reporter.setImageResource(reporterId);
        //set name
        ImageView reporterNameImage = (ImageView) jorn.findViewById(R.id.jornal_reporter_name);
        reporterNameImage.setImageResource(reporterNameId);

    }

    /**
     * Matches the exact, case-sensitive file name; a null name throws NullPointerException, and an
     * unmatched name keeps the starting drawable, which the first branch also returns.
     */
    private int getImageIdByString(String imageName) {
        int imageId = R.drawable.news_riots_on_streets;
        if (imageName.equals("riots on streets.png")) imageId = R.drawable.news_riots_on_streets;
        else if (imageName.equals("dozens_infected.png")) imageId = R.drawable.news_dozens_infected;
        else if (imageName.equals("findind_cure.png")) imageId = R.drawable.news_finding_cure;
        else if (imageName.equals("cure_international.png")) imageId = R.drawable.news_cure_international;
        else if (imageName.equals("vectors_birds.png")) imageId = R.drawable.news_vectors_birds;
        else if (imageName.equals("vectors_rats.png")) imageId = R.drawable.news_vectors_rats;
        return imageId;
    }

    /**
     * Same pattern: a null key throws, and an unmatched key falls back to the first subject
     * drawable.
     */
    private int getJornalSubjectIdByString(String jornalSubject) {
        int jornalSubjectId = R.drawable.news_temp_low;
        if (jornalSubject.equals("temp_low.png")) jornalSubjectId = R.drawable.news_temp_low;
        else if (jornalSubject.equals("temp_rise.png")) jornalSubjectId = R.drawable.news_temp_rise;
        else if (jornalSubject.equals("money.png")) jornalSubjectId = R.drawable.news_money;
        else if (jornalSubject.equals("money_up.png")) jornalSubjectId = R.drawable.news_money_up;
        else if (jornalSubject.equals("chuva.png")) jornalSubjectId = R.drawable.news_chuva;
        else if (jornalSubject.equals("plantation.png")) jornalSubjectId = R.drawable.news_plantation;
        else if (jornalSubject.equals("sanitizacao.png")) jornalSubjectId = R.drawable.news_sanitizacao;

        return jornalSubjectId;
    }

    /**
     * This method and getJornalReporterNameIdByString read the same key, so one string picks both
     * the portrait and the name image; an unmatched key gives the first entry of each.
     */
    private int getJornalReporterIdByString(String reporterName) {
        int reporterId = R.drawable.news_apresentador01;
        if (reporterName.equals("mike_johnson.png")) reporterId = R.drawable.news_apresentador01;
        else if (reporterName.equals("bob_singer.png")) reporterId = R.drawable.news_apresentador02;
        else if (reporterName.equals("jenny_costa.png")) reporterId = R.drawable.news_apresentadora;
        return reporterId;
    }

    private int getJornalReporterNameIdByString(String reporterName) {
        int reporterNameId = R.drawable.news_mike_johnson;
        if (reporterName.equals("mike_johnson.png")) reporterNameId = R.drawable.news_mike_johnson;
        else if (reporterName.equals("bob_singer.png")) reporterNameId = R.drawable.news_bob_singer;
        else if (reporterName.equals("jenny_costa.png")) reporterNameId = R.drawable.news_jenny_costa;
        return reporterNameId;
    }
}
