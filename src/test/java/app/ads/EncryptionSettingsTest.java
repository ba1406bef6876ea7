/*
 * Checks EncryptionSettings under its static useDecryption switch. When the switch is off, encrypt
 * and decrypt both return the text unchanged. When it is on, encrypt changes the text and decrypt
 * with the same key restores it. The @After method turns the switch off again so other tests see
 * the default.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncryptionSettingsTest {

    @After
    public void decryptionOff() {
        EncryptionSettings.useDecryption = false;
    }

    @Test
    public void passesTextThroughWhenOffAndRoundTripsWhenOn() throws Exception {
        String quote = "Begin now.<br /><br />Anonymous";
        assertEquals(quote, EncryptionSettings.encrypt(AppUtils.encodedValue, quote));
        assertEquals(quote, EncryptionSettings.decrypt(AppUtils.encodedValue, quote));

        EncryptionSettings.useDecryption = true;
        String stored = EncryptionSettings.encrypt(AppUtils.encodedValue, quote);
        assertNotEquals(quote, stored);
        assertEquals(quote, EncryptionSettings.decrypt(AppUtils.encodedValue, stored));
        String wrong;
        // Decrypting with a different key may either throw or return other text. Both are
        // accepted, as long as the original quote does not come back.
        try {
            wrong = EncryptionSettings.decrypt("another key", stored);
        } catch (Exception e) {
            wrong = null;
        }
        assertNotEquals(quote, wrong);
    }
}
