/*
 * Checks that a CallbackReceiver written to a Parcel and rebuilt through CREATOR still reaches the
 * original. A send on the copy's binder must arrive at the original's deliverResult with the same
 * code and Bundle.
 */
package app.callback;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallbackReceiverTest {

    @Test
    public void copyReadFromParcelForwardsSendToOriginal() throws Exception {
        // Builds a parcel holding a single null binder, so the original is constructed with no
        // remote binder of its own.
        Parcel noBinder = Parcel.obtain();
        noBinder.writeStrongBinder(null);
        // Rewinds the parcel so the constructor reads from the start rather than past the written
        // binder.
        noBinder.setDataPosition(0);
        final List<Object> delivered = new ArrayList<>();
        CallbackReceiver original = new CallbackReceiver(noBinder) {
            @Override
            protected void deliverResult(int code, Bundle bundle) {
                delivered.add(code);
                delivered.add(bundle);
            }
        };

        Parcel parcel = Parcel.obtain();
        original.writeToParcel(parcel, 0);
        // Rewinds again so createFromParcel reads what writeToParcel wrote.
        parcel.setDataPosition(0);
        CallbackReceiver copy = CallbackReceiver.CREATOR.createFromParcel(parcel);
        Bundle bundle = new Bundle();
        copy.binder.send(7, bundle);

        // The code and the Bundle must arrive in that order, or the list comparison fails.
        assertEquals(Arrays.asList(7, bundle), delivered);
    }
}
