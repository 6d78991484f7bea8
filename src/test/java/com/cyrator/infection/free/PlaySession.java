/*
 * Plays one whole game through the Player helper under Robolectric: menu, name, difficulty, map,
 * first infection, a trait purchase and the info screens, then fast-forward to the end. show
 * records each step: it gathers the visible texts from the view tree and, unless fast is set,
 * draws the window into a bitmap and saves it as a numbered PNG. drawMap paints what the map
 * renderer would show, reading the renderer's private fields by reflection, and then repaints the
 * views that lie above the map.
 */
package com.cyrator.infection.free;

import static com.cyrator.infection.free.activity.Player.country;
import static com.cyrator.infection.free.activity.Player.game;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrator.infection.free.activity.Player;
import com.cyrator.infection.free.bubble.Bubble;
import com.cyrator.infection.free.country.Country;
import com.cyrator.infection.free.disease.DiseaseTrait;
import com.cyrator.infection.free.disease.DiseaseTraitData;
import com.cyrator.infection.free.fragment.EndGameFragment;
import com.cyrator.infection.free.fragment.GameFragment;
import com.eldatec.framework.graphics.Vertex2D;
import com.eldatec.framework.scene.SpriteSceneNode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app played once from start to end, as its host runs it: the README's start command. At each
 * screen it prints the texts the player sees and saves a picture of the window under
 * target/screens. Views are drawn by Robolectric's native graphics.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = Player.CLOCK)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaySession {
    /**
     * Prefix for the file names; it is incremented before use, so the first picture is 01.
     */
    private int pictures;
    /** While fast-forwarding only what the player sees is printed, without pictures. */
    private boolean fast;

    /**
     * Every dialog Player reports as seen is recorded as a pop-up picture.
     */
    private final Player player = new Player() {
        @Override
        protected void seen(Dialog dialog) {
            show("pop-up", dialog);
        }
    };

    @Test
    public void play() {
        show("start", null);
        player.tapPlay();
        show("name", null);
        player.name("Blight");
        show("difficulty", null);
        player.difficulty(Player.NORMAL);
        show("loading", null);
        player.loadMap();
        // The first day opens the tutorial on choosing a country.
        player.days(1);
        player.touch(country("Bolivia"));
        show("seeded", null);
        player.days(3);
        popBubbles();
        // The DNA bar shows the bubble's points from the next day.
        player.days(1);
        show("bubble-popped", null);
        player.days(20);
        player.touch(country("Bolivia"));
        // The file name records the day count the game has reached.
        show("day-" + game().getDays().getElapsedDays(), null);

        player.click(R.id.game_disease_btn);
        // Nausea is bought directly from the symptom map rather than picked by cheapest.
        evolve(DiseaseTraitData.getInstance().getSymptonMap().get("Nausea"));
        show("traits", null);
        player.click(R.id.diseases_close_btn);
        player.click(R.id.game_world_btn);
        show("world", null);
        player.click(R.id.infection_summary_back_btn);
        player.press(R.id.game_btn_country_info);
        show("country", null);
        player.press(R.id.country_info_back_btn);
        // Back, in the game, asks whether to quit.
        player.activity.onBackPressed();
        show("quit", null);
        player.click(R.id.quit_dialog_no_button);

        // From here on, show only prints texts, so the long run writes no pictures.
        fast = true;
        player.press(R.id.game_time_menu_btn_ffwd);
        // The loop ends when the screen is no longer the GameFragment, or after 4999 days; the
        // assertion below then requires the end screen.
        for (int day = 1; day < 5000 && player.screen() instanceof GameFragment; day++) {
            player.days(1);
            popBubbles();
            DiseaseTrait trait = cheapest();
            // Buys at most one trait a day, the cheapest visible one, and only when the wallet
            // covers its price.
            if (trait != null && game().getDnaWallet().getPoints() >= trait.getPrice()) {
                player.click(R.id.game_disease_btn);
                evolve(trait);
                player.click(R.id.diseases_close_btn);
            }
            // Prints the screen texts every 50th day; with fast set, show ignores the name and
            // takes no picture.
            if (day % 50 == 0) {
                show(null, null);
            }
        }
        fast = false;
        assertTrue(player.screen() instanceof EndGameFragment);
        show("end", null);
        // After enough victories the end screen asks for a rating: not now.
        Dialog rating = Player.dialog();
        // A null dialog means no rating pop-up came up, and this step is skipped.
        if (rating != null) {
            show("rating", rating);
            rating.findViewById(R.id.rating_dialog_no_button).performClick();
        }
        player.click(R.id.endgame_btn_next);
        show("start", null);
    }

    /** The cheapest trait on offer, or null. */
    private static DiseaseTrait cheapest() {
        // On equal prices, min keeps the first trait in stream order.
        return Player.traits().filter(trait -> trait.getState() == DiseaseTrait.TraitState.VISIBLE)
                .min(Comparator.comparingInt(DiseaseTrait::getPrice)).orElse(null);
    }

    private void evolve(DiseaseTrait trait) {
        player.evolve(trait);
        System.out.println("  evolved " + trait.getName());
    }

    /** Touches each DNA bubble on the map, then the sea, so that the country bar shows the world. */
    private void popBubbles() {
        // Reads the renderer's private bubble map by reflection, so the field name must match the
        // renderer's.
        Map<Bubble, ?> bubbles = ReflectionHelpers.getField(player.renderer(), "bubbleBBoxMap");
        // The keys are copied first so that touches removing bubbles from the map do not disturb
        // this loop.
        for (Bubble bubble : new ArrayList<>(bubbles.keySet())) {
            player.touch(bubble.getCountry());
        }
        Player.touch(player.map, 40, 360, MotionEvent.ACTION_DOWN);
    }

    /** Prints the texts on screen and saves a picture of the window, with the pop-up over it. */
    private void show(String name, Dialog dialog) {
        StringBuilder texts = new StringBuilder();
        // When a dialog is given, its own view tree replaces the screen's, so only the pop-up's
        // texts are printed.
        texts(dialog != null ? dialog.getWindow().getDecorView() : player.screen().getView(), texts);
        String screen = (dialog != null ? dialog : player.screen()).getClass().getSimpleName();
        if (fast) {
            System.out.println("  " + screen + ":" + texts);
            return;
        }
        View window = player.activity.getWindow().getDecorView();
        // Sized to the decor view; a window that has not been laid out has size 0, which
        // createBitmap rejects.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        window.draw(canvas);
        if (player.screen() instanceof GameFragment) {
            // Only the game screen has the map to paint over the window.
            drawMap(canvas);
        }
        if (dialog != null) {
            View popUp = dialog.getWindow().getDecorView();
            // Centres the dialog's decor view on the window, since it is drawn onto the same
            // canvas and not in a window of its own.
            canvas.translate((window.getWidth() - popUp.getWidth()) / 2f, (window.getHeight() - popUp.getHeight()) / 2f);
            popUp.draw(canvas);
        }
        // Names look like 03-start.png; %02d keeps files in order up to 99 pictures.
        File file = new File("target/screens", String.format("%02d-%s.png", ++pictures, name));
        // mkdirs returns false when the folder already exists, which does not stop the write.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // Fails the run instead of carrying on without the picture.
            throw new RuntimeException(e);
        }
        System.out.println(file.getName() + "  " + screen + ":" + texts);
    }

    private static void texts(View view, StringBuilder texts) {
        // Hidden and gone views, and everything inside them, are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // An empty TextView adds nothing, and newlines become spaces so each screen prints on one
        // line.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.append(" | ").append(((TextView) view).getText().toString().replace('\n', ' '));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * The GPU's part, which the host has not got: each country's art in its place on the map,
     * tinted as the renderer tints its sprite, on the renderer's sea; then the views over the map
     * again.
     */
    private void drawMap(Canvas canvas) {
        BitmapFactory.Options unscaled = new BitmapFactory.Options();
        unscaled.inScaled = false;
        Bitmap art = BitmapFactory.decodeResource(player.activity.getResources(), R.drawable.countries, unscaled);
        // Fills the whole canvas with the sea colour first; the countries are drawn over it.
        canvas.drawColor(Color.rgb(0, 14, 47));
        canvas.save();
        // Maps the 2048-wide map onto 960 pixels with a scale of 0.46875, so its 1024 height
        // becomes 480, and the shift 270 - 512 * 0.46875 = 30 puts the map's middle at y 270.
        float scale = 960f / 2048;
        canvas.translate(0, 270 - 512 * scale);
        canvas.scale(scale, scale);
        Paint paint = new Paint();
        // Each country's sprite is read by reflection from the renderer.
        Map<Country, SpriteSceneNode> sprites = ReflectionHelpers.getField(player.renderer(), "countriesSprites");
        for (Map.Entry<Country, SpriteSceneNode> sprite : sprites.entrySet()) {
            TextureInfo shape = sprite.getKey().getTextureInfo();
            Vertex2D.PositionColorTexture[] corners = ReflectionHelpers.getField(sprite.getValue(), "vertsArray");
            // The tint is read from the first vertex only, so a sprite is treated as having one
            // colour at all corners.
            com.eldatec.framework.graphics.Color tint = corners[0].getColor();
            // MULTIPLY scales the art's colours by the tint, as a vertex colour scales a texture.
            paint.setColorFilter(new PorterDuffColorFilter(Color.rgb(tint.getR(), tint.getG(), tint.getB()), PorterDuff.Mode.MULTIPLY));
            // The source is the frame in the atlas and the destination is the country's place on
            // the map, both of the frame's size.
            canvas.drawBitmap(art, rect(shape.getFrameOrigin().x, shape.getFrameOrigin().y, shape),
                    rect(shape.getSpriteSourceOrigin().x, shape.getSpriteSourceOrigin().y, shape), paint);
        }
        // Undoes the scale and shift before the views are drawn at window coordinates.
        canvas.restore();
        ViewGroup layer = (ViewGroup) player.map.getParent();
        // The fill covered everything, so each visible child after the map in its parent is drawn
        // again in order, moved to its own left and top.
        for (int i = layer.indexOfChild(player.map) + 1; i < layer.getChildCount(); i++) {
            View view = layer.getChildAt(i);
            if (view.getVisibility() == View.VISIBLE) {
                canvas.save();
                canvas.translate(view.getLeft(), view.getTop());
                view.draw(canvas);
                canvas.restore();
            }
        }
    }

    private static Rect rect(float x, float y, TextureInfo shape) {
        // The rectangle spans the frame size from (x, y), truncated to whole pixels.
        return new Rect((int) x, (int) y, (int) (x + shape.getFrameSize().x), (int) (y + shape.getFrameSize().y));
    }
}
