package eu.chainfire.libsuperuser;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the libsuperuser library's Shell (not served by any package registry), with only
 * the member the app uses. The real Shell.SH runs a command in the phone's own sh and returns its
 * output lines. That shell is part of the device, so off the device this runs nothing (a
 * "kill -9 pid" run on the host would end the host's own processes) and returns no lines.
 */
public class Shell {

    public static class SH {

        public static List<String> run(String command) {
            return new ArrayList<String>();
        }
    }
}
