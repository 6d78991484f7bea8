/*
 * Builds and runs a honeycomb grid of hexagon image views that shows one category of disease
 * traits and reacts to taps on them. setup sizes the cells to the given map area, lays out a
 * 14-row by 7-column staggered grid plus edge pieces, then loads the transmission traits.
 * changeDiseaseTraitType swaps in another trait set later and must run after setup, because it
 * writes into the hexagons array that setup fills. A trait with order n is drawn in
 * hexagons[n/5][n%5], so only the first five columns of each row carry traits. A tap goes through
 * getHexagonByPosition and then the internal click listener, which swaps the selection images
 * before notifying the external listener.
 */
package com.cyrator.infection.free.disease;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyrator.infection.free.R;

import java.util.Map;

public class DiseaseTraitContainer extends RelativeLayout {
    private Context context;
    private OnDiseaseTraitClickListener listener;
    private int verticalMargin = 0;
    private int horizontalMargin = 0;
    /**
     * These starting values only fix the 68:60 width-to-height ratio; setup replaces both with
     * pixel sizes scaled from it.
     */
    private int hexagonWidth = 68;
    private int hexagonHeight = 60;
    /**
     * Rows are half-height staggered rows, so 14 of them stack into about seven hexagon heights;
     * columns 5 and 6 of each row are built but never hold a trait.
     */
    private int hexagonColumnSize = 7;
    private int hexagonLineSize = 14;
    /**
     * Indexed [row][column]; every entry stays null until setup runs.
     */
    private ImageView[][] hexagons = new ImageView[hexagonLineSize][hexagonColumnSize];
    private DiseaseTrait[] traitArray;
    private Map<String, DiseaseTrait> traitMap;
    private DiseaseTrait selectedTrait;

    /**
     * Invisible traits are ignored; otherwise the previous visible selection gets its visible
     * image back, a visible tapped trait gets its selected image, and the trait is remembered and
     * passed on to the external listener if one is set.
     */
    private OnDiseaseTraitClickListener baseListener = new OnDiseaseTraitClickListener() {
        @Override
        public void onClick(DiseaseTrait trait) {
            if (trait.getState().equals(DiseaseTrait.TraitState.INVISIBLE)) {
                return;
            }
            int order;
            // Only a visible previous selection needs restoring, since an unlocked trait never had
            // its image replaced by the selection.
            if (selectedTrait != null && selectedTrait.getState().equals(DiseaseTrait.TraitState.VISIBLE)) {
                order = selectedTrait.getOrder();
                hexagons[order/5][order%5].setImageResource(selectedTrait.getVisibleImageId());
            }
            if (trait.getState().equals(DiseaseTrait.TraitState.VISIBLE)) {
                order = trait.getOrder();
                hexagons[order/5][order%5].setImageResource(trait.getSelectedImageId());
            }
            // Stored even for an unlocked trait, and a later tap then leaves its image alone
            // because it is not VISIBLE.
            selectedTrait = trait;
            if (DiseaseTraitContainer.this.listener != null) { DiseaseTraitContainer.this.listener.onClick(trait); }
        }
    };

    /**
     * Attached to each trait of the shown set by changeDiseaseTraitType, so a trait that becomes
     * visible or is purchased repaints its own hexagon at once.
     */
    private DiseaseTrait.DiseaseTraitListener traitListener = new DiseaseTrait.DiseaseTraitListener() {
        @Override
        public void onVisible(DiseaseTrait trait) {
            int order = trait.getOrder();
            hexagons[order/5][order%5].setImageResource(trait.getVisibleImageId());
        }

        @Override
        public void onPurchase(DiseaseTrait trait) {
            int order = trait.getOrder();
            hexagons[order/5][order%5].setImageResource(trait.getUnlockedImageId());
        }
    };

    public DiseaseTraitContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public DiseaseTraitContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public DiseaseTraitContainer(Context context) {
        super(context);
        this.context = context;
    }

    public void setListener(OnDiseaseTraitClickListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the selection and repaints the slots from the chosen set; the transmission set is
     * loaded first so the array and map are never left unset if no case matches.
     */
    public void changeDiseaseTraitType(DiseaseTrait.TraitType traitType) {
        selectedTrait = null;
        traitArray = DiseaseTraitData.getInstance().getTransmissionArray();
        traitMap = DiseaseTraitData.getInstance().getTransmissionMap();

        switch (traitType) {
            case TRANSMISSION:
                traitArray = DiseaseTraitData.getInstance().getTransmissionArray();
                traitMap = DiseaseTraitData.getInstance().getTransmissionMap();
                break;
            case SYMPTONS:
                traitArray = DiseaseTraitData.getInstance().getSymptonArray();
                traitMap = DiseaseTraitData.getInstance().getSymptonMap();
                break;
            case RESISTANCES:
                traitArray = DiseaseTraitData.getInstance().getResistanceArray();
                traitMap = DiseaseTraitData.getInstance().getResistanceMap();
                break;
        }
        // Visible and unlocked traits are drawn at their order position; a null entry or any other
        // state resets slot i to the plain hexagon.
        for (int i = 0; i < traitArray.length; i++) {
            if (traitArray[i] != null) {
                DiseaseTrait currentTrait = traitArray[i];
                currentTrait.setListener(traitListener);
                int order = currentTrait.getOrder();
                if (currentTrait.getState().equals(DiseaseTrait.TraitState.VISIBLE)) {
                    hexagons[order / 5][order % 5].setImageResource(currentTrait.getVisibleImageId());
                } else if (currentTrait.getState().equals(DiseaseTrait.TraitState.UNLOCKED)) {
                    hexagons[order / 5][order % 5].setImageResource(currentTrait.getUnlockedImageId());
                } else {
                    hexagons[i / 5][i % 5].setImageResource(R.drawable.disease_hexagon);
                }
            } else {
                hexagons[i / 5][i % 5].setImageResource(R.drawable.disease_hexagon);
            }
        }
    }

    /**
     * Sizes are computed from the current hexagon fields, so each call rescales from the previous
     * result and adds another full set of views.
     */
    public void setup(int mapWidth, int mapHeight, int verticalMargin) {
        this.verticalMargin = verticalMargin;

        int fixWidth = mapWidth / hexagonColumnSize;
        // Equal to mapHeight/7, because 14 half-height rows make seven full heights.
        int fixHeight = mapHeight*2 / hexagonLineSize;
        // Integer division is above zero only when mapHeight >= mapWidth; then width is fitted,
        // e.g. 700x1000 gives width 100 and height (60/68)*100 = 88; otherwise height is fitted,
        // e.g. 1400x700 gives height 100 and width (68/60)*100 = 113.
        if ((mapHeight/mapWidth) > 0) {
            hexagonHeight = (int)(((float)hexagonHeight / hexagonWidth)*fixWidth);
            hexagonWidth = fixWidth;
        } else {
            hexagonWidth = (int)(((float)hexagonWidth / hexagonHeight)*fixHeight);
            hexagonHeight = fixHeight;
        }
        // Even rows start a quarter width in; onTouchEvent subtracts this so touch x lines up with
        // column bands 0.75 width wide.
        horizontalMargin = hexagonWidth/4;

        for (int i = 0; i < hexagonLineSize; i++) {
            int shift;
            // Odd rows sit 0.75 width right of even rows and half a height lower, filling their
            // gaps, and columns step by 1.5 widths: with width 100 and height 88, row 1 column 0
            // lands at x 100, y 44 plus verticalMargin.
            if ((i % 2) == 0) {
                shift = hexagonWidth/4;
            } else {
                shift = (int)(hexagonWidth*0.75)+hexagonWidth/4;
            }

            for (int j = 0; j < hexagonColumnSize; j++) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(hexagonWidth, hexagonHeight);
                ImageView hexagon = new ImageView(context);
                hexagons[i][j] = hexagon;
                hexagon.setImageResource(R.drawable.disease_hexagon);
                hexagon.setScaleType(ImageView.ScaleType.FIT_XY);
                hexagon.setId(hexagonLineSize *i + j);
                params.setMargins((int)(hexagonWidth*1.5)*j + shift, hexagonHeight*i/2 + verticalMargin, 0,0);
                // Every cell is created and kept in the array, but only those lying fully inside
                // the map area are added to the layout.
                if (mapWidth > hexagonWidth + (int)(hexagonWidth*1.5)*j + shift &&
                        mapHeight > hexagonHeight*i/2 + verticalMargin + hexagonHeight) {
                    addView(hexagon, params);
                }
            }
        }
        // The pieces added from here on are decorative: they are not stored in hexagons and hold
        // no trait. This row places half-height disease_hexagon_bot pieces at the odd-row x
        // positions along the top edge.
        for (int i = 0; i < 7; i++) {
            int shift = (int)(hexagonWidth*0.75)+hexagonWidth/4;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(hexagonWidth, hexagonHeight/2);
            ImageView hexagon = new ImageView(context);
            hexagon.setImageResource(R.drawable.disease_hexagon_bot);
            hexagon.setScaleType(ImageView.ScaleType.FIT_XY);
            params.setMargins((int)(hexagonWidth*1.5)*i + shift, verticalMargin, 0,0);
            addView(hexagon, params);
        }
        // Half-width pieces stacked down the left edge, one height apart, starting half a height
        // above the top margin.
        for (int i = 0; i < 7; i++) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(hexagonWidth/2, hexagonHeight);
            ImageView hexagon = new ImageView(context);
            hexagon.setImageResource(R.drawable.disease_hexagon_right);
            hexagon.setScaleType(ImageView.ScaleType.FIT_XY);
            params.setMargins(0, verticalMargin - hexagonHeight/2 + hexagonHeight*i, 0,0);
            addView(hexagon, params);
        }
        // Extra full hexagons at the odd-row x positions, 5.5 heights below the top margin.
        for (int i = 0; i < 7; i++) {
            int shift = (int)(hexagonWidth*0.75)+hexagonWidth/4;
            int vertical = verticalMargin + (int)(5.5f*hexagonHeight);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(hexagonWidth, hexagonHeight);
            ImageView hexagon = new ImageView(context);
            hexagon.setImageResource(R.drawable.disease_hexagon);
            hexagon.setScaleType(ImageView.ScaleType.FIT_XY);
            params.setMargins((int)(hexagonWidth*1.5)*i + shift, vertical, 0,0);
            addView(hexagon, params);
        }

        traitArray = DiseaseTraitData.getInstance().getTransmissionArray();
        traitMap = DiseaseTraitData.getInstance().getTransmissionMap();

        // Besides painting, this attaches traitListener to each transmission trait.
        changeDiseaseTraitType(DiseaseTrait.TraitType.TRANSMISSION);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Removing both margins puts the origin at the left edge of row 0, column 0, matching the
        // coordinates getHexagonByPosition expects.
        float x = event.getX() - horizontalMargin;
        float y = event.getY() - verticalMargin;
        int cell = getHexagonByPosition(x, y);
        // Cell index is row*7 + column; columns 5 and 6 and indexes from 98 up are dropped. Cell
        // 15 (row 2, column 1) becomes trait index 2*5 + 1 = 11, the same slot that order 11
        // paints.
        if (cell >= 0 && cell % hexagonColumnSize < 5 && cell < hexagonLineSize * hexagonColumnSize) {
            int diseaseTraitCell = cell / hexagonColumnSize * 5 + cell % hexagonColumnSize;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (baseListener != null) {
                    if (diseaseTraitCell < traitArray.length && traitArray[diseaseTraitCell] != null)
                        baseListener.onClick(traitArray[diseaseTraitCell]);
                }
            }
        }
        // Consumes every event so the view keeps receiving the gesture; only ACTION_DOWN triggers
        // a click.
        return true;
    }

    // Maps a touch position to a hexagon cell index, checking the slanted edges between neighbouring cells
    private int getHexagonByPosition(float x, float y) {
        int res = -1;
        if (x < 0 || y < 0) return -1;

        // Bands of 0.75 width alternate between even-row and odd-row columns, so band xCol belongs
        // to column xCol/2.
        int wDelta = (int)(hexagonWidth*0.75);
        int xCol = (int)x/wDelta;
        // Past the first quarter of a band the point is inside the hexagon's straight-sided body,
        // so only the row is found: even rows by y/height, odd rows by y shifted up half a height.
        if (x-xCol*wDelta > (int)(hexagonWidth*0.25)) {
            if (xCol % 2 == 0) {
                res = xCol/2 + 2*hexagonColumnSize*((int)y/hexagonHeight);
            } else {
                res = xCol/2 + hexagonColumnSize + 2*hexagonColumnSize*((int)(y-hexagonHeight/2)/hexagonHeight);
            }
        } else {
            // In a band's first quarter the point may lie beyond the hexagon's slanted left edges,
            // which rise height/2 over width/4, a slope of 2*height/width.
            if (xCol % 2 == 0 && xCol > 0) {
                res = xCol/2 + 2*hexagonColumnSize*((int)y/hexagonHeight);
                // Above the upper slant moves to the odd-row cell one row up and one column left
                // (minus 8); below the lower slant, one row down and one column left (plus 6).
                if ((int)y%hexagonHeight < hexagonHeight/2 - (2*(float)hexagonHeight/hexagonWidth)*(x - xCol*wDelta)
                        && ((int)y%hexagonHeight) < hexagonHeight/2) {
                    res -= hexagonColumnSize + 1;
                } else if ((int)y%hexagonHeight > hexagonHeight/2 + (2*(float)hexagonHeight/hexagonWidth)*(x - xCol*wDelta)
                        && ((int)y%hexagonHeight) > hexagonHeight/2) {
                    res += hexagonColumnSize - 1;
                }
            } else {
                // For odd bands the cells beyond the slants are the even-row cells directly above
                // or below in the same column, hence minus or plus 7.
                res = xCol/2 + hexagonColumnSize + 2*hexagonColumnSize*((int)(y-hexagonHeight/2)/hexagonHeight);
                if (res >= 0) {
                    if ((int) (y - hexagonHeight / 2) % hexagonHeight < hexagonHeight / 2 - (2 * (float) hexagonHeight / hexagonWidth) * (x - xCol * wDelta)
                            && ((int) y - hexagonHeight / 2) % hexagonHeight < hexagonHeight / 2) {
                        res -= hexagonColumnSize;
                    } else if ((int) (y - hexagonHeight / 2) % hexagonHeight > hexagonHeight / 2 + (2 * (float) hexagonHeight / hexagonWidth) * (x - xCol * wDelta)
                            && ((int) y - hexagonHeight / 2) % hexagonHeight > hexagonHeight / 2) {
                        res += hexagonColumnSize;
                    }
                }
            }
        }
        return res;
    }

    public interface OnDiseaseTraitClickListener {
        public void onClick(DiseaseTrait trait);
    }
}
