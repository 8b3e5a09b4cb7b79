/*
 * Intro page fragment whose only behaviour is inflating intro_page_three through the Fragment
 * layout constructor.
 */
package com.elvaren.patidar.reposta.intro;

import androidx.fragment.app.Fragment;

import com.elvaren.patidar.reposta.R;

public class IntroPageThree extends Fragment {
    public IntroPageThree() {
        super(R.layout.intro_page_three);
    }
}
