/*
 * Supplies DatabankSettings as the feature configuration to the TTTalkApplication base, and
 * otherwise keeps the base startup unchanged.
 */
package com.lorsatix.mthink.eumc;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.eumc.settings.DatabankSettings;
import com.lorsatix.mthink.settings.FeatureConfig;

public class DatabankApplication extends TTTalkApplication {

    @Override
    protected FeatureConfig createSettings() {
        return new DatabankSettings();
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }
}
