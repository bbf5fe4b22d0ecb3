/*
 * One processor, built from Jetifier's default config, is reused for every path. Each archive is
 * written beside its input with a .jetified suffix, and that file is then renamed over the input.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.util.Collections;

/** Rewrites the AARs named on the command line from the support library to AndroidX, in place. */
public class Jetify {
    public static void main(String[] args) {
        Processor processor = Processor.Companion.createProcessor3(
                ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null);
        for (String path : args) {
            File aar = new File(path);
            File jetified = new File(path + ".jetified");
            processor.transform2(Collections.singleton(new FileMapping(aar, jetified)), true, false);
            // renameTo reports failure by returning false, not by throwing, so this check turns a
            // failure into an error. With arguments a.aar and b.aar, a failure on a.aar stops the
            // run before b.aar is read.
            if (!jetified.renameTo(aar)) throw new IllegalStateException("can't replace " + aar);
        }
    }
}
