/*
 * Checks FileUtil.hasVersionChange: with no local version it reports a change, an equal or older
 * remote version is no change, a newer one is, and remote text without digits is not.
 */
package ru.torvirel;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class FileUtilTest {

    @Test
    void versionChangeRules() {
        assertTrue(FileUtil.hasVersionChange(null, "1.0.0"), "no local version");
        assertFalse(FileUtil.hasVersionChange("1.0.0", "1.0.0"), "equal");
        assertFalse(FileUtil.hasVersionChange("1.0.1", "1.0.0"), "older");
        assertTrue(FileUtil.hasVersionChange("1.0.0", "1.0.1"), "newer");
        assertFalse(FileUtil.hasVersionChange("1.0.0", "latest"), "text without digits");
    }
}
