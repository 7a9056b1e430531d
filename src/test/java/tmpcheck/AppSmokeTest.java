package tmpcheck;

import static org.junit.Assert.assertNotNull;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSmokeTest {
    @Test public void starts() {
        assertNotNull(RuntimeEnvironment.getApplication());
        assertNotNull(com.lorsatix.mthink.TTTalkApplication.getFeatureConfig());
        System.out.println("SERVER " + com.lorsatix.mthink.TTTalkApplication.getFeatureConfig().getServerUrl());
    }
}
