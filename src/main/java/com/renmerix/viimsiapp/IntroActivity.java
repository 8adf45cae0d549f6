/*
 * Runs the walkthrough with the AppIntro library. onCreate adds four slides, each with a title, an
 * Estonian description, a screenshot drawable and the shared mainBGColor background. It then sets
 * fade paging and Estonian button labels. Whether the user ends with Done or Skip, the activity
 * starts MainActivity with a fade and finishes itself.
 */
package com.renmerix.viimsiapp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;

/**
 * Klass kus intro lehed esitatakse
 */

public class IntroActivity extends AppIntro {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // Called before addSlide so the AppIntro base setup runs first.
        super.onCreate(savedInstanceState);

        //Intro
        addSlide(AppIntroFragment.newInstance("Avaekraan",
                "Siin on nähtaval kõik teated ja uudised. Vajadusel saab ka edasi navigeerida filtreerimis menüüsse või sätetesse.",
                R.drawable.main,
                ContextCompat.getColor(getApplicationContext(), R.color.mainBGColor)));
        // Slides are shown in the order they are added here.
        addSlide(AppIntroFragment.newInstance("Sisuvaade",
                "Vajutades uudisele on näha tervenisti uudise sisu, ning pildi olemasolul ka pilti. Pildile vajutades avaneb pildi terviklik vaade.",
                R.drawable.detailed,
                ContextCompat.getColor(getApplicationContext(), R.color.mainBGColor)));
        addSlide(AppIntroFragment.newInstance("Filtreerimine",
                "Uudised ja teateid on võimalik filtreerida nii tüübi kui regiooni järgi. Seda saab teha 'Filtreeri' nupu alt.",
                R.drawable.filter,
                ContextCompat.getColor(getApplicationContext(), R.color.mainBGColor)));
        addSlide(AppIntroFragment.newInstance("Sätted",
                "Vajadusel saab sätete alt välja lülitada teated.",
                R.drawable.settings,
                ContextCompat.getColor(getApplicationContext(), R.color.mainBGColor)));
        // The separator color is given as a parsed hex string, here opaque white.
        setSeparatorColor(Color.parseColor("#FFFFFF"));
        setFadeAnimation();
        // These replace the library's default button text with Estonian labels for skip and
        // finish.
        setSkipText("JÄTA VAHELE");
        setDoneText("LÕPETA");
    }

    /**
     * Finishing and skipping both open MainActivity with the same fade and close the intro, so
     * back does not return to it.
     */
    @Override
    public void onDonePressed(Fragment currentFragment) {
        // The super call comes first so AppIntro does its own handling before this activity
        // leaves.
        super.onDonePressed(currentFragment);
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(i);
        // This is called right after startActivity so the fade applies to this switch.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    /**
     * This mirrors onDonePressed step for step, so change the two together when altering the exit
     * path.
     */
    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(i);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }
}
