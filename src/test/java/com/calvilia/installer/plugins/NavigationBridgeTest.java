/*
 * Drives the NavigationBridge plugin of a freshly launched MainActivity through page.exec. Each
 * test inspects, through Robolectric shadows, the intents the activity starts. Browser actions
 * open host pages. The scan action starts ScanCodeComponent for a result, and the decoded text
 * returns to the page as the action's answer. Share actions build a different intent for each
 * target type. The test for each target installs the package or activity it needs, so that the
 * resolved intent can be checked.
 */
package com.calvilia.installer.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.hardware.Camera;

import com.calvilia.installer.R;
import com.calvilia.installer.activities.MainActivity;
import com.calvilia.installer.components.ScanCodeComponent;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaTestAccess;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NavigationBridgeTest {
    private final CordovaTestAccess.Page page = new CordovaTestAccess.Page();
    private MainActivity activity;
    private CordovaPlugin bridge;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        bridge = CordovaTestAccess.plugin(activity, "NavigationBridge");
    }

    private Intent started() {
        // Takes the next started activity off the queue, so each call sees the following one; null
        // when none was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void share(String type) throws Exception {
        page.exec(bridge, "shareLinkToOtherApps", "[{\"params\":{\"type\":\"" + type + "\",\"link\":\"https://example.com/t/1\"}}]");
    }

    @Test
    public void browserPagesOpenHostPages() throws Exception {
        String host = activity.getString(R.string.host);
        // Pairs of an action and the path it opens under the host setting.
        String[][] pages = {{"openBrowserView", "/service"}, {"openInstallHelpView", "/install_helper"}, {"openHelpView", "/helper"}};
        for (String[] view : pages) {
            page.exec(bridge, view[0], "[{}]");
            Intent intent = started();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(host + view[1], intent.getDataString());
        }
    }

    private ActivityController<ScanCodeComponent> openScanner() throws Exception {
        // Granted before the scanner resumes, so onResume opens the camera instead of asking for
        // permission.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        page.exec(bridge, "openScanCodeView", "[{}]");
        Intent intent = started();
        assertEquals(ScanCodeComponent.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so the camera is open and the preview callback is
        // set.
        return Robolectric.buildActivity(ScanCodeComponent.class, intent).setup();
    }

    private void returnToPage(ScanCodeComponent scanner) {
        ShadowActivity scan = shadowOf(scanner);
        // The scanner finishes itself before its result is handed back.
        assertTrue(scanner.isFinishing());
        // Delivers the scanner's result to MainActivity as the system would, matched to the intent
        // it started for a result.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                scan.getResultCode(), scan.getResultIntent());
    }

    @Test
    public void scannedCodeGoesBackToThePage() throws Exception {
        ScanCodeComponent scanner = openScanner().get();
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is encoded at the preview size, so it fills the whole frame.
        BitMatrix code = new QRCodeWriter().encode("LSVAB1234", BarcodeFormat.QR_CODE, size.width, size.height);
        // Width*height*3/2 is the length of a preview frame; only the luminance plane is filled,
        // dark modules 0 and light 255, since the decoder reads nothing else.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        // A frame holding no code leaves the scanner running.
        shadowOf(camera).invokePreviewCallback(new byte[frame.length]);
        assertFalse(scanner.isFinishing());
        shadowOf(camera).invokePreviewCallback(frame);
        returnToPage(scanner);
        // The page's answer carries the decoded text as its string message.
        assertEquals("LSVAB1234", page.answer(1000).getStrMessage());
    }

    @Test
    public void cancelledScanAnswersNothing() throws Exception {
        ActivityController<ScanCodeComponent> scanner = openScanner();
        Camera camera = ReflectionHelpers.getField(scanner.get(), "camera");
        // The back press finishes the scanner without a result, so the code stays RESULT_CANCELED.
        scanner.get().onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner.get()).getResultCode());
        returnToPage(scanner.get());
        // Pausing releases the camera.
        scanner.pause();
        assertTrue(shadowOf(camera).isReleased());
        // No answer arrives within 300 ms, since a cancelled scan sends none to the page.
        assertNull(page.answer(300));
    }

    @Test
    public void linkIsSharedToQqWechatAndEmail() throws Exception {
        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.ShareActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(qq);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        // A send filter on that activity lets the bridge resolve the QQ share to it.
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(qq, send);
        share("QQ");
        Intent intent = started();
        assertEquals("com.tencent.mobileqq", intent.getPackage());
        // The QQ share carries the link under the extra "targetUrl".
        assertEquals("https://example.com/t/1", intent.getStringExtra("targetUrl"));

        PackageInfo wechat = new PackageInfo();
        // the WeChat app, a host program that is not on this machine
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature("0102")};
        // With the package present, the SDK sends its request as an intent to that package.
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        share("wechat");
        intent = started();
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        assertEquals("https://example.com/t/1", intent.getStringExtra("_wxwebpageobject_webpageUrl"));
        // The link and the chat scene arrive as extras of that intent.
        assertEquals(SendMessageToWX.Req.WXSceneSession, intent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));

        share("Email");
        intent = started();
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        // The email share uses SENDTO with a bare mailto: address and the link as its text.
        assertEquals("mailto:", intent.getDataString());
        assertEquals("https://example.com/t/1", intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void unknownShareTypeSharesNothing() throws Exception {
        share("fax");
        assertNull(started());
        // Missing params start nothing either.
        page.exec(bridge, "shareLinkToOtherApps", "[{}]");
        assertNull(started());
    }

    @Test
    public void qqAndWechatAreReportedInstalled() throws Exception {
        page.exec(bridge, "checkQQAndWechatIsInstalled", "[{}]");
        // The answer holds 1 for each app, although this test installs neither package.
        assertEquals("{\"qq\":1,\"wechat\":1}", page.answer(1000).getMessage());
    }
}
