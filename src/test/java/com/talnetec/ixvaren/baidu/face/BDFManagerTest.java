/*
 * Tests how BDFManager.setFaceConfig copies a face capture configuration into the face SDK's
 * FaceConfig, which sdk() reads back through getInstance. Four inputs are covered: a configuration
 * fetched from the backend, one parsed locally that asks for more random actions than it lists,
 * null, and a context whose assets are empty. The boolean result and the SDK values are checked
 * after each call.
 */
package com.talnetec.ixvaren.baidu.face;

import static org.junit.Assert.*;

import android.content.*;
import android.content.res.AssetManager;

import com.baidu.idl.face.platform.*;
import com.google.gson.Gson;
import com.talnetec.ixvaren.TestSession;
import com.talnetec.ixvaren.api.biz.FaceBiz;
import com.talnetec.ixvaren.api.biz.FaceBiz.FaceCaptureState.ZyFaceCollectConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class BDFManagerTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final BDFManager manager = BDFManager.getInstance();

    private static FaceConfig sdk() {
        return FaceSDKManager.getInstance().getFaceConfig();
    }

    /**
     * Equal counts for the set and the list mean the chosen actions have no duplicates, and
     * containsAll means each one comes from the given list.
     */
    private static void assertActions(int count, List<LivenessTypeEnum> from) {
        List<LivenessTypeEnum> actions = sdk().getLivenessTypeList();
        assertEquals(count, new HashSet<>(actions).size());
        assertEquals(count, actions.size());
        assertTrue(from.containsAll(actions));
    }

    @Test
    public void serverConfigGoesToTheSdkFieldByField() throws Exception {
        TestSession.signInStudent();
        ZyFaceCollectConfig cfg = FaceBiz.queryFaceCaptureState().getFaceConfig();
        assertTrue(manager.setFaceConfig(ctx, cfg));
        // The server timeout becomes the SDK's time detect module value.
        assertEquals(cfg.getTimeout(), sdk().getTimeDetectModule());
        // A delta of 0 requires the float to match exactly.
        assertEquals(cfg.getQualityConfig().getBlur(), sdk().getBlurnessValue(), 0);
        assertEquals(cfg.getQualityConfig().getPitch(), sdk().getHeadPitchValue());
        assertActions(cfg.getLivenessRandomCount(), cfg.getLivenessList());

        // Gson's fromJson accepts the unquoted keys and single-quoted values in this string.
        cfg = new Gson().fromJson("{livenessActions:'eye,mouth',livenessRandomCount:5}", ZyFaceCollectConfig.class);
        // genLivenessList builds the list from the two named actions, while livenessRandomCount
        // asks for 5. setFaceConfig returns false here, but the SDK still receives exactly those 2
        // actions.
        cfg.genLivenessList();
        assertFalse(manager.setFaceConfig(ctx, cfg));
        assertActions(2, cfg.getLivenessList());
    }

    @Test
    public void withoutServerConfigTheDefaultsAndQualityLevel2AreUsed() {
        // With no configuration, the defaults apply: 15000 ms, blur 0.6, pitch 20 and three
        // distinct actions from BDFConfig.livenessList.
        assertTrue(manager.setFaceConfig(ctx, null));
        assertEquals(15000L, sdk().getTimeDetectModule());
        assertEquals(0.6f, sdk().getBlurnessValue(), 0);
        assertEquals(20, sdk().getHeadPitchValue());
        assertActions(3, BDFConfig.livenessList);
    }

    @Test
    public void missingQualityFileLeavesTheDefaultsUnhanded() {
        // The assets come from a new, empty AssetManager. The outer wrapper hands this context out
        // as its application context, so the lookup made through getApplicationContext finds no
        // files.
        final Context noAssets = new ContextWrapper(ctx) {
            @Override
            public AssetManager getAssets() {
                return new AssetManager();
            }
        };
        assertFalse(manager.setFaceConfig(new ContextWrapper(ctx) {
            @Override
            public Context getApplicationContext() {
                return noAssets;
            }
        }, null));
        // When the quality file cannot be read, the quality manager is left with no configuration
        // at all.
        assertNull(BDQualityConfigManager.getInstance().getConfig());
    }
}
