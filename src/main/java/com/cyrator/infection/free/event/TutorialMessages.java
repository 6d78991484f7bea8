/*
 * Queues one-time tutorial pop-ups as News items, each guarded by a flag in the UserDataManager
 * singleton. Every show method, and simulationStepWithInfected, checks its flag, sets it in the
 * same call, builds the message from string resources and appends it to a FIFO queue. The UI side
 * drains that queue through getNews, one message per call. Enqueuing and draining are separate, so
 * several messages can pile up between reads and come out in the order they were triggered.
 */
package com.cyrator.infection.free.event;

import android.content.Context;

import com.cyrator.infection.free.R;
import com.cyrator.infection.free.data.UserDataManager;
import com.cyrator.infection.free.disease.Disease;

import java.util.LinkedList;

public class TutorialMessages {

    private Context context;
    private UserDataManager userData;
    /**
     * FIFO buffer: producers append with addLast and getNews removes from the front, so messages
     * keep trigger order.
     */
    private LinkedList<News> messagesQueue;
    private Disease disease;

    public TutorialMessages(Context context, Disease disease){
        this.messagesQueue = new LinkedList<>();
        this.context = context;
        userData = UserDataManager.getInstance();
        this.disease = disease;
    }

    public void showSelectCountryText() {
        if (!userData.getHasShowedSelectCountry()){
            String title = context.getResources().getString(R.string.SELECT_A_COUNTRY_TITLE);
            String text = context.getResources().getString(R.string.SELECT_A_COUNTRY_TEXT);

            // The same string fills both of News' first two arguments, and the last one is null;
            // every message in this class is built this way.
            News news = new News(title, title, text,null);

            userData.setHasShowedSelectCountry();

            messagesQueue.addLast(news);
        }
    }


    public void showDNABubbleOn(){
        if (!userData.getHasShowedDnaTutorial()){
            String title = context.getResources().getString(R.string.DNA_BUBBLES_TITLE);
            String text = context.getResources().getString(R.string.DNA_BUBBLES_TEXT);

            News news = new News(title, title, text,null);

            userData.setHasShowedDnaTutorial();

            messagesQueue.addLast(news);
        }
    }

    public void showDiseaseMutatedOn(){
        if (!userData.getHasShowedDiseaseTutorial()){
            String diseaseName = disease.getDiseaseName();

            userData.setHasShowedDiseaseTutorial();

            String title = context.getResources().getString(R.string.DISEASE_MUTATED_TITLE);
            String text = context.getResources().getString(R.string.DISEASE_MUTATED_TEXT);
            // The DISEASE_MUTATED_TEXT resource is a format string, and the disease's current name
            // fills its placeholder.
            text = String.format(text,diseaseName);

            News news = new News(title, title, text,null);

            messagesQueue.addLast(news);
        }
    }

    /**
     * Call once per simulation step with the running infected total. Because of the else-if, at
     * most one message is queued per call. For example, if the first call passes 200 with neither
     * flag set, only the objective message is queued, and the guide message waits for a later call
     * that still has at least 150.
     */
    public void simulationStepWithInfected(long totalInfected){
        String diseaseName = disease.getDiseaseName();

        if (totalInfected >= 3 && !userData.getHasShowedObjectiveTutorial()) {
            userData.setHasShowedObjectiveTutorial();

            String title = context.getResources().getString(R.string.OBJECTIVE_TITLE);
            String text = context.getResources().getString(R.string.OBJECTIVE_TEXT);
            text = String.format(text, diseaseName);

            News news = new News(title, title, text,null);

            messagesQueue.addLast(news);
        }else if (totalInfected >= 150 && !userData.getHasShowedGuideTutorial()){
            userData.setHasShowedGuideTutorial();

            String title = context.getResources().getString(R.string.GUIDE_TITLE);
            String text = context.getResources().getString(R.string.GUIDE_TEXT);
            text = String.format(text, diseaseName);

            News news = new News(title, title, text,null);

            messagesQueue.addLast(news);
        }
    }

    /**
     * Returns the oldest queued message and removes it, or null when the queue is empty, so
     * callers can loop until null.
     */
    public News getNews(){
        if (messagesQueue.size() > 0){
            return messagesQueue.removeFirst();
        }else{
            return null;
        }
    }


}
