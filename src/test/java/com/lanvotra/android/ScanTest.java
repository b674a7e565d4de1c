/*
 * Drives the scan screen under Robolectric: each test logs in against ApiServer, sets up a run on
 * ProductDetail, opens ScanactivityNew from the intent it started, and feeds codes through the
 * scanner view. Replies come back on the main looper, and advancing that looper's clock by ten
 * seconds is what lets the screen take the next code. Tests cover the count limit, repeated
 * tokens, API and network failures, the activity lifecycle, camera permission and leaving the
 * screen.
 */
package com.lanvotra.android;

import static android.Manifest.permission.CAMERA;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lanvotra.android.All_Class.Login;
import com.lanvotra.android.All_Class.ProductDetail;
import com.lanvotra.android.All_Class.ScanactivityNew;
import com.lanvotra.android.Extra.AppConstants;
import com.lanvotra.android.Extra.Application;
import com.lanvotra.android.Extra.Preferences;

import java.time.Duration;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ScanTest extends ApiTest {

    /**
     * Set by openScanning so a test can drive the screen's lifecycle afterwards.
     */
    private static ActivityController<ScanactivityNew> scanning;

    @Before
    public void grantCamera() {
        // Granted before each test so the screen starts its camera without asking; the denial test
        // revokes it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
    }

    /** Logs in, sets the run up on ProductDetail for item type 5 and opens the screen it starts. */
    private static ScanactivityNew openScanning(String count) throws Exception {
        Login login = logIn("demo@example.com", "demo1234");
        ProductDetail detail = Robolectric.buildActivity(ProductDetail.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) detail.findViewById(R.id.etItemId)).setText("5");
        ((EditText) detail.findViewById(R.id.etItemCount)).setText(count);
        // Stores item id 5 and the count in preferences, then starts ScanactivityNew, whose intent
        // is used next.
        detail.findViewById(R.id.btnScan).performClick();
        scanning = Robolectric.buildActivity(ScanactivityNew.class, shadowOf(detail).getNextStartedActivity()).setup();
        return scanning.get();
    }

    private static ZXingScannerView scanner(ScanactivityNew activity) {
        ViewGroup rrScan = activity.findViewById(R.id.rrScan);
        // The scanner is taken to be rrScan's last child; after a return from the background only
        // one child may remain.
        return (ZXingScannerView) rrScan.getChildAt(rrScan.getChildCount() - 1);
    }

    /** The camera decodes a code; returns whether the screen was ready to take it. */
    private static boolean scan(ScanactivityNew activity, String code) throws Exception {
        // The scanner view refuses a code while the camera is stopped, while the preview is paused
        // after an earlier code, or while no handler is set.
        boolean delivered = scanner(activity).decode(new Result(code, null, null, BarcodeFormat.QR_CODE));
        // Waits for the reply to be handled; if the code was refused, the loader never showed and
        // this returns at once.
        await(() -> !activity.loader.isShowing());
        return delivered;
    }

    private static String text(ScanactivityNew activity, int id) {
        TextView view = activity.findViewById(id);
        // Null for a view that is not shown, whether it or a parent is hidden, so tests can assert
        // that a field is gone.
        return view.isShown() ? view.getText().toString() : null;
    }

    private static void tenSecondsPass() {
        // Runs the main looper tasks due within the next ten seconds, the wait after which the
        // screen takes codes again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    @Test
    public void setUpWithoutALimitStoresTypeAndCountAndKeepsScanning() throws Exception {
        ScanactivityNew activity = openScanning("");
        Preferences pref = new Preferences(activity);
        assertEquals("5", pref.get(AppConstants.item_id));
        assertEquals("", pref.get(AppConstants.scan_count));
        assertTrue(scan(activity, "ITEM-0001"));
        assertEquals("Acme", text(activity, R.id.tvBrandname));
        assertFalse(activity.findViewById(R.id.rlCounter).isShown());
        // Refused because the preview stays paused after a code until ten seconds pass.
        assertFalse(scan(activity, "ITEM-0002"));
        tenSecondsPass();
        assertTrue(scan(activity, "ITEM-0002"));
        assertEquals("1.1", text(activity, R.id.tvVersionCode));
    }

    @Test
    public void aRunOfTwoCountsBothScansAndThenBlocks() throws Exception {
        ScanactivityNew activity = openScanning("2");
        assertTrue(scan(activity, "ITEM-0001"));
        assertEquals("Scout X1", text(activity, R.id.tvDetail));
        // With a limit of 2, the counter reads "1 /" beside the limit "2" after the first code.
        assertEquals("1 /", text(activity, R.id.tvScanCount));
        assertEquals("2", text(activity, R.id.tvcount));
        tenSecondsPass();
        assertTrue(scan(activity, "ITEM-0003"));
        assertEquals("Acme", text(activity, R.id.tvBrandname));
        assertEquals("Scout X2", text(activity, R.id.tvDetail));
        assertEquals("2.0", text(activity, R.id.tvVersionCode));
        assertEquals("2 /", text(activity, R.id.tvScanCount));
        tenSecondsPass();
        // The limit is reached, so even after ten seconds the preview is not resumed and the code
        // is refused.
        assertFalse(scan(activity, "ITEM-0002"));
    }

    @Test
    public void aTokenScannedAgainShowsItIsActiveThenResumes() throws Exception {
        ScanactivityNew activity = openScanning("");
        scan(activity, "ITEM-0001");
        tenSecondsPass();
        // ApiServer answers a token it has already activated with the message Token is active,
        // which the screen shows in tvDisplay.
        scan(activity, "ITEM-0001");
        assertEquals("Token is active", text(activity, R.id.tvDisplay));
        tenSecondsPass();
        assertEquals(null, text(activity, R.id.tvDisplay));
        assertTrue(scan(activity, "ITEM-0002"));
    }

    @Test
    public void aBadSessionToastsTheApiErrorThenResumes() throws Exception {
        ScanactivityNew activity = openScanning("");
        Preferences pref = new Preferences(activity);
        // No session carries this token, so ApiServer answers 401 with an error field, and the
        // screen toasts that field.
        pref.set(AppConstants.session_token, "expired");
        pref.commit();
        scan(activity, "ITEM-0001");
        assertEquals("Invalid session, please log in again", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.llDetail).isShown());
        tenSecondsPass();
        assertTrue(scan(activity, "ITEM-0001"));
    }

    @Test
    public void scansThatGetNoUsableReplyResumeAfterTenSeconds() throws Exception {
        ScanactivityNew activity = openScanning("");
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(manager);
        NetworkInfo connected = manager.getActiveNetworkInfo();
        // Offline, the code is still taken: the screen toasts instead of calling, then resumes
        // after the wait.
        network.setActiveNetworkInfo(null);
        assertTrue(scan(activity, "ITEM-0001"));
        assertEquals("No Internet Connection.", ShadowToast.getTextOfLatestToast());
        tenSecondsPass();
        network.setActiveNetworkInfo(connected);
        // Host is read for each request, so later scans go to a /moved/ path that has no server
        // context; the server answers 404, and the screen shows a fixed message.
        Application.Host = server.url() + "moved/";
        assertTrue(scan(activity, "ITEM-0001"));
        assertEquals("Something went wrong, please try again.", ShadowToast.getTextOfLatestToast());
        tenSecondsPass();
        // With the server gone, the request fails with no response, yet the screen still resumes
        // after ten seconds.
        server.stop();
        assertTrue(scan(activity, "ITEM-0001"));
        tenSecondsPass();
        assertTrue(scan(activity, "ITEM-0001"));
    }

    @Test
    public void comingBackFromTheBackgroundKeepsOneScannerOnTheCamera() throws Exception {
        ScanactivityNew activity = openScanning("");
        ZXingScannerView before = scanner(activity);
        // After a pause, stop and return, the screen must replace its scanner rather than add a
        // second one.
        scanning.pause().stop().restart().resume();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.rrScan)).getChildCount());
        // The old view no longer takes codes, while the new one does.
        assertFalse(before.decode(new Result("ITEM-0001", null, null, BarcodeFormat.QR_CODE)));
        assertTrue(scan(activity, "ITEM-0001"));
    }

    @Test
    public void withoutCameraItAsksAndExplainsADenial() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(CAMERA);
        ScanactivityNew activity = openScanning("");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{CAMERA}, request.requestedPermissions);
        // The result is fed in directly; a grant for request code 1 makes the screen toast.
        activity.onRequestPermissionsResult(1, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Permission Granted, Now you can access camera", ShadowToast.getTextOfLatestToast());

        // When Android says to explain the request, a denial adds a dialog whose positive button
        // asks again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        activity.onRequestPermissionsResult(1, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Permission Denied, You cannot access and camera", ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A new request object shows that the permission was asked for a second time.
        assertNotSame(request, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void ivBackAndBackLeaveAndStopTheCamera() throws Exception {
        ScanactivityNew activity = openScanning("");
        activity.findViewById(R.id.ivBack).performClick();
        assertTrue(activity.isFinishing());
        activity = openScanning("");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // After back, the old screen no longer takes a code, so its camera was stopped on leaving.
        assertFalse(scan(activity, "ITEM-0001"));
    }
}
