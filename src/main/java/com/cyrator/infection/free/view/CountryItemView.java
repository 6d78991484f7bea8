/*
 * Builds a summary row from its layout and fills it from a Country on each updateView call. The
 * three bar segments are weighted LinearLayout children, sized by the healthy, infected and dead
 * shares.
 */
package com.cyrator.infection.free.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrator.infection.free.R;
import com.cyrator.infection.free.country.Country;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * One row of the world summary: a country's name, population, healthy, infected and dead counts,
 * and a bar split into the three shares.
 */
public class CountryItemView extends LinearLayout {

    public CountryItemView(Context context) {
        super(context);
        inflate(context, R.layout.country_item_view, this);
    }

    /**
     * Fills every field, because a recycled row may have shown another country. Healthy is what
     * remains of the population after the dead and the infected are taken out.
     */
    public void updateView(Context context, Country country) {
        long population = country.getPopulation();
        long infected = country.getInfected();
        long dead = country.getDead();
        long healthy = population - dead - infected;
        // The German locale groups thousands with dots, as on the other screens.
        NumberFormat format = NumberFormat.getNumberInstance(Locale.GERMAN);

        ((TextView) findViewById(R.id.country_item_view_name)).setText(country.getName());
        ((TextView) findViewById(R.id.country_item_view_population)).setText("Population " + format.format(population));
        ((TextView) findViewById(R.id.country_item_view_healthy)).setText(format.format(healthy));
        ((TextView) findViewById(R.id.country_item_view_infected)).setText(format.format(infected));
        ((TextView) findViewById(R.id.country_item_view_dead)).setText(format.format(dead));

        // Weights share the bar's space in proportion: 1,000 people with 300 infected and 100 dead
        // give 0.6, 0.3 and 0.1.
        setBarWeight(R.id.country_item_view_bar_health, (float) healthy / population);
        setBarWeight(R.id.country_item_view_bar_infect, (float) infected / population);
        setBarWeight(R.id.country_item_view_bar_dead, (float) dead / population);
    }

    /**
     * Assumes each bar's parent is a LinearLayout, since its params are cast to
     * LinearLayout.LayoutParams.
     */
    private void setBarWeight(int id, float weight) {
        View bar = findViewById(id);
        ((LinearLayout.LayoutParams) bar.getLayoutParams()).weight = weight;
        // Changing the weight on the existing params does not lay the bar out again, so this
        // request makes the new share appear.
        bar.requestLayout();
    }
}
