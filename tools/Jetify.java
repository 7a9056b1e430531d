import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.util.Collections;

/**
 * Rewrites a library jar built against the old Android support library so that it names the
 * androidx classes instead (what Android's build does for such libraries), with jetifier's own
 * default mapping. Usage: java -cp JETIFIER_CLASSPATH tools/Jetify.java IN OUT [IN OUT ...] (jars or AARs)
 */
public class Jetify {
    public static void main(String[] args) {
        Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, false, false, false, null);
        for (int i = 0; i + 1 < args.length; i += 2) {
            processor.transform(Collections.singleton(new FileMapping(new File(args[i]), new File(args[i + 1]))), false);
        }
    }
}
