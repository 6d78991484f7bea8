/*
 * Runs the main game screen: it binds the HUD views and time controls, owns the OpenGL renderer,
 * and reacts to messages the renderer posts back through a Handler. Load and loaded messages show
 * and hide the splash, each UPDATE_UI message refreshes the date, country bar, DNA and cure and
 * checks whether the game has ended, and country-pressed messages change the shown country. Speed
 * state (gameSpeed, lastSpeed, isPaused, isFrenzyMode, onBackground) is shared by the buttons,
 * lifecycle callbacks, dialogs and interstitial listener, and every speed change goes through
 * playGame, ffwdGame or pauseGame. Those helpers do nothing until onPostCreateView has set
 * hasCreatedView.
 */
package com.cyrator.infection.free.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyrator.infection.free.Days;
import com.cyrator.infection.free.GameRenderer;
import com.cyrator.infection.free.GameRendererListener;
import com.cyrator.infection.free.R;
import com.cyrator.infection.free.analytics.AnalyticsManager;
import com.cyrator.infection.free.country.Country;
import com.cyrator.infection.free.country.CountryLoader;
import com.cyrator.infection.free.country.World;
import com.cyrator.infection.free.data.GameDataManager;
import com.cyrator.infection.free.dialog.CustomDialogListener;
import com.cyrator.infection.free.dialog.ImageEventDialog;
import com.cyrator.infection.free.dialog.NoImageEventDialog;
import com.cyrator.infection.free.event.InfectivityEvent;
import com.cyrator.infection.free.event.News;
import com.cyrator.infection.free.event.NewsReports;
import com.cyrator.infection.free.interstitials.InterstitialsManager;
import com.cyrator.infection.free.sounds.SoundManager;
import com.eldatec.framework.app.activity.BaseActivity;
import com.eldatec.framework.app.fragment.BaseFragment;
import com.eldatec.framework.app.fragment.FragmentBehavior;
import com.eldatec.framework.app.renderer.RenderManager;
import com.eldatec.interstitials.InterstitialListeners;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GameFragmentBehavior extends FragmentBehavior implements GameRendererListener {
    public static String UPDATE_UI = "UIUpdate";
    public static final String FIRST_COUNTRY_PRESSED = "FirstCountryPressed";
    public static final String COUNTRY_PRESSED = "CountryPressed";
    /**
     * Bundle key under which every message posted to the handler carries its type; handleMessage
     * reads it and compares it with the type constants here.
     */
    public static final String KEY_TYPE = "Type";
    public static final String COUNTRY_NAME = "CountryName";
    public static final String EMPTY_NEWS = "";
    /**
     * Posted when GL resources start and finish loading; they show and hide the splash screen.
     */
    public static final String OPENGL_LOAD_KEY ="OpenGL_Load";
    public static final String OPENGL_LOADED_KEY ="OpenGL_Loaded";


    private BaseActivity activity;

    private RenderManager renderManager;
    private GameRenderer gameRenderer;

    private TextView progressText;
    private ProgressBar  progressView;

    private TextView gameNewsText;
    /**
     * Holds the last headline taken off the queue and put on the news line.
     */
    private String currentNewsText = "---";

    /**
     * Current renderer speed, including PAUSE; news dialogs are only raised while it is not PAUSE.
     */
    private GameRenderer.Speed gameSpeed = GameRenderer.Speed.PLAY;

    private TextView dateView;
    private Days days;

    private TextView countryDeadView;
    private TextView countryInfectedView;
    private TextView countryNameView;
    /**
     * Empty means no country is selected, so the bar shows world totals and the info button opens
     * the world screen.
     */
    private String currentCountryName = "";
    private ImageView infectBar;
    private ImageView deadBar;
    private ImageView healthBar;

    private ImageView countryInfoBtn;
    private LinearLayout pauseButton;
    private LinearLayout playButton;
    private LinearLayout ffwButton;

    private View cureFillView;
    private TextView dnaPointsText;
    private int dnaPoints;
    private TextView curePercentageText;
    private int curePercentage;

    private LinearLayout splashImage;

    private Animation newsAnimation;

    /**
     * Queue of plain text headlines, oldest first, shown one at a time on the news line.
     */
    private List<String> newsToShow = new ArrayList<>();

    /**
     * Guards the speed helpers, because the buttons they press are null before onPostCreateView
     * binds them.
     */
    private boolean hasCreatedView = false;
    /**
     * Set while an event dialog is up and cleared on dismiss; it stops a second dialog from
     * opening over the first.
     */
    private boolean isShowingDialog = false;

    /**
     * Last non-pause speed, which returnLastSpeed restores after a pause; pauseGame never changes
     * it.
     */
    private GameRenderer.Speed lastSpeed = GameRenderer.Speed.PLAY;
    /**
     * Starts true so the first playGame call passes its change check even though lastSpeed already
     * equals PLAY.
     */
    private boolean isPaused = true;
    /**
     * Set from the difficulty; in frenzy the play button is ignored and the game stays on fast
     * forward.
     */
    private boolean isFrenzyMode = false;

    private int elapsedDays;

    /**
     * World totals copied by updateGameInfo on each UPDATE_UI message and read by the end-of-game
     * checks.
     */
    private long infected;
    private long population;
    private long dead;

    /**
     * True while an interstitial is on screen; the GL-loaded message then leaves hiding the splash
     * to the interstitial's onClose.
     */
    private boolean showInterstitial = false;
    private boolean hasLoadedOpenGl = false;

    /**
     * True between onLeaveForeground and onEnterForeground; while set, every resume path pauses
     * instead of playing.
     */
    private boolean onBackground = false;


	/**
	 * Binds the views and fonts, creates the renderer once, hooks the listeners, then starts at
	 * the speed for the difficulty and asks for an interstitial.
	 */
	@Override
    public void onPostCreateView(final BaseFragment fragment, View v) {
        activity = (BaseActivity) fragment.getActivity();

        splashImage = (LinearLayout)v.findViewById(R.id.game_splash_screen);

        progressView =  (ProgressBar) v.findViewById(R.id.game_progress_view);
        progressView.setIndeterminate(true);

        progressText = (TextView) v.findViewById(R.id.game_progress_text);

        Typeface typefaceBold = Typeface.createFromAsset(fragment.getActivity().getAssets(), "JosefinSans-Bold.ttf");
        progressText.setTypeface(typefaceBold);

        Typeface typefaceThin = Typeface.createFromAsset(fragment.getActivity().getAssets(), "JosefinSans-Thin.ttf");
        TextView title = (TextView) v.findViewById(R.id.games_news_text);
        title.setTypeface(typefaceThin);

        Typeface typeface = Typeface.createFromAsset(fragment.getActivity().getAssets(), "JosefinSans-SemiBold.ttf");

        // The renderer is built only on the first call; the handler is passed to it so it can post
        // load, update and country messages back here.
        if(renderManager == null) {
            renderManager = new RenderManager((BaseActivity) fragment.getActivity(), (GLSurfaceView) v.findViewById(R.id.openglSurfaceView));
            gameRenderer = new GameRenderer(renderManager.getVideoDriver(), this.handler, this);
            renderManager.setRenderer(gameRenderer);
        }

        Button diseaseButton = (Button) v.findViewById(R.id.game_disease_btn);
        diseaseButton.setTypeface(typeface);

        diseaseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                SoundManager.getInstance().playTapButtonSound();
				BaseActivity activity = (BaseActivity) fragment.getActivity();
				activity.getUIFlowManager().handleEvent(2);
			}
		});

        Button worldButton = (Button) v.findViewById(R.id.game_world_btn);
        worldButton.setTypeface(typeface);
        worldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.getInstance().playTapButtonSound();
                BaseActivity activity = (BaseActivity) fragment.getActivity();
                activity.getUIFlowManager().handleEvent(3);
            }
        });

        gameNewsText = (TextView) v.findViewById(R.id.game_news_content);
        gameNewsText.setTypeface(Typeface.createFromAsset(fragment.getActivity().getAssets(), "JosefinSans-Bold.ttf" ));
        gameNewsText.setText(EMPTY_NEWS);
        newsAnimation = AnimationUtils.loadAnimation(activity, R.anim.text_translate);

        dateView = (TextView) v.findViewById(R.id.game_time_day_text);
        dateView.setTypeface(typeface);

        // The Days object comes from GameDataManager; every UPDATE_UI message advances it by one
        // day.
        days = GameDataManager.getInstance().getDays();
        dateView.setText(days.getDate());

        //Country Bar updating
        countryNameView = (TextView) v.findViewById(R.id.game_country_name_text);
        countryNameView.setTypeface(typeface);
        countryInfectedView = (TextView) v.findViewById(R.id.game_country_infected_text);
        countryInfectedView.setTypeface(typeface);
        countryDeadView = (TextView) v.findViewById(R.id.game_country_dead_text);
        countryDeadView.setTypeface(typeface);

        infectBar = (ImageView)  v.findViewById(R.id.game_country_infected);
        deadBar = (ImageView)  v.findViewById(R.id.game_country_dead);
        healthBar = (ImageView)  v.findViewById(R.id.game_country_health);

        //DNA and CURE updating
        dnaPointsText = (TextView) v.findViewById(R.id.game_dna_bar_text);
        dnaPointsText.setTypeface(typeface);
        dnaPoints = GameDataManager.getInstance().getDnaWallet().getPoints();
        dnaPointsText.setText("DNA   " + dnaPoints);

        curePercentageText = (TextView) v.findViewById(R.id.game_cure_bar_text);
        curePercentageText.setTypeface(typeface);
        curePercentageText.setText("Cure   0%");

        countryInfoBtn = (ImageView) v.findViewById(R.id.game_btn_country_info);
        cureFillView = v.findViewById(R.id.game_cure_bar_fill);

        // Set before the initial playGame or ffwdGame call at the end of this method, which the
        // helpers would otherwise ignore.
        hasCreatedView = true;

        countryInfoBtn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {

                // Acts on ACTION_DOWN only and returns true so the whole gesture is consumed.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                    // With no country selected it sends the same event as the world button;
                    // otherwise it pauses and passes the selected name to the country info screen.
                    if (currentCountryName.equals("")) {
                        SoundManager.getInstance().playTapButtonSound();
                        BaseActivity activity = (BaseActivity) fragment.getActivity();
                        activity.getUIFlowManager().handleEvent(3);
                    } else {
                        pauseGame();
                        BaseActivity activity = (BaseActivity) fragment.getActivity();
                        Bundle args = new Bundle();
                        args.putString(CountryInfoFragment.COUNTRY_KEY, currentCountryName);
                        activity.getUIFlowManager().handleEvent(4, args);
                    }
                }
                return true;

            }
        });

        ImageView exitButton = (ImageView) v.findViewById(R.id.game_close_btn);
        exitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (fragment.getActivity() != null) {
                    fragment.getActivity().onBackPressed();
                }
            }
        });

        //Game controllers
        pauseButton = (LinearLayout) v.findViewById(R.id.game_time_menu_btn_pause);
        pauseButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    pauseGame();
                }
                return true;
            }
        });

        playButton = (LinearLayout) v.findViewById(R.id.game_time_menu_btn_play);
        //Set default pressed
        playButton.setPressed(true);
        playButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // In frenzy mode the play button does nothing, so the game cannot leave fast
                // forward this way.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && !isFrenzyMode ) {
                    playGame();
                }
                return true;
            }
        });

        ffwButton = (LinearLayout) v.findViewById(R.id.game_time_menu_btn_ffwd);
        ffwButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    ffwdGame();
                }
                return true;
            }
        });

        // Frenzy difficulty starts on fast forward, and everything else starts on normal play.
        // Because isPaused starts true, either call gets through its change check and sets the
        // renderer speed.
        if (GameDataManager.getInstance().getDifficulty() == GameDataManager.Difficulty.FRENZY){
            isFrenzyMode = true;
            ffwdGame();
            lastSpeed = GameRenderer.Speed.FFWD;
        }else{
            isFrenzyMode = false;
            playGame();
        }

        // When the interstitial shows, its listener pauses the game; when it closes, the listener
        // hides the splash if GL has already loaded.
        InterstitialsManager.getInstance().showInterstitial(interstitialsListener);
    }

    @Override
    public void onPause(BaseFragment fragment) {
        pauseGame();
        SoundManager.getInstance().stopGameMusic();
    }

    /**
     * Runs only once the view exists. In the background the game stays paused; otherwise a
     * non-frenzy game restarts at normal speed even if it was fast forwarding before.
     */
    @Override
    public void onResume(BaseFragment fragment) {
        if(hasCreatedView){
            if(onBackground){
                pauseGame();
            }else{
                if(isFrenzyMode){
                    ffwdGame();
                }else{
                    playGame();
                }
            }
            SoundManager.getInstance().playGameMusic();
        }
    }

    /**
     * Only touches the buttons and renderer when the speed actually changes or the game was
     * paused, so repeated taps do nothing. Example: lastSpeed FFWD and a tap on play gives PLAY !=
     * FFWD, so the renderer is switched to PLAY.
     */
    private void playGame (){
        if(hasCreatedView && !isFrenzyMode){
            gameSpeed = GameRenderer.Speed.PLAY;
            if(lastSpeed != gameSpeed || isPaused ){
                isPaused = false;
                playButton.setPressed(true);
                pauseButton.setPressed(false);
                ffwButton.setPressed(false);
                gameRenderer.setGameSpeed(GameRenderer.Speed.PLAY);
                gameSpeed = GameRenderer.Speed.PLAY;
                lastSpeed = GameRenderer.Speed.PLAY;
            }
        }
    }

    /**
     * Frenzy mode always reapplies fast forward. Otherwise it only reapplies it when the speed
     * changes or the game was paused.
     */
    private void ffwdGame () {
        if(hasCreatedView){
            gameSpeed = GameRenderer.Speed.FFWD;
            if(isFrenzyMode || lastSpeed != gameSpeed  || isPaused){
                isPaused = false;
                playButton.setPressed(false);
                pauseButton.setPressed(false);
                ffwButton.setPressed(true);
                gameRenderer.setGameSpeed(GameRenderer.Speed.FFWD);
                lastSpeed = GameRenderer.Speed.FFWD;
            }
        }
    }

    /**
     * Leaves lastSpeed alone so returnLastSpeed can restore the speed that was running before the
     * pause.
     */
    private void pauseGame(){
        if(hasCreatedView){
            isPaused = true;
            playButton.setPressed(false);
            pauseButton.setPressed(true);
            ffwButton.setPressed(false);
            gameRenderer.setGameSpeed(GameRenderer.Speed.PAUSE);
            gameSpeed = GameRenderer.Speed.PAUSE;
        }
    }

    /**
     * Resumes at the remembered speed unless the app is in the background. Example: lastSpeed FFWD
     * calls ffwdGame, while PLAY calls playGame.
     */
    private void returnLastSpeed() {

        if(onBackground){
            pauseGame();
        }else{
            if (lastSpeed==GameRenderer.Speed.FFWD){
                ffwdGame();
            }else{
                playGame();
            }
        }
    }

    /**
     * Game sounds are loaded on start and unloaded in onStop.
     */
    @Override
    public void onStart(BaseFragment fragment) {
        SoundManager.getInstance().loadGameSounds();

    }

    @Override
    public void onStop(BaseFragment fragment) {
        SoundManager.getInstance().unloadGameSounds();
    }

    @Override
    public void onLoadGameFinished() {}

    @Override
    public void onEnterForeground(BaseFragment fragment) {
        onBackground = false;
        returnLastSpeed();
    }

    @Override
    public void onLeaveForeground(BaseFragment fragment) {
        onBackground= true;
        pauseGame();
    }

    /**
     * Marks GL resources to be reloaded on the next resume, which is followed by new load and
     * loaded messages.
     */
    @Override
    public void onConfigurationChanged(BaseFragment fragment, Configuration newConfig) {
        renderManager.requestReloadNextResume();
    }

    private InterstitialListeners interstitialsListener = new InterstitialListeners() {

        // Pauses before the ad covers the game; onClose later restores the speed.
        @Override
        public void onShow(String name) {
            pauseGame();
            showInterstitial = true;
        }

        @Override
        public void onFailedToShow(String name) {}

        // If GL finished loading while the ad was up, this finishes what the loaded message
        // skipped. If GL is still loading, that message will do it, since showInterstitial is now
        // false.
        @Override
        public void onClose(String name) {
            showInterstitial = false;
            if(hasLoadedOpenGl){
                splashImage.setVisibility(View.GONE);
                returnLastSpeed();
                GameDataManager.getInstance().getNewsReports().getTutorialMessages().showSelectCountryText();
            }
        }

        @Override
        public void onClick(String name) {}

    };

    private CustomDialogListener dialogListener = new CustomDialogListener() {

        @Override
        public void onShow(DialogInterface dialog) {
            pauseGame();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            returnLastSpeed();
            isShowingDialog = false;
        }

    };

    /**
     * Fills the bar for the named country, or for the world when the name is empty. Bar widths are
     * layout weights. Example: population 1000, dead 100 and infected 300 give weights 0.1, 0.3
     * and 0.6 for healthy.
     */
    private void updateCountryBar(String entry) {

        long countryInfected;
        long countryDead;
        long countryPopulation;

        if(entry.compareTo("")!=0) {
            // The name must be a key in the CountryLoader map, because the country's fields are
            // read straight away.
            Country country =  CountryLoader.getInstance().getCountries().get(entry);
            countryPopulation = country.getPopulation();
            countryInfected = country.getInfected();
            countryDead = country.getDead();
        }else {
            entry = "World";
            World world =  GameDataManager.getInstance().getWorld();
            countryPopulation = world.getPopulation();
            countryInfected = world.getInfected();
            countryDead = world.getDead();
        }

        float deadPercentage = ((float)countryDead)/countryPopulation;
        float infectedPercentage = ((float)countryInfected)/countryPopulation;
        float healthyPercentage = 1.0f - deadPercentage - infectedPercentage;

        ((LinearLayout.LayoutParams)deadBar.getLayoutParams()).weight = deadPercentage;
        ((LinearLayout.LayoutParams)infectBar.getLayoutParams()).weight = infectedPercentage;
        ((LinearLayout.LayoutParams)healthBar.getLayoutParams()).weight = healthyPercentage;
        infectBar.refreshDrawableState();
        healthBar.refreshDrawableState();
        deadBar.refreshDrawableState();

        countryNameView.setText(entry);
        // German grouping separates thousands with dots, so 1234567 shows as 1.234.567.
        countryInfectedView.setText("Infected\n" + NumberFormat.getNumberInstance(Locale.GERMAN).format(countryInfected));
        countryDeadView.setText("Dead\n" + NumberFormat.getNumberInstance(Locale.GERMAN).format(countryDead));
    }


    /**
     * The game ends when deaths reach the population, when the cure is complete, or when the
     * infection has died out with survivors left. Example: population 1000, dead 400 and infected
     * 0 ends the game.
     */
    private boolean hasGameEnded(){

        return (dead - population) >= 0 ||
                curePercentage == 100 ||
                (infected == 0 && dead > 0 && population > dead);
    }

    /**
     * The order of checks decides overlaps. A complete cure is reported first even if everyone is
     * dead, dying out comes next, and the only case left, deaths reaching the population, is
     * VICTORY.
     */
    private int getEndGameValue(){

        if(curePercentage == 100) {
            return EndGameFragmentBehavior.EndGameType.DEFEAT_CURE.getValue();
        } else if(infected == 0 && dead > 0 && population > dead) {
            return EndGameFragmentBehavior.EndGameType.DEFEAT_DEATH.getValue();
        } else{
            return EndGameFragmentBehavior.EndGameType.VICTORY.getValue();
        }
    }

    /**
     * Copies the world totals into fields first, because hasGameEnded and getEndGameValue read
     * only these fields.
     */
    private void updateGameInfo() {
        GameDataManager data = GameDataManager.getInstance();

        this.curePercentage = data.getWorld().totalCureResearchedPercentage();
        this.dnaPoints = data.getDnaWallet().getPoints();

        this.infected = data.getWorld().getInfected();
        this.dead = data.getWorld().getDead();
        this.population = data.getWorld().getPopulation();

        this.elapsedDays = days.getElapsedDays();
    }


    /**
     * Handles every message the renderer posts, branching on the type string stored under
     * KEY_TYPE.
     */
    private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			Bundle data = msg.getData();
			String type = data.getString(KEY_TYPE);

            // GL is loading again, so the splash covers the surface.
            if(type.equals(OPENGL_LOAD_KEY)){
                hasLoadedOpenGl = false;
                splashImage.setVisibility(View.VISIBLE);

            }else if( type.equals(OPENGL_LOADED_KEY)) {
                hasLoadedOpenGl = true;
                if(!showInterstitial){
                    splashImage.setVisibility(View.GONE);
                    returnLastSpeed();
                    GameDataManager.getInstance().getNewsReports().getTutorialMessages().showSelectCountryText();
                }

			}else if (type.equals(UPDATE_UI)) {
                updateGameInfo();
                if(hasGameEnded()){

                    pauseGame();

                    // The end screen is given the points spent, not the points still in the
                    // wallet.
                    int dna = GameDataManager.getInstance().getDnaWallet().getSpentPoints();

                    Bundle args = new Bundle();
                    args.putInt(EndGameFragmentBehavior.CURE_PROGRESS_KEY, curePercentage);
                    args.putInt(EndGameFragmentBehavior.DNA_POINTS_KEY, dna);
                    args.putInt(EndGameFragmentBehavior.DAYS_ELAPSED_KEY, elapsedDays);
                    args.putInt(EndGameFragmentBehavior.ENDGAME_VALUE_KEY, getEndGameValue());
                    SoundManager.getInstance().stopGameMusic();
                    activity.getUIFlowManager().handleEvent(6, args);
                }else{

                    //Update Day text
                    days.incrementDay();
                    dateView.setText(days.getDate());

                    //Update country info bar
                    updateCountryBar(currentCountryName);

                    //Update DNA
                    dnaPointsText.setText("DNA   " + dnaPoints);

                    //Update CURE
                    LinearLayout.LayoutParams params  = (LinearLayout.LayoutParams) cureFillView.getLayoutParams();
                    // Example: cure 45 gives weight 0.45, so the fill covers that share of the
                    // bar.
                    params.weight = (float)curePercentage/(float)100;
                    curePercentageText.setText("Cure   " + curePercentage + "%");

                    // Queued headlines cross the news line one after another.
                    if (!newsToShow.isEmpty() && (gameNewsText.getAnimation() == null || newsAnimation.hasEnded())) {
                        currentNewsText = newsToShow.remove(0);
                        gameNewsText.setText(currentNewsText);
                        gameNewsText.startAnimation(newsAnimation);
                    }

                    // News dialogs are raised only in the foreground, with no dialog already up
                    // and the game not paused.
                    if(!onBackground && !isShowingDialog && gameSpeed != GameRenderer.Speed.PAUSE){

                        NewsReports newsReports = GameDataManager.getInstance().getNewsReports();

                        // Tutorial messages take precedence; the return skips the regular news for
                        // this update.
                        News news = newsReports.getTutorialMessages().getNews();

                        if (news != null) {
                            isShowingDialog = true;
                            pauseGame();
                            Dialog dialog = new NoImageEventDialog(activity, news.getTitle(), news.getDescription(), dialogListener);
                            dialog.show();

                            return;
                        }

                        news = newsReports.getNews();

                        if (news == null || isShowingDialog){
                            return;
                        }

                        // Plain text news goes to the ticker queue, and every other type pauses
                        // the game and opens a dialog.
                        if(!news.getType().equals(News.NewsType.JUST_TEXT)){
                            isShowingDialog = true;
                            pauseGame();

                            Dialog dialog;

                            if(news.getType().equals(News.NewsType.WITH_IMAGE)){
                                dialog = new ImageEventDialog(activity, news.getImageName(), news.getTitle(), news.getDescription(), false, dialogListener);
                            }else if(news.getType().equals(News.NewsType.INFECTIVITY_EVENT)){

                                // The infectivity event is handed to the renderer before its
                                // dialog appears.
                                InfectivityEvent infectivityEvent = news.getInfectivityEvent();
                                if (infectivityEvent != null){
                                    gameRenderer.addInfectivityEvent(infectivityEvent);
                                }
                                dialog = new ImageEventDialog(activity, news.getImageName(), news.getTitle(), news.getDescription(), news.getReporterName(), dialogListener);
                            }
                            else{
                                dialog = new NoImageEventDialog(activity, news.getTitle(), news.getDescription(), dialogListener);
                            }

                            dialog.show();
                        } else {
                            newsToShow.add(news.getTitle());
                        }
                    }
                }

            }else if (type.equals(FIRST_COUNTRY_PRESSED) || type.equals(COUNTRY_PRESSED)) {
                // A missing name becomes empty, which selects the world totals.
                currentCountryName = msg.getData().getString(COUNTRY_NAME);
                if(currentCountryName == null) {
                    currentCountryName = "";
                }
                updateCountryBar(currentCountryName);
                // Analytics records only the first country selection.
                if( type.equals(FIRST_COUNTRY_PRESSED)){
                    AnalyticsManager.getInstance().firstCountrySelected();
                }
            }
		}
	};
}
