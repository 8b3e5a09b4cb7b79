/*
 * Stand-in for the app's rate-prompt library, which can't be had: hands on to android-rate
 * (com.github.hotchemi:android-rate), which counts launches and install days and shows its rate
 * dialog once both are met.
 */
package lib.launch.prompt;

import android.app.Activity;
import android.content.Context;

import hotchemi.android.rate.AppRate;

public class LaunchPrompt {
    private static Config config;

    public static void init(Config config) {
        LaunchPrompt.config = config;
    }

    /**
     * Counts this launch; the first one stores the install date.
     */
    public static void track(Context context) {
        AppRate.with(context)
                .setInstallDays(config.installDays)
                .setLaunchTimes(config.launchTimes)
                .monitor();
    }

    public static void check(Activity activity) {
        AppRate.showRateDialogIfMeetsConditions(activity);
    }

    public static class Config {
        final int installDays;
        final int launchTimes;

        public Config(int installDays, int launchTimes) {
            this.installDays = installDays;
            this.launchTimes = launchTimes;
        }
    }
}
