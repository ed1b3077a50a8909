/*
 * Robolectric tests that drive MainActivity through its views, dialogs, toasts and started
 * intents, plus a few of its fields. Helpers play the user: fillFields and pickDateOfBirth fill
 * the form, takePhoto answers each camera intent by writing a JPEG where the intent asked and
 * returning RESULT_OK, and submit confirms the dialog and then polls the main looper until the
 * progress dialog closes. Tests that need the backend start stubs/RegistrationServer.java as a
 * separate JVM on BASE_URL's port, keep its files in a temporary folder, and read back the stored
 * photos and candidates.txt.
 */
package com.elnerel.newregistration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Each test gets a fresh empty folder, so the first line of candidates.txt is always this
     * test's first submit.
     */
    @Rule
    public TemporaryFolder serverFolder = new TemporaryFolder();

    /**
     * JUnit makes one instance per test method, so every test starts from a new activity. setup()
     * takes it through create, start and resume, so its views exist.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Test
    public void startShowsTheFormWithTheBiceEntries() {
        Spinner bice = activity.findViewById(R.id.biceSpinner);
        String[] entries = activity.getResources().getStringArray(R.array.bice);
        // Checks the count and then each entry, so the order of the array matters too.
        assertEquals(entries.length, bice.getAdapter().getCount());
        for (int i = 0; i < entries.length; i++) {
            assertEquals(entries[i], bice.getAdapter().getItem(i));
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.submit).getVisibility());
    }

    @Test
    public void pickedDateOfBirthShowsAsDayMonthYear() {
        // DatePicker months count from zero, so 1999, 2, 5 is 5 March 1999 and should read
        // 05/03/99: two-digit day, month and year.
        pickDateOfBirth(1999, 2, 5);
        assertEquals("05/03/99", ((TextView) activity.findViewById(R.id.dob)).getText().toString());
    }

    @Test
    public void photosNeedANameAndShowWhatTheCameraTook() throws Exception {
        EditText name = activity.findViewById(R.id.candidate_name);
        // With an empty name, tapping the photo box is expected to set an error on the name field
        // instead of starting the camera. The Aadhar box is expected to behave the same.
        activity.findViewById(R.id.candidate_image_layout).performClick();
        assertEquals("Please Enter Name", name.getError().toString());
        activity.findViewById(R.id.upload_aadhar_card).performClick();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        name.setText("Ravi");
        takePhoto(R.id.candidate_image_layout, R.id.candidate_image);
        takePhoto(R.id.upload_aadhar_card, R.id.aadhar_card_img);
        // The name is cleared again, so the bank box is expected to open the camera with no name
        // check.
        name.setText("");
        takePhoto(R.id.upload_bank_details_image, R.id.bankDetails);
    }

    @Test
    public void resizedBitmapKeepsItsRatioWithMaxSizeOnTheLongerSide() {
        // The longer side is scaled to 200 and the other side keeps the ratio: 400x100 becomes
        // 200x(100*200/400) = 200x50, and the tall case mirrors it.
        Bitmap wide = activity.getResizedBitmap(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888), 200);
        assertEquals(200, wide.getWidth());
        assertEquals(50, wide.getHeight());
        Bitmap tall = activity.getResizedBitmap(Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888), 200);
        assertEquals(50, tall.getWidth());
        assertEquals(200, tall.getHeight());
    }

    @Test
    public void typingFiltersTheCitiesAndTappingOnePicksIt() {
        EditText city = activity.findViewById(R.id.cityEditText);
        RecyclerView list = activity.findViewById(R.id.cityRecycler);
        // Bangalore only contains "Ba", so matching must ignore case. The five names are expected
        // in this order.
        city.setText("ba");
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(Arrays.asList("Mumbai", "Bangalore", "Hyderabad", "Ahmedabad", "Aurangabad"), ((CityAdapter) list.getAdapter()).cityList);

        city.setText("zzz");
        assertEquals(View.GONE, list.getVisibility());
        // A match followed by empty text must hide the list too, not only a failed match.
        city.setText("ba");
        city.setText("");
        assertEquals(View.GONE, list.getVisibility());

        city.setText("aurang");
        // Idling lets RecyclerView lay out its rows, so position 0, the only match for "aurang",
        // has a view holder to click.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("Aurangabad", city.getText().toString());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void logoutLeadsToLoginAndLoginBackToTheForm() {
        activity.findViewById(R.id.logout).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Logout is expected to finish the form, not just open login on top of it.
        assertTrue(activity.isFinishing());

        // The activity is built with the captured intent, as if the system had started it.
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        loginActivity.findViewById(R.id.login).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(loginActivity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(loginActivity.isFinishing());
    }

    @Test
    public void submitChecksThePhotosThenTheFields() throws Exception {
        // On an empty form the photo check comes first, before any field error.
        activity.findViewById(R.id.submit).performClick();
        assertEquals("Please Upload Aadhar Card Image", ShadowToast.getTextOfLatestToast());

        fillFields("Ravi");
        pickDateOfBirth(1999, 2, 5);
        takePhoto(R.id.candidate_image_layout, R.id.candidate_image);
        activity.findViewById(R.id.upload_aadhar_card).performClick();
        // A cancelled capture leaves the Aadhar photo unset, while the profile photo was taken.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        activity.findViewById(R.id.submit).performClick();
        assertEquals("Please Upload Profile and Aadhar Image", ShadowToast.getTextOfLatestToast());

        takePhoto(R.id.upload_aadhar_card, R.id.aadhar_card_img);
        ((EditText) activity.findViewById(R.id.address)).setText("");
        activity.findViewById(R.id.submit).performClick();
        assertEquals("Please Enter Address", ((EditText) activity.findViewById(R.id.address)).getError().toString());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog); // no "Are you sure", so nothing is sent
    }

    @Test
    public void registrationReachesTheServer() throws Exception {
        Process server = startServer();
        try {
            fillForm("Ravi");
            // The names are read before submitting, because the reset after success empties them,
            // as checked below.
            String profileImage = activity.profileImgName, aadharImage = activity.aadharImgName;
            submitAndWaitForSuccess();
            assertTrue(new File(serverFolder.getRoot(), "profile/" + profileImage).isFile());
            assertTrue(new File(serverFolder.getRoot(), "aadhar/" + aadharImage).isFile());
            // The server stores the raw URL-encoded body, so it is decoded before fields are
            // matched.
            String record = URLDecoder.decode(Files.readAllLines(new File(serverFolder.getRoot(), "candidates.txt").toPath()).get(0), "UTF-8");
            // No bank photo was taken, so BankDetailsImage is not checked here.
            for (String field : new String[] {"CandidateName=Ravi", "Gender=Female", "DateOfBirth=05/03/99", "NameOfTheBICE=BICE Delhi",
                    "CityName=Pune", "CandidateImage=" + profileImage, "AadharImage=" + aadharImage}) {
                assertTrue(record, record.contains(field));
            }
            // Pressing OK on the success dialog is what resets the form.
            clickDialogButton(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
            assertEquals("", ((EditText) activity.findViewById(R.id.candidate_name)).getText().toString());
            assertEquals("", activity.profileImgName);

            fillFields("Sita");
            takePhoto(R.id.candidate_image_layout, R.id.candidate_image);
            takePhoto(R.id.upload_aadhar_card, R.id.aadhar_card_img);
            activity.findViewById(R.id.submit).performClick();
            // The date is not picked again, so this toast shows the reset cleared it.
            assertEquals("Please Enter dob", ShadowToast.getTextOfLatestToast()); // the reset left no date behind
            pickDateOfBirth(1999, 2, 5);
            // The bank photo is optional, but once taken its file must arrive under bank/.
            takePhoto(R.id.upload_bank_details_image, R.id.bankDetails);
            String bankImage = activity.bankImgName;
            submitAndWaitForSuccess();
            assertTrue(new File(serverFolder.getRoot(), "bank/" + bankImage).isFile());
        } finally {
            // Destroyed in finally so the port is free for the next test even after a failed
            // assertion.
            server.destroy();
        }
    }

    @Test
    public void failedUploadOrFormIsToldAndTheProgressGoes() throws Exception {
        fillForm("Ravi");
        submit();
        // No server is running here, so the photo upload fails first.
        assertEquals("Unable to upload images", ShadowToast.getTextOfLatestToast()); // and the form is not sent

        Process server = startServer();
        try {
            // the form's server down, then answering with an error status and no body
            for (String formServer : new String[] {"http://127.0.0.1:1/", APIClient.BASE_URL + "missing/"}) {
                // Only the form's client is replaced while the server runs, so the expected toast
                // comes from the form request. Nothing listens on port 1, and no server context
                // matches a path under /missing/.
                activity.apiInterface = new Retrofit.Builder().baseUrl(formServer).build().create(APIInterface.class);
                submit();
                assertEquals("Server Issue Try Again Later", ShadowToast.getTextOfLatestToast());
            }
        } finally {
            server.destroy();
        }
    }

    /**
     * Everything a valid submit needs, without the optional bank photo.
     */
    private void fillForm(String name) throws Exception {
        fillFields(name);
        pickDateOfBirth(1999, 2, 5);
        takePhoto(R.id.candidate_image_layout, R.id.candidate_image);
        takePhoto(R.id.upload_aadhar_card, R.id.aadhar_card_img);
    }

    private void fillFields(String name) {
        ((EditText) activity.findViewById(R.id.candidate_name)).setText(name);
        // The two arrays are paired by index, so they must keep the same length and order.
        int[] fields = {R.id.address, R.id.cityEditText, R.id.pincode, R.id.aadhar_card_number, R.id.education_attained, R.id.mobile, R.id.center_location};
        String[] values = {"12 MG Road", "Pune", "411001", "123412341234", "B.Com", "9876543210", "Pune Centre"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) activity.findViewById(fields[i])).setText(values[i]);
        }
        // Sets the value checked later as Gender=Female.
        activity.findViewById(R.id.female).performClick();
    }

    private void pickDateOfBirth(int year, int month, int day) {
        activity.findViewById(R.id.dob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the button posted, so the dob text is set before anyone reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The camera is a device: this stand-in writes a small JPEG where the app asked for it and returns RESULT_OK.
    private void takePhoto(int boxId, int imageId) throws Exception {
        ImageView image = activity.findViewById(imageId);
        // Kept to prove the result handler replaced the image.
        Drawable before = image.getDrawable();
        activity.findViewById(boxId).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The output Uri's path is used as a local file. Its folder may not exist yet, hence
        // mkdirs.
        File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers the result for the same intent, and so for the request code the activity used.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertNotSame(before, image.getDrawable());
    }

    /**
     * Asserts the confirmation text, answers yes, then waits until pdialog is no longer showing.
     */
    private void submit() {
        activity.findViewById(R.id.submit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to submit", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        clickDialogButton(confirm, DialogInterface.BUTTON_POSITIVE);
        // The requests complete off the main thread, so this polls instead of a single idle.
        waitFor(() -> !activity.pdialog.isShowing());
    }

    private void submitAndWaitForSuccess() {
        submit();
        assertEquals("Successfully Submitted", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    private void clickDialogButton(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        // Idling runs the click handlers, such as the reset after the success dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls for up to 20 s, idling the main looper each turn so callbacks posted by network
     * threads run. It fails with "timed out" rather than hanging.
     */
    private void waitFor(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private Process startServer() throws Exception {
        // The port comes from BASE_URL, 8086, so the server and the app's client agree.
        int port = new URL(APIClient.BASE_URL).getPort();
        // Runs the server in single-file source mode from a path relative to the working
        // directory, so the tests must run from the directory that holds stubs/.
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/RegistrationServer.java",
                String.valueOf(port), serverFolder.getRoot().getPath()).redirectErrorStream(true).start();
        // Reading one line blocks until the port is open. With redirectErrorStream, a startup
        // error's first line unblocks it too.
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine(); // it prints once it listens
        return server;
    }
}
