/*
 * Collects a registration form (text fields, gender, date of birth, a spinner choice, a city
 * picked from filtered suggestions) and up to three camera photos saved in the root of external
 * storage. On submit, the fields are checked and the user confirms. The photos are then uploaded
 * one after another by background tasks, each as a multipart POST: profile first, then aadhar,
 * then bank only if a bank photo was taken. After the last upload, a Retrofit call sends the form
 * values and the image file names as a map. The image names, File objects and success flags set by
 * the camera methods are shared with the upload chain. The progress dialog is shared state too:
 * while it shows, the chain goes on, and it is dismissed on any failure.
 */
package com.elnerel.newregistration;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * All clicks are handled by anonymous listeners set up in onCreate; the interface's own onClick
 * near the end does nothing.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    LinearLayout profile_img, upload_aadhar, upload_bank_details_image;
    ImageView myProfileImage, aadhar_card_img, bankDetails;
    /**
     * Request codes tell onActivityResult which photo came back; any code other than profile or
     * aadhar is treated as the bank photo.
     */
    private static final int CAMERA_REQUEST_PROFILE = 100;
    private static final int CAMERA_REQUEST_AADHAR = 200;
    private static final int CAMERA_REQUEST_BANK = 300;
    EditText candidate_Name, address, pincode, education_attained, acount_number, mobile_number, center_location, IFSC, aadhaar_number;
    public static EditText cityEditText;
    TextView dob, logout;
    int mYear, mMonth, mDay;
    Spinner spinBICE;
    RadioGroup gender;
    private RadioButton radioButton;
    Button submit;
    /**
     * Set true only when the camera returns RESULT_OK. Submitting requires the profile and aadhar
     * flags, and the bank flag decides whether a third upload runs.
     */
    boolean profileBoolean, aadharBoolean, bankBoolean;
    /**
     * Filled in as soon as the camera is launched, before any photo exists, so a non-empty name
     * only means a capture was started; the booleans record success. The names are also sent in
     * the final form map.
     */
    String profileImgName = "", aadharImgName = "", bankImgName = "";
    /**
     * Created fresh on each confirmed submit; whether it is showing is what lets each finished
     * upload start the next step.
     */
    ProgressDialog pdialog;
    String path, genderTxt;
    Uri photoURI = null;
    File profileFile, aadharFile, bankFile;
    APIInterface apiInterface;
    CityAdapter cityAdapter;
    /**
     * cityArrayList holds every suggestion from resources; tempCityArrayList holds the matches for
     * the current text and is rebuilt on each edit.
     */
    List<String> cityArrayList, tempCityArrayList;
    public static RecyclerView cityrecycler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // One Retrofit service instance, used later by apiCall for the form submission.
        apiInterface = APIClient.getClient().create(APIInterface.class);
        tempCityArrayList = new ArrayList<String>();
        cityArrayList = new ArrayList<String>();


        profile_img = findViewById(R.id.candidate_image_layout);
        upload_aadhar = findViewById(R.id.upload_aadhar_card);
        bankDetails = findViewById(R.id.bankDetails);
        upload_bank_details_image = findViewById(R.id.upload_bank_details_image);
        myProfileImage = findViewById(R.id.candidate_image);
        aadhar_card_img = findViewById(R.id.aadhar_card_img);
        cityrecycler = findViewById(R.id.cityRecycler);
        candidate_Name = findViewById(R.id.candidate_name);
        cityEditText = findViewById(R.id.cityEditText);
        address = findViewById(R.id.address);
        pincode = findViewById(R.id.pincode);
        gender = findViewById(R.id.gender);
        dob = findViewById(R.id.dob);
        logout = findViewById(R.id.logout);
        aadhaar_number = findViewById(R.id.aadhar_card_number);
        education_attained = findViewById(R.id.education_attained);
        mobile_number = findViewById(R.id.mobile);
        IFSC = findViewById(R.id.IFSC);
        center_location = findViewById(R.id.center_location);
        acount_number = findViewById(R.id.account_number);
        submit = findViewById(R.id.submit);
        spinBICE = findViewById(R.id.biceSpinner);

        ArrayAdapter<String> objArrayAdapter = new ArrayAdapter<String>(
                this,
                android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.bice));
        objArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinBICE.setAdapter(objArrayAdapter);

        // Replaces the empty list made above with a fixed-size list view over the resource array;
        // it is only read after this.
        cityArrayList = Arrays.asList(getResources().getStringArray(R.array.india_top_places));
        // Before any typing, the recycler is bound to the full city list.
        cityAdapter = new CityAdapter(cityArrayList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.VERTICAL, false);
        cityrecycler.setLayoutManager(linearLayoutManager);
        cityrecycler.setAdapter(cityAdapter);


        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

        spinBICE.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        cityEditText.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Filtering is a case-insensitive substring match: typing "AB" keeps entries such
                // as "xab" and "Abc". The list is shown first and then hidden again if there is no
                // text or no match.
                tempCityArrayList.clear();
                cityrecycler.setVisibility(View.VISIBLE);
                if (editable.length() > 0) {

                    for (int i = 0; i < cityArrayList.size(); i++) {
                        if (cityArrayList.get(i).toLowerCase().contains(editable.toString().toLowerCase())) {
                            tempCityArrayList.add(cityArrayList.get(i));
                        }
                    }
                    if (tempCityArrayList.size() > 0) {
                        // A new adapter and layout manager are bound on every edit that has
                        // matches, rather than updating the old adapter.
                        cityAdapter = new CityAdapter(tempCityArrayList);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.VERTICAL, false);
                        cityrecycler.setLayoutManager(linearLayoutManager);
                        cityrecycler.setAdapter(cityAdapter);
                    } else {
                        // Text with no matching city hides the suggestions.
                        cityrecycler.setVisibility(View.GONE);
                    }


                } else {

                    // Clearing the field empties the matches and hides the list.
                    tempCityArrayList.clear();
                    cityrecycler.setVisibility(View.GONE);
                }

            }
        });


        dob.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The picker always opens on today's date, because these fields are reset on every
                // click and so overwrite the date picked before.
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(MainActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                Calendar bCalendar = Calendar.getInstance(); // creates calendar
                                bCalendar.set(Calendar.YEAR, year);
                                bCalendar.set(Calendar.MONTH, monthOfYear); // months are zero-based
                                bCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                // Two-digit day, month and year: picking 5 March 1998 (monthOfYear
                                // 2) shows "05/03/98". This text is sent as DateOfBirth exactly as
                                // shown.
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yy", Locale.ENGLISH);
                                dob.setText(simpleDateFormat.format(bCalendar.getTime()));
                                mDay = dayOfMonth;
                                mMonth = monthOfYear;
                                mYear = year;
                            }
                        }, mYear, mMonth, mDay);

                datePickerDialog.setTitle("Select date");
                datePickerDialog.show();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Holds -1 when no gender is checked. The id is only looked up after both
                // image-name checks pass.
                int selectedId = gender.getCheckedRadioButtonId();

                // These checks only look at the names, which are set when the camera opens;
                // whether the capture succeeded is checked later in submitDataToApi through the
                // flags.
                if (aadharImgName.equals("")) {
                    Toast.makeText(MainActivity.this, "Please Upload Aadhar Card Image", Toast.LENGTH_SHORT).show();
                } else if (profileImgName.equals("")) {
                    Toast.makeText(MainActivity.this, "Please Upload Profile Image", Toast.LENGTH_SHORT).show();
                } else {
                    radioButton = findViewById(selectedId);
                    genderTxt = radioButton.getText().toString();
                    submitDataToApi();
                }


            }
        });

        profile_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A name is required before the profile or aadhar photo because the typed name
                // becomes the start of the image file name.
                if (!candidate_Name.getText().toString().equals("")) {
                    openCameraForResult(CAMERA_REQUEST_PROFILE);
                } else {
                    candidate_Name.setError("Please Enter Name");
                }
            }
        });

        upload_aadhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!candidate_Name.getText().toString().equals("")) {
                    openCameraForResult(CAMERA_REQUEST_AADHAR);
                } else {
                    candidate_Name.setError("Please Enter Name");
                }

            }
        });


        upload_bank_details_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bank photo needs no name; with an empty name its file name is just the
                // timestamp and suffix.
                openCameraForResult(CAMERA_REQUEST_BANK);
            }
        });

    }


    /**
     * Blocking upload that runs on an uploadImage background thread. The index picks the endpoint
     * string resource: 0 for profile, 1 for aadhar, 2 for bank. Failures are reported through
     * failUploadOnUiThread, which dismisses the dialog and so stops the chain. Success returns
     * quietly.
     */
    public void callingServlet(File file, int url) {
        String api = null;
        System.gc();
        if (file.exists()) {
            DataInputStream dis = null;
            switch (url) {
                case 0:
                    api = getResources().getString(R.string.Profile_image_upload);
                    break;
                case 1:
                    api = getResources().getString(R.string.Aadhar_image_upload);
                    break;

                case 2:
                    api = getResources().getString(R.string.Bank_image_upload);
                    break;


            }
            try {

                FileInputStream fileInputStream = new FileInputStream(file);

                URL url_server = new URL(api);

                HttpURLConnection urlConnection = (HttpURLConnection) url_server.openConnection();

                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                urlConnection.setUseCaches(false);

                long lengthOfFile = file.length();
                urlConnection.setRequestMethod("POST");
                // The file name is sent both as a custom "file" header and as the filename in the
                // multipart part header below.
                urlConnection.setRequestProperty("file", file.getName());
                Log.e("CANDIDATE IMAGE", "callingServlet: " + file.getName());
                urlConnection.setRequestProperty("ENCTYPE", "multipart/form-data");
                // The fixed boundary "*****" frames one part. The body is "--*****", the
                // Content-Disposition line, a blank line, the raw image bytes, a CRLF, and then
                // the closing "--*****--".
                urlConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + "*****");
                urlConnection.setRequestProperty("Connection", "Keep-Alive");

                DataOutputStream stream_out = new DataOutputStream(urlConnection.getOutputStream());

                stream_out.writeBytes("--" + "*****" + "\r\n");
                stream_out.writeBytes("Content-Disposition: form-data; name=\"file\";filename=\""
                        + file.getName() + "\"\r\n");
                stream_out.writeBytes("\r\n");
                // Copies in chunks of at most 1 MiB, sized from available(). A 2,500,000-byte file
                // gives reads of 1,048,576, 1,048,576 and 402,848 bytes. Then available() is 0,
                // the read length is 0, read returns 0 and the loop ends. Later chunks are never
                // larger than the first, so the one buffer is enough. An empty file sends no
                // bytes.
                int bytesAvailable = fileInputStream.available();
                int maxBufferSize = 1024 * 1024;
                int bufferSize = Math.min(bytesAvailable, maxBufferSize);
                byte[] buffer = new byte[bufferSize];
                int bytesRead = fileInputStream.read(buffer, 0, bufferSize);

                while (bytesRead > 0) {
                    stream_out.write(buffer, 0, bufferSize);
                    bytesAvailable = fileInputStream.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                }

                stream_out.writeBytes("\r\n");
                stream_out.writeBytes("--" + "*****" + "--" + "\r\n");

                // Response code from the server
                int serverResponseCode = urlConnection.getResponseCode();

                String page = "";
                // The body is read, with its lines joined without separators, only on 200. Other
                // status codes are not turned into failures, so the chain carries on.
                if (serverResponseCode == 200) {
                    dis = new DataInputStream(urlConnection.getInputStream());
                    String line;
                    while ((line = dis.readLine()) != null) {
                        page += line;
                    }
                }
                //close the streams //
                fileInputStream.close();
                stream_out.flush();
                stream_out.close();
                if (dis != null) {
                    dis.close();
                }

            } catch (MalformedURLException e) {
                failUploadOnUiThread("Server Issue Try Again Later", Toast.LENGTH_LONG);
            } catch (IOException e) {
                Log.e("Debug", "error: " + e.getMessage(), e);
                failUploadOnUiThread("Unable to upload images", Toast.LENGTH_LONG);
            }
            System.gc();

        } else {
            // Reached when the camera never wrote the file, for example after a cancelled capture;
            // the chain stops here.
            failUploadOnUiThread("Image missing from storage", Toast.LENGTH_SHORT);
        }


    }



    // callingServlet runs on the upload's background thread, where no Toast can be made;
    // closing the dialog first keeps onPostExecute from going on to the next upload or the form
    private void failUploadOnUiThread(final String message, final int duration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pdialog.dismiss();
                Toast.makeText(MainActivity.this, message, duration).show();
            }
        });
    }

    /**
     * Runs after the last upload in the chain. It sends fourteen form values in one map; the
     * images themselves went up earlier through callingServlet, so only their file names are
     * included here. Retrofit runs the call off the main thread and delivers the callbacks on it.
     */
    private void apiCall() {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("CandidateName", candidate_Name.getText().toString());
        hashMap.put("Gender", genderTxt);
        hashMap.put("DateOfBirth", dob.getText().toString());
        hashMap.put("AadharNumber", aadhaar_number.getText().toString());
        hashMap.put("IfscCode", IFSC.getText().toString());
        hashMap.put("AccountNumber", acount_number.getText().toString());
        hashMap.put("Address", address.getText().toString());
        hashMap.put("MobileNumber", mobile_number.getText().toString());
        hashMap.put("CandidateImage", profileImgName);
        hashMap.put("AadharImage", aadharImgName);
        // Empty when the bank camera was never opened in this form.
        hashMap.put("BankDetailsImage", bankImgName);
        hashMap.put("NameOfTheBICE", spinBICE.getSelectedItem().toString());
        hashMap.put("CityName", cityEditText.getText().toString());
        hashMap.put("CenterLocation", center_location.getText().toString());

        System.out.println("SendingMap " + hashMap);

        Call<ResponseBody> call1 = apiInterface.submitDataToServer(hashMap);
        call1.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                System.out.println("CheckStatis" + response.message());

                try {
                    // Retrofit gives a null body for unsuccessful responses, so those are sent
                    // through the IOException path to onFailure.
                    if (response.body() == null) {
                        throw new IOException(response.message());
                    }
                    // The reply must look like {"CandidateDataFromApp":{"Status":...}}; a missing
                    // key throws JSONException. Any Status value, once present, leads to the
                    // success dialog.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    JSONObject data = jsonObject.getJSONObject("CandidateDataFromApp");
                    String status = data.getString("Status");

                    pdialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setMessage("Successfully Submitted").setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The form is reset only through the Ok button; closing the dialog
                            // another way leaves the entered data in place.
                            clearAllData();
                        }
                    }).show();
                System.out.println("asdasd" + data.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                    // Calling onFailure directly reuses its dismiss-and-toast handling for parse
                    // errors.
                    onFailure(call, e);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                pdialog.dismiss();
                Toast.makeText(MainActivity.this, "Server Issue Try Again Later", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Returns the form to its starting state: text, date, spinner position, image names, flags and
     * placeholder images. The gender selection and the stored File objects are left as they are.
     */
    private void clearAllData() {
        candidate_Name.setText("");
        address.setText("");
        pincode.setText("");
        aadhaar_number.setText("");
        profileBoolean = false;
        aadharBoolean = false;
        bankBoolean = false;
        education_attained.setText("");
        mobile_number.setText("");
        center_location.setText("");
        acount_number.setText("");
        IFSC.setText("");
        dob.setText("");
        spinBICE.setSelection(0);
        cityEditText.setText("");
        profileImgName = "";
        aadharImgName = "";
        bankImgName = "";
        myProfileImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_person_add_black_24dp));
        aadhar_card_img.setImageDrawable(getResources().getDrawable(R.drawable.aadhar_logo));
        bankDetails.setImageDrawable(getResources().getDrawable(R.drawable.images));

    }

    /**
     * Checks the fields in a fixed order and stops at the first empty one, marking it and showing
     * a toast. A missing name is only marked, and a missing date only shows a toast. After the
     * fields pass, it requires successful profile and aadhar captures, asks for confirmation, and
     * on "Yes" starts the upload chain with the profile image.
     */
    private void submitDataToApi() {


        if (candidate_Name.getText().toString().equals("")) {
            candidate_Name.setError("Please Enter Name");
        }
        else if (address.getText().toString().equals("")) {
            address.setError("Please Enter Address");
            Toast.makeText(this, "Please Enter Address", Toast.LENGTH_SHORT).show();
        } else if (pincode.getText().toString().equals("")) {
            pincode.setError("Please Enter pincode");
            Toast.makeText(this, "Please Enter pincode", Toast.LENGTH_SHORT).show();
        } else if (aadhaar_number.getText().toString().equals("")) {
            aadhaar_number.setError("Please Enter Aadhaar Number");
            Toast.makeText(this, "Please Enter Aadhaar Number", Toast.LENGTH_SHORT).show();
        } else if (education_attained.getText().toString().equals("")) {
            education_attained.setError("Please Enter education attained");
            Toast.makeText(this, "Please Enter  education attained", Toast.LENGTH_SHORT).show();
        } else if (mobile_number.getText().toString().equals("")) {
            mobile_number.setError("Please Enter mobile number");
            Toast.makeText(this, "Please Enter mobile number", Toast.LENGTH_SHORT).show();
        } else if (center_location.getText().toString().equals("")) {
            center_location.setError("Please Enter center location");
            Toast.makeText(this, "Please Enter center location", Toast.LENGTH_SHORT).show();
        } else if (dob.getText().toString().equals("")) {

            Toast.makeText(this, "Please Enter dob", Toast.LENGTH_SHORT).show();
        }
        else if (!profileBoolean || !aadharBoolean) {
            Toast.makeText(this, "Please Upload Profile and Aadhar Image", Toast.LENGTH_SHORT).show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to submit").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Not cancelable, so the user cannot dismiss it; only a failure or the
                            // final response closes it and ends the chain.
                            pdialog = new ProgressDialog(MainActivity.this);
                            pdialog.setMessage("We are uploading the profile Please Wait.......");
                            pdialog.setCancelable(false);
                            pdialog.show();
                            new uploadImage(profileFile, 0).execute();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    }).show();

        }

    }


    /**
     * Builds a unique file name from the typed name, the current time in milliseconds and a
     * suffix; "abc" at 12345 ms gives "abc12345_profile.JPEG". The file path goes to the camera
     * app as EXTRA_OUTPUT, so the camera writes the full image there. Each launch makes a new
     * name, so a retake uses a new file.
     */
    private void openCameraForResult(int requestIntValue) {
        if (requestIntValue == CAMERA_REQUEST_PROFILE) {
            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            profileImgName = candidate_Name.getText().toString() + System.currentTimeMillis() + "_profile.JPEG";
            profileFile = new File(Environment.getExternalStorageDirectory() + File.separator + profileImgName);
            i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(profileFile));
            startActivityForResult(i, requestIntValue);
        } else if (requestIntValue == CAMERA_REQUEST_AADHAR) {
            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            aadharImgName = candidate_Name.getText().toString() + System.currentTimeMillis() + "_aadhar.JPEG";
            aadharFile = new File(Environment.getExternalStorageDirectory() + File.separator + aadharImgName);
            i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(aadharFile));
            startActivityForResult(i, requestIntValue);
        } else {
            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            bankImgName = candidate_Name.getText().toString() + System.currentTimeMillis() + "_bankDetails.JPEG";
            bankFile = new File(Environment.getExternalStorageDirectory() + File.separator + bankImgName);
            i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(bankFile));
            startActivityForResult(i, requestIntValue);
        }
    }


    /**
     * Rebuilds each File from the stored name, the same path given to the camera. On RESULT_OK it
     * shows the full-size image as a preview and sets the matching flag. A failed preview load is
     * caught by the inner try, so the flag is still set. On any other result code nothing changes
     * here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_REQUEST_PROFILE) {
            profileFile = new File(Environment.getExternalStorageDirectory() + File.separator + profileImgName);
            if (resultCode == RESULT_OK) {
                try {

                    profileFile = new File(Environment.getExternalStorageDirectory() + File.separator + profileImgName);
                    Uri uri = Uri.fromFile(profileFile);
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                        myProfileImage.setImageBitmap(bitmap);

                    } catch (Exception e) {
                        System.out.println("exceaad" + e);
                    }
                    profileBoolean = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == CAMERA_REQUEST_AADHAR) {
            if (resultCode == RESULT_OK) {
                try {
                    aadharBoolean = true;
                    aadharFile = new File(Environment.getExternalStorageDirectory() + File.separator + aadharImgName);
                    Uri uri = Uri.fromFile(aadharFile);
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                        aadhar_card_img.setImageBitmap(bitmap);

                    } catch (Exception e) {
                        System.out.println("exceaad" + e);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (resultCode == RESULT_OK) {
            try {
                bankBoolean = true;
                bankFile = new File(Environment.getExternalStorageDirectory() + File.separator + bankImgName);
                Uri uri = Uri.fromFile(bankFile);
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    bankDetails.setImageBitmap(bitmap);

                } catch (Exception e) {
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Scales so the longer side equals maxSize and keeps the aspect ratio: 4000x3000 with maxSize
     * 1000 gives a ratio of about 1.33, so 1000x750. A square image takes the else branch and
     * becomes maxSize by maxSize.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }


    @Override
    public void onClick(View view) {

    }


    /**
     * One task per image. Its index both picks the endpoint in callingServlet and tells
     * onPostExecute which step comes next. Each task starts the following one, so the uploads
     * never overlap.
     */
    class uploadImage extends AsyncTask<Void, Integer, String> {

        int url;
        File file;

        public uploadImage(File file, int url) {
            this.file = file;
            this.url = url;
        }

        @Override
        protected String doInBackground(Void... params) {
            // The result string is always null; progress and outcome are carried by pdialog
            // instead.
            callingServlet(file, url);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A dismissed dialog means callingServlet reported a failure, so no further upload or
            // form call is made.
            if (pdialog.isShowing()) {
                if (url == 0) {
                    pdialog.setMessage("Almost Done Uploading Please Wait......");
                    // aadharFile is set whenever aadharBoolean is true, and submit requires that
                    // flag, so it is present here.
                    new uploadImage(aadharFile, 1).execute();
                    System.out.println("ImageTESTTWO" + aadharFile.getName());
                } else if (url == 1 && bankBoolean) {
                    pdialog.setMessage("Uploading on Slow Internet Please Wait......");
                    // bankFile is assigned in the same branch of onActivityResult that sets
                    // bankBoolean.
                    new uploadImage(bankFile, 2).execute();
                    System.out.println("ImageTESTTHREE" + bankFile.getName());
                } else if (url == 1 || url == 2) {
                    apiCall();
                }
            }
        }
    }


}
