/*
 * Checks Codlin.describeProcessTree against the real /proc of the test JVM. The shadowed pid is
 * set to the JVM's own pid, the parent's name is read from /proc, and the result must match the
 * pattern; pid 1 and pid 0 must each give an empty string.
 */
package com.tencent.turingfd.sdk.ams.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class CodlinTest {
    @Test
    public void describesThisProcessAndItsParent() throws Exception {
        long pid = ProcessHandle.current().pid();
        long parent = ProcessHandle.current().parent().get().pid();
        // The comm file holds the process name followed by a newline, which trim removes; this
        // reading depends on Linux's /proc.
        String parentName = new String(Files.readAllBytes(Paths.get("/proc/" + parent + "/comm"))).trim();
        ShadowProcess.setPid((int) pid);
        String tree = Codlin.describeProcessTree();
        // own pid, name, state, parent pid, then the parent's stat fields after its ppid, state, name
        assertTrue(tree, tree.matches(pid + ",java,[RSD]," + parent + ",\\d+ \\d+ [-\\d ]+,[RSD],"
                + Pattern.quote(parentName)));

        // Both pid 1 and pid 0 are expected to produce an empty description, not an exception.
        ShadowProcess.setPid(1);
        assertEquals("", Codlin.describeProcessTree());
        ShadowProcess.setPid(0);
        assertEquals("", Codlin.describeProcessTree());
    }
}
