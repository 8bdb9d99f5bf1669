/*
 * Injects a SoterBioAuthImpl into LoginSdk and checks how it reports on a Robolectric device
 * without biometric support. isReady must return 0. Open with a challenge must yield result code 2
 * and no state callback, and open with an empty challenge must yield code 10. tearDown registers
 * null again so later tests see no injected module.
 */
package com.dortefen.loginsdk.bioauth;

import static org.junit.Assert.assertEquals;

import com.dortefen.loginsdk.external.LoginSdk;
import com.dortefen.loginsdk.thirdapi.bioauth.BioAuthBean;
import com.dortefen.loginsdk.thirdapi.bioauth.IBiometricAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Biometric login: the Soter biometric module the app injects into the login SDK; on a
 * device without Soter the open request ends with Soter's "not supported" code and no step runs.
 */
@RunWith(RobolectricTestRunner.class)
public class SoterBioAuthImplTest {

    @After
    public void tearDown() {
        // Clears the registration so the injected module does not reach other tests.
        LoginSdk.register(null, null);
    }

    @Test
    public void openOnADeviceWithoutSoterReportsNotSupported() {
        LoginSdk.register(null, new LoginSdk.LoginConfig()
                .injectBioAuth(new SoterBioAuthImpl(RuntimeEnvironment.getApplication(), "wx_app")));
        IBiometricAuth bioAuth = LoginSdk.getBioAuth();
        assertEquals(0, bioAuth.isReady(1));

        final List<Integer> codes = new ArrayList<>();
        final List<Integer> states = new ArrayList<>();
        bioAuth.open(1, "challenge-1", new com.dortefen.loginsdk.thirdapi.bioauth.BioAuthUserListeners.IBioRequestListener() {
            @Override
            public void onResult(BioAuthBean bean) {
                codes.add(bean.getCode());
            }
        }, code -> states.add(code));
        assertEquals("[2]", codes.toString());
        assertEquals("[]", states.toString());

        codes.clear();
        // Passes null as the state listener; the empty challenge still gets a result, code 10
        // instead of 2.
        bioAuth.open(1, "", bean -> codes.add(bean.getCode()), null);
        assertEquals("[10]", codes.toString());
    }
}
