package com.elvaren.patidar.reposta.intro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.elvaren.patidar.reposta.IntroPrefs;
import com.elvaren.patidar.reposta.LoginPrefs;
import com.elvaren.patidar.reposta.MainActivity;
import com.elvaren.patidar.reposta.R;

/**
 * Last intro page: its button marks the intro as seen and leads to the main screen.
 */
public class IntroPageFour extends Fragment {
    /**
     * The layout is passed to the Fragment constructor, which inflates it, so there is no
     * onCreateView.
     */
    public IntroPageFour() {
        super(R.layout.intro_page_four);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                // Both flags are stored before leaving, so the next splash start goes straight to
                // the main screen.
                new IntroPrefs(activity).setIntroSeen(true);
                LoginPrefs.setLoggedIn(activity, true);
                // Opened from help, the intro leads back to the main screen under it.
                startActivity(new Intent(activity, MainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                // Finishing keeps Back on the main screen from returning to the intro.
                activity.finish();
            }
        });
    }
}
