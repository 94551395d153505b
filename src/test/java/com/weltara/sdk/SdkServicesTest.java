/*
 * Robolectric tests for ElvaServiceHelper, the bridge that configures AIHelpSupport and reports
 * back to Unity, and for DeviceInformation, which gathers device and app parameters on a worker.
 * setUp clears the static lists and key that AIHelpSupport and UnityPlayer keep between tests,
 * then builds a fresh MobaGameUnityActivity. The first test checks its results through those
 * static fields and the recorded Unity messages, each a triple of object name, method and payload.
 * The second test resets DeviceInformation's private statics by reflection and holds its worker on
 * a latch, so it can check the answers before and after collection.
 */
package com.weltara.sdk;

import static com.privotix.unityplugin.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContextWrapper;
import android.os.Build;

import com.privotix.unityplugin.MobaGameUnityActivity;
import com.unity3d.player.UnityPlayer;

import net.aihelp.init.AIHelpSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class SdkServicesTest {
    private Activity game;

    @Before
    public void setUp() {
        // These lists are static and outlive each test, so without clearing them the index-based
        // reads below would see another test's messages.
        UnityPlayer.Messages.clear();
        AIHelpSupport.Shown.clear();
        AIHelpSupport.AppKey = null;
        game = Robolectric.buildActivity(MobaGameUnityActivity.class).setup().get();
    }

    @Test
    public void supportInitUserInfoConversationAndFormCallback() throws Exception {
        // An empty app_secret must leave AIHelp uninitialised, so AppKey stays null and nothing
        // reaches Unity; that is why the later success message is at index 0.
        ElvaServiceHelper.init(game, "{\"app_secret\":\"\",\"domain2\":\"d.test\",\"appid_android\":\"a1\"}");
        assertNull(AIHelpSupport.AppKey);
        // gameObjectName names the Unity object that receives OnInitSuccess, as read back from the
        // first recorded message.
        ElvaServiceHelper.init(game, "{\"sandbox\":true,\"app_secret\":\"key\",\"domain2\":\"d.test\","
                + "\"appid_android\":\"a1\",\"language\":\"en\",\"gameObjectName\":\"Elva\"}");
        assertEquals("key d.test a1 en", AIHelpSupport.AppKey + " " + AIHelpSupport.Domain + " "
                + AIHelpSupport.AppId + " " + AIHelpSupport.Language);
        String[] init = UnityPlayer.Messages.get(0);
        assertEquals("Elva OnInitSuccess", init[0] + " " + init[1]);
        JSONObject result = new JSONObject(init[2]);
        assertTrue(result.getBoolean("result"));
        assertEquals("AIHelp initialized for a1@d.test", result.getString("message"));
        // No line logged under the helper's tag may contain the secret value "key".
        assertTrue("app secret logged", ShadowLog.getLogsForTag("ElvaServiceHelper").stream().noneMatch(l -> l.msg.contains("key")));

        // A number ahead of the game tag still lets the update through.
        HashMap<String, Object> tags = new LinkedHashMap<>();
        // Insertion order puts the int 30 first. The game tag value "vip" becomes userTags, while
        // the other entries land in customData with their JSON types kept, so level reads back
        // through getInt.
        tags.put("level", 30);
        tags.put("custom-tag-game", "vip");
        tags.put("anotherWelcomeText", "E1");
        // Traced against the asserts, the fourth argument "a1" becomes userId, "d.test" userName
        // and 12 serverId; the first argument is not among the values checked.
        ElvaServiceHelper.showElvaChatServiceOPFrom2dx("x", "d.test", "a1", "en", 12, "t", tags);
        assertEquals("a1 d.test 12 vip", AIHelpSupport.UserInfo.userId + " " + AIHelpSupport.UserInfo.userName
                + " " + AIHelpSupport.UserInfo.serverId + " " + AIHelpSupport.UserInfo.userTags);
        assertEquals("E1", new JSONObject(AIHelpSupport.UserInfo.customData).getString("anotherWelcomeText"));
        assertEquals(30, new JSONObject(AIHelpSupport.UserInfo.customData).getInt("level"));
        // The plain call passes no tags, yet Shown gets "E1" again, so the welcome text from the
        // previous call is kept.
        ElvaServiceHelper.showElvaChatServiceFrom2dx("x", "d.test", "a1", "en", 12, "t");
        assertEquals(Arrays.asList("E1", "E1"), AIHelpSupport.Shown);

        ElvaServiceHelper.setSDKLanguage("ja");
        // An empty language is ignored, leaving the "ja" set just before.
        ElvaServiceHelper.setSDKLanguage("");
        assertEquals("ja", AIHelpSupport.Language);

        ElvaServiceHelper.setAllowUpload();
        ElvaServiceHelper.setElvaCallback("Elva");
        AIHelpSupport.FormSubmittedCallback.onFormSubmitted();
        // Two messages means the init success plus the form callback; setAllowUpload and the show
        // calls posted nothing to Unity.
        assertEquals(2, UnityPlayer.Messages.size());
        // The form callback goes to the object set by setElvaCallback, with method ElvaCallback
        // and an empty payload, hence the trailing space after joining.
        assertEquals("Elva ElvaCallback ", String.join(" ", UnityPlayer.Messages.get(1)));
    }

    @Test
    public void deviceInformationAnswersOnlyAfterItsWorkerDelivers() throws Exception {
        // DeviceInformation keeps its state in statics, so both are reset here; Field.set unboxes
        // false for the boolean flag.
        for (String name : new String[] {"mIsInited", "mDeviceParameters"}) {
            Field field = DeviceInformation.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("mIsInited") ? false : null);
        }
        // Before any Init, a query answers the empty string, not null.
        assertEquals("", DeviceInformation.GetParams("model"));
        final CountDownLatch release = new CountDownLatch(1);
        // getPackageName blocks until the latch opens, so the worker gathering parameters stalls;
        // Init returning at all shows collection runs off the calling thread.
        DeviceInformation.Init(new ContextWrapper(game.getApplicationContext()) {
            @Override
            public String getPackageName() {
                try {
                    release.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                return super.getPackageName();
            }
        }, game);
        // While the worker is held, both single and full queries answer empty.
        assertFalse(DeviceInformation.IsFinished());
        assertEquals("", DeviceInformation.GetParams("model"));
        assertEquals("", DeviceInformation.LazyGetAll());

        release.countDown();
        // After release, this polls until the worker reports finished.
        await(DeviceInformation::IsFinished);
        assertEquals(Build.MODEL, DeviceInformation.GetParams("model"));
        assertEquals(game.getPackageName(), DeviceInformation.GetParams("package_name"));
        assertEquals("1.0.0", DeviceInformation.GetParams("app_version_name"));
        // Unknown and empty keys both give the empty string.
        assertEquals("", DeviceInformation.GetParams("no_such_key"));
        assertEquals("", DeviceInformation.GetParams(""));
        // Wrapping in '&' lets each key=value pair be matched whole, including the first and last.
        String all = "&" + DeviceInformation.LazyGetAll() + "&";
        assertTrue(all, all.contains("&sdk_int=35&") && all.contains("&model=" + Build.MODEL + "&"));
        // For "&p1&…&p16&", split gives a leading empty string plus one element per pair (the
        // trailing empty one is dropped), so 17 means 16 pairs.
        assertEquals(17, all.split("&").length);
    }
}
