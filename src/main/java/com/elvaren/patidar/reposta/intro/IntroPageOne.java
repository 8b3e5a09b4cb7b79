/*
 * Intro page fragment whose only behaviour is inflating intro_page_one through the Fragment layout
 * constructor.
 */
package com.elvaren.patidar.reposta.intro;

import androidx.fragment.app.Fragment;

import com.elvaren.patidar.reposta.R;

public class IntroPageOne extends Fragment {
    public IntroPageOne() {
        super(R.layout.intro_page_one);
    }
}
