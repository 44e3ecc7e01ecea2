/*
 * Unit tests for NullChecks: null-safe equality, a named not-null check, and a parameter check
 * whose message names the calling method and whose stack trace starts at the caller.
 */
package checks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class NullChecksTest {

    @Test
    public void areEqualTreatsNullAsEqualOnlyToNull() {
        assertTrue(NullChecks.areEqual(null, null));
        assertFalse(NullChecks.areEqual(null, "a"));
        assertFalse(NullChecks.areEqual("a", null));
        // new String("a") is a separate instance, so this passes only if equality uses equals
        // rather than identity.
        assertTrue(NullChecks.areEqual("a", new String("a")));
    }

    @Test
    public void checkNotNullNamesValueAndTrimsItsOwnFrames() {
        NullChecks.checkNotNull("value", "name");
        try {
            NullChecks.checkNotNull(null, "name");
            fail();
        } catch (NullPointerException e) {
            assertEquals("name must not be null", e.getMessage());
            // The top frame is the test method, so the exception's stack trace no longer includes
            // NullChecks' own frames.
            assertEquals("checkNotNullNamesValueAndTrimsItsOwnFrames", e.getStackTrace()[0].getMethodName());
        }
    }

    @Test
    public void checkNotNullParameterNamesCallingMethod() {
        try {
            NullChecks.checkNotNullParameter(null, "text");
            fail();
        } catch (NullPointerException e) {
            // The message is built from the caller's class and method names plus the parameter
            // name passed in.
            assertEquals("Parameter specified as non-null is null: method checks.NullChecksTest."
                    + "checkNotNullParameterNamesCallingMethod, parameter text", e.getMessage());
            assertEquals(NullChecksTest.class.getName(), e.getStackTrace()[0].getClassName());
        }
    }
}
