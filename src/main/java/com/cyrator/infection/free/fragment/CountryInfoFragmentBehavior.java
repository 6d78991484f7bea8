/*
 * Fills the country info screen once its layout exists. It reads a country name from the fragment
 * arguments and takes that Country and the current Disease from the GameDataManager singleton. It
 * then writes the medical-budget icons, the region image, the port, airport and border states, the
 * status, the description and the dead, infected and healthy counts into the view. If the name is
 * missing, it sends event 0 to the activity's UIFlowManager instead of filling the view. The back
 * button sends the same event when pressed. setMedicalIcons must run before hideMedicalIcons: the
 * first marks icons as funded, the second hides icons beyond the country's maximum.
 */
package com.cyrator.infection.free.fragment;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrator.infection.free.R;
import com.cyrator.infection.free.country.Country;
import com.cyrator.infection.free.data.GameDataManager;
import com.cyrator.infection.free.disease.Disease;
import com.eldatec.framework.app.activity.BaseActivity;
import com.eldatec.framework.app.fragment.BaseFragment;
import com.eldatec.framework.app.fragment.FragmentBehavior;

import java.text.NumberFormat;
import java.util.Locale;

public class CountryInfoFragmentBehavior extends FragmentBehavior
{
    /**
     * Nothing happens at creation; all work waits for onPostCreateView, when the inflated views
     * exist.
     */
    @Override
    public void onCreate(BaseFragment fragment, Bundle savedInstanceState)
    {

    }

    @Override
    public void onPostCreateView(final BaseFragment fragment, View view)
    {
        // Captured by the touch listener below to reach the hosting activity at touch time.
        final Fragment baseFragment = fragment;
        final Resources rsc = fragment.getActivity().getResources();

        // Requires the fragment to have arguments set. A null name is handled below, but null
        // arguments would fail here.
        String countryName = fragment.getArguments().getString(CountryInfoFragment.COUNTRY_KEY);

        // Without a name, event 0 is sent, the same event the back button sends, and no view field
        // is filled.
        if (countryName == null){
            final BaseActivity activity = (BaseActivity) baseFragment.getActivity();
            activity.getUIFlowManager().handleEvent(0);
        }else {
            // The name must match a country held by GameDataManager, because the result is used
            // right away without a check.
            Country country = GameDataManager.getInstance().getCountryMap().get(countryName);

            float budget = country.allocatedBudgetWithDisease(GameDataManager.getInstance().getDisease());
            float totalBudget = country.maxBudget();

            // Order matters. For budget 3.7 and max 6.2, icons 1 to 3 get the cure image, then
            // icons 7 to 10 are hidden. Icons 4 to 6 stay visible with their layout image.
            setMedicalIcons(view, budget);
            hideMedicalIcons(view, totalBudget);

            Disease disease = GameDataManager.getInstance().getDisease();
            // Recomputed with the same disease as budget; this value is what the text below shows.
            float allocatedBudget = country.allocatedBudgetWithDisease(disease);

            ImageView countryImg = (ImageView) view.findViewById(R.id.country_info_main_image);
            // Names without their own drawable fall back to the Brazil image inside
            // getImageIdByName.
            countryImg.setImageResource(getImageIdByName(country.getName()));

            ImageView backButton = (ImageView) view.findViewById(R.id.country_info_back_btn);

            //Typeface setup
            Typeface thinTypeface = Typeface.createFromAsset(fragment.getActivity().getAssets(), "JosefinSans-Thin.ttf");
            // Both typefaces are loaded from the activity's assets each time the view is built.
            // Thin is used for titles and counts, semi-bold for status and body text.
            Typeface normalTypeface = Typeface.createFromAsset(fragment.getActivity().getAssets(), "JosefinSans-SemiBold.ttf");

            ((TextView) view.findViewById(R.id.country_info_border_title)).setTypeface(thinTypeface);
            ((TextView) view.findViewById(R.id.country_info_port_title)).setTypeface(thinTypeface);
            ((TextView) view.findViewById(R.id.country_info_airport_title)).setTypeface(thinTypeface);
            ((TextView) view.findViewById(R.id.country_info_border_status)).setTypeface(normalTypeface);


            TextView portStatus = (TextView) view.findViewById(R.id.country_info_port_status);
            portStatus.setTypeface(normalTypeface);
            // The labels are fixed English strings. Red is applied only when closed, and open
            // keeps the layout's color; the same pattern repeats for airports and borders.
            portStatus.setText(country.arePortsOpen() ? "OPEN" : "CLOSED");
            if (!country.arePortsOpen()){
                portStatus.setTextColor(rsc.getColor(R.color.red));
            }

            TextView airportStatus = (TextView) view.findViewById(R.id.country_info_airport_status);
            airportStatus.setTypeface(normalTypeface);
            airportStatus.setText(country.areAirportsOpen() ? "OPEN" : "CLOSED");
            if (!country.areAirportsOpen()){
                airportStatus.setTextColor(rsc.getColor(R.color.red));
            }

            TextView borderStatus = (TextView) view.findViewById(R.id.country_info_border_status);
            borderStatus.setTypeface(normalTypeface);
            borderStatus.setText(country.areLandBordersOpen() ? "OPEN" : "CLOSED");
            if (!country.areLandBordersOpen()){
                borderStatus.setTextColor(rsc.getColor(R.color.red));
            }


            ((TextView) view.findViewById(R.id.infected_text)).setTypeface(normalTypeface);
            ((TextView) view.findViewById(R.id.healthy_text)).setTypeface(normalTypeface);
            ((TextView) view.findViewById(R.id.dead_text)).setTypeface(normalTypeface);

            ((TextView) view.findViewById(R.id.country_info_medical_text_title)).setTypeface(thinTypeface);

            TextView budgetView = (TextView) view.findViewById(R.id.country_info_medical_text_content);
            // Two decimals with a dollar sign and a k suffix: 12.3456 becomes "$12.35k".
            // String.format here uses the default locale, so the decimal separator can be a comma.
            budgetView.setText("$" + String.format("%.2f", allocatedBudget) + "k");
            budgetView.setTypeface(normalTypeface);

            // Top Menu Status
            TextView statusText = (TextView) view.findViewById(R.id.country_info_top_menu_status_content);
            // The status enum-like result supplies its display text through getValue.
            statusText.setText(country.countryStatusWithDisease(disease).getValue());
            statusText.setTypeface(normalTypeface);

            // Description
            TextView descriptionText = (TextView) view.findViewById(R.id.country_info_main_description);
            descriptionText.setTypeface(normalTypeface);
            descriptionText.setText(country.getInfo());

            // Country name
            TextView countryNameText = (TextView) view.findViewById(R.id.country_info_country_name);
            countryNameText.setTypeface(normalTypeface);
            countryNameText.setText(country.getName());


            TextView deadValue = (TextView) view.findViewById(R.id.dead_text_value);
            deadValue.setTypeface(thinTypeface);
            long dead = country.getDead();
            // The German number format groups thousands with dots, so 1234567 shows as "1.234.567"
            // whatever the device locale.
            deadValue.setText(NumberFormat.getNumberInstance(Locale.GERMAN).format(dead));

            TextView infectedValue = (TextView) view.findViewById(R.id.infected_text_value);
            infectedValue.setTypeface(thinTypeface);
            long infected = country.getInfected();
            infectedValue.setText(NumberFormat.getNumberInstance(Locale.GERMAN).format(infected));

            TextView healthyValue = (TextView) view.findViewById(R.id.healthy_text_value);
            healthyValue.setTypeface(thinTypeface);
            // Healthy is derived, not stored: population 1,000,000 with 20,000 dead and 150,000
            // infected shows 830,000.
            long healthy = country.getPopulation() - dead - infected;
            healthyValue.setText(NumberFormat.getNumberInstance(Locale.GERMAN).format(healthy));


            // Acts on touch-down, not release. Returning true for every event consumes the whole
            // gesture, so no click handling reaches the view.
            backButton.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        final BaseActivity activity = (BaseActivity) baseFragment.getActivity();
                        activity.getUIFlowManager().handleEvent(0);
                    }
                    return true;
                }
            });
        }

    }

    /**
     * The /10*10 scaling leaves the value about the same, so availableIcon is the max budget
     * truncated toward zero. For example, 6.8 gives 6 and hides icons 7 to 10. 10 or more hides
     * none, and anything below 1 hides all ten.
     */
    private void hideMedicalIcons(View rootView, float  totalBudget){
        float maxBudget = 10;
        int availableIcon = (int) (totalBudget/maxBudget*10);

        // Each threshold hides one icon, from the top down, so icons above availableIcon vanish.
        // INVISIBLE keeps their layout space.
        if (availableIcon <= 9){
            rootView.findViewById(R.id.country_info_medical_image_10).setVisibility(View.INVISIBLE);
        }
        if (availableIcon <= 8){
            rootView.findViewById(R.id.country_info_medical_image_9).setVisibility(View.INVISIBLE);
        }
        if (availableIcon <= 7){
            rootView.findViewById(R.id.country_info_medical_image_8).setVisibility(View.INVISIBLE);
        }
        if (availableIcon <= 6){
            rootView.findViewById(R.id.country_info_medical_image_7).setVisibility(View.INVISIBLE);
        }
        if (availableIcon <= 5){
            rootView.findViewById(R.id.country_info_medical_image_6).setVisibility(View.INVISIBLE);
        }
        if (availableIcon <= 4){
            rootView.findViewById(R.id.country_info_medical_image_5).setVisibility(View.INVISIBLE);
        }
        if (availableIcon <= 3){
            rootView.findViewById(R.id.country_info_medical_image_4).setVisibility(View.INVISIBLE);
        }
        if (availableIcon <= 2){
            rootView.findViewById(R.id.country_info_medical_image_3).setVisibility(View.INVISIBLE);
        }
        if (availableIcon <= 1){
            rootView.findViewById(R.id.country_info_medical_image_2).setVisibility(View.INVISIBLE);
        }
        if (availableIcon <= 0){
            rootView.findViewById(R.id.country_info_medical_image_1).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * blueIcon is the allocated budget truncated the same way. Icons 1 to blueIcon switch to the
     * cure drawable, and the rest keep the layout's image. For example, 0.9 changes none and 4.2
     * changes icons 1 to 4.
     */
    private void setMedicalIcons(View rootView, float budget){
        float maxBudget = 10;

        int blueIcon = (int)  (budget/maxBudget*10);

        if (blueIcon>= 1){
            ((ImageView) rootView.findViewById(R.id.country_info_medical_image_1)).setImageResource(R.drawable.country_info_icon_cure);
        }
        if (blueIcon >= 2){
            ((ImageView) rootView.findViewById(R.id.country_info_medical_image_2)).setImageResource(R.drawable.country_info_icon_cure);
        }
        if (blueIcon >= 3){
            ((ImageView) rootView.findViewById(R.id.country_info_medical_image_3)).setImageResource(R.drawable.country_info_icon_cure);
        }
        if (blueIcon >= 4){
            ((ImageView) rootView.findViewById(R.id.country_info_medical_image_4)).setImageResource(R.drawable.country_info_icon_cure);
        }
        if (blueIcon >= 5){
            ((ImageView) rootView.findViewById(R.id.country_info_medical_image_5)).setImageResource(R.drawable.country_info_icon_cure);
        }
        if (blueIcon >= 6){
            ((ImageView) rootView.findViewById(R.id.country_info_medical_image_6)).setImageResource(R.drawable.country_info_icon_cure);
        }
        if (blueIcon >= 7){
            ((ImageView) rootView.findViewById(R.id.country_info_medical_image_7)).setImageResource(R.drawable.country_info_icon_cure);
        }
        if (blueIcon >= 8){
            ((ImageView) rootView.findViewById(R.id.country_info_medical_image_8)).setImageResource(R.drawable.country_info_icon_cure);
        }
        if (blueIcon >= 9){
            ((ImageView) rootView.findViewById(R.id.country_info_medical_image_9)).setImageResource(R.drawable.country_info_icon_cure);
        }
        if (blueIcon >= 10){
            ((ImageView) rootView.findViewById(R.id.country_info_medical_image_10)).setImageResource(R.drawable.country_info_icon_cure);
        }
    }

    /**
     * Exact, case-sensitive comparison against display names. A name that matches no branch,
     * including an empty one, falls through to the final else.
     */
    private int getImageIdByName (String countryName){
        int imageId;

        if (countryName.equals("Afghanistan")){
            imageId = R.drawable.trimmed_afghanistan;
        }else if (countryName.equals("Algeria")){
            imageId = R.drawable.trimmed_algeria;
        }else if (countryName.equals("Angola")){
            imageId = R.drawable.trimmed_angola;
        }else if (countryName.equals("Argentina")) {
            imageId = R.drawable.trimmed_argentina;
        }else if (countryName.equals("Australia")) {
            imageId = R.drawable.trimmed_australia;
        }else if (countryName.equals("Baltic States")) {
            imageId = R.drawable.trimmed_baltic_states;
        }else if (countryName.equals("Bolivia")) {
            imageId = R.drawable.trimmed_bolivia;
        }else if (countryName.equals("Botswana")) {
            imageId = R.drawable.trimmed_botswana;
        }else if (countryName.equals("Brazil")) {
            imageId = R.drawable.trimmed_brazil;
        }else if (countryName.equals("Canada")) {
            imageId = R.drawable.trimmed_canada;
        }else if (countryName.equals("Central Africa")) {
            imageId = R.drawable.trimmed_central_africa;
        }else if (countryName.equals("Central America")) {
            imageId = R.drawable.trimmed_central_america;
        }else if (countryName.equals("Central Asia")) {
            imageId = R.drawable.trimmed_central_asia;
        }else if (countryName.equals("Central Europe")) {
            imageId = R.drawable.trimmed_central_europe;
        }else if (countryName.equals("China")) {
            imageId = R.drawable.trimmed_china;
        }else if (countryName.equals("Colombia")) {
            imageId = R.drawable.trimmed_colombia;
        }else if (countryName.equals("Congo")) {
            imageId = R.drawable.trimmed_congo;
        }else if (countryName.equals("East Africa")) {
            imageId = R.drawable.trimmed_east_africa;
        }else if (countryName.equals("Egypt")) {
            imageId = R.drawable.trimmed_egypt;
        }else if (countryName.equals("Finland")) {
            imageId = R.drawable.trimmed_finland;
        }else if (countryName.equals("France")) {
            imageId = R.drawable.trimmed_france;
        }else if (countryName.equals("Germany")) {
            imageId = R.drawable.trimmed_germany;
        }else if (countryName.equals("Greenland")) {
            imageId = R.drawable.trimmed_greenland;
        }else if (countryName.equals("Iberia")) {
            imageId = R.drawable.trimmed_iberia;
        }else if (countryName.equals("Iceland")) {
            imageId = R.drawable.trimmed_iceland;
        }else if (countryName.equals("India")) {
            imageId = R.drawable.trimmed_india;
        }else if (countryName.equals("Indonesia")) {
            imageId = R.drawable.trimmed_indonesia;
        }else if (countryName.equals("Iran")) {
            imageId = R.drawable.trimmed_iran;
        }else if (countryName.equals("Iraq")) {
            imageId = R.drawable.trimmed_iraq;
        }else if (countryName.equals("Italy")) {
            imageId = R.drawable.trimmed_italy;
        }else if (countryName.equals("Japan")) {
            imageId = R.drawable.trimmed_japan;
        }else if (countryName.equals("Kazakhistan")) {
            imageId = R.drawable.trimmed_kazakhistan;
        }else if (countryName.equals("Korea")) {
            imageId = R.drawable.trimmed_korea;
        }else if (countryName.equals("Libya")) {
            imageId = R.drawable.trimmed_libya;
        }else if (countryName.equals("Madagascar")) {
            imageId = R.drawable.trimmed_madagascar;
        }else if (countryName.equals("Mexico")) {
            imageId = R.drawable.trimmed_mexico;
        }else if (countryName.equals("Middle East")) {
            imageId = R.drawable.trimmed_middle_east;
        }else if (countryName.equals("Mongolia")) {
            imageId = R.drawable.trimmed_mongolia;
        }else if (countryName.equals("Morocco")) {
            imageId = R.drawable.trimmed_morocco;
        }else if (countryName.equals("New Guinea")) {
            imageId = R.drawable.trimmed_new_guinea;
        }else if (countryName.equals("New Zealand")) {
            imageId = R.drawable.trimmed_new_zealand;
        }else if (countryName.equals("Norway")) {
            imageId = R.drawable.trimmed_norway;
        }else if (countryName.equals("Pakistan")) {
            imageId = R.drawable.trimmed_pakistan;
        }else if (countryName.equals("Paraguay")) {
            imageId = R.drawable.trimmed_paraguay;
        }else if (countryName.equals("Peru")) {
            imageId = R.drawable.trimmed_peru;
        }else if (countryName.equals("Philippines")) {
            imageId = R.drawable.trimmed_philippines;
        }else if (countryName.equals("Poland")) {
            imageId = R.drawable.trimmed_poland;
        }else if (countryName.equals("Russia")) {
            imageId = R.drawable.trimmed_russia;
        }else if (countryName.equals("Saudi Arabia")) {
            imageId = R.drawable.trimmed_saudi_arabia;
        }else if (countryName.equals("South Africa")) {
            imageId = R.drawable.trimmed_south_africa;
        }else if (countryName.equals("Southeast Asia")) {
            imageId = R.drawable.trimmed_southeast_asia;
        }else if (countryName.equals("Southeast Europe")) {
            imageId = R.drawable.trimmed_southeast_europe;
        }else if (countryName.equals("Sudan")) {
            imageId = R.drawable.trimmed_sudan;
        }else if (countryName.equals("Sweden")) {
            imageId = R.drawable.trimmed_sweden;
        }else if (countryName.equals("Turkey")) {
            imageId = R.drawable.trimmed_turkey;
        }else if (countryName.equals("UK")) {
            imageId = R.drawable.trimmed_uk;
        }else if (countryName.equals("Ukraine")) {
            imageId = R.drawable.trimmed_ukraine;
        }else if (countryName.equals("Uruguay")) {
            imageId = R.drawable.trimmed_uruguay;
        }else if (countryName.equals("USA")) {
            imageId = R.drawable.trimmed_usa;
        }else if (countryName.equals("Venezuela")) {
            imageId = R.drawable.trimmed_venezuela;
        }else if (countryName.equals("West Africa")) {
            imageId = R.drawable.trimmed_west_africa;
        }else if (countryName.equals("Zimbabwe")) {
            imageId = R.drawable.trimmed_zimbabwe;
        }else {
            // Fallback for any unmatched name, so the method always returns a drawable id.
            imageId = R.drawable.trimmed_brazil;
        }

        return imageId;
    }

}
