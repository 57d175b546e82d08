/*
 * Lets the user pick a gallery image, crop it to a square and upload it as either a profile photo
 * or an album photo. onCreate opens the picker dialog, and the chosen image comes back through
 * onActivityResult into the crop view. Pressing upload crops into a cache file named cropped. Only
 * when that save succeeds does LongOperation post the file as a multipart request carrying the
 * session token. A non-empty, non-error reply shows a success toast and goes back; anything else
 * shows an error toast.
 */
package com.eltatro;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;
import com.eltatro.connection.CallBack;
import com.eltatro.utils.GlobalVariable;
import com.eltatro.utils.Preferences;
import com.eltatro.utils.SocialHelper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class FotoUploaderActivity extends SocialClient {

    CropImageView ivImage;

    Button btnUpload;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     */
    int REQUEST_CAMERA = 0,  SELECT_FILE = 1;
    String selectedImageType = "";
    /**
     * Read from the checkbox when upload is pressed. It is then read on the background thread to
     * choose the image type part.
     */
    boolean isProfile = false;
    /**
     * Created in LongOperation.onPreExecute and dismissed in onPostExecute, so it exists only
     * while an upload runs.
     */
    public ProgressDialog dialog;
    private RadioButton profile, album;
    private Preferences preferences;
    private RadioGroup imageType;
    /**
     * Set to the cropped cache file path on each upload press; the background task uploads
     * whatever file is at this path.
     */
    private String selectedImagePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foto_uploader);

        preferences = GlobalVariable.preferences;

        initializeUI();
        setListenersUI();
        // This call only shows the dialog. ivImage is assigned below, before any picked image can
        // return to onActivityResult, which needs it.
        selectImage();

        ivImage = (CropImageView)findViewById(R.id.ivImage);
        // The crop output is a square of at most 800 by 800 pixels, saved as JPEG at quality 90;
        // that saved file is what gets uploaded.
        ivImage.setCropMode(CropImageView.CropMode.SQUARE);
        ivImage.setOutputMaxSize(800, 800);
        ivImage.setCompressFormat(Bitmap.CompressFormat.JPEG);
        ivImage.setCompressQuality(90);
    }

    private void initializeUI() {
        getSupportActionBar().hide();

        btnUpload= (Button)findViewById(R.id.uploadBtn);


    }

    private void setListenersUI() {

        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This dialog covers only the crop and save; LongOperation shows its own dialog
                // for the upload.
                final ProgressDialog p = getProgess(FotoUploaderActivity.this);
                p.show();
                checkIsProfile();

                // Every upload press overwrites the same cache file, so only the latest crop is
                // kept.
                Uri uri = Uri.fromFile(new File(getCacheDir(), "cropped"));
                selectedImagePath = uri.getPath();

                // The cropped bitmap itself is unused; the save callback drives the upload. p is
                // dismissed on each outcome: crop error, save error or save success.
                ivImage.startCrop(uri,
                        new CropCallback() {
                            @Override public void onSuccess(Bitmap cropped) {}
                            @Override public void onError() {
                                p.dismiss();
                            }
                }, new SaveCallback() {
                    @Override public void onSuccess(Uri outputUri) {
                        p.dismiss();
                        // The upload starts only after the file is written, since LongOperation
                        // reads it from disk.
                        if(isOkForUpload()){
                            FotoUploaderActivity.LongOperation fotoUploader = new FotoUploaderActivity.LongOperation();
                            fotoUploader.execute(selectedImagePath);
                        }
                    }
                    @Override public void onError() {
                        p.dismiss();
                    }
                });
            }
        });
    }

    /**
     * A path of one character or less counts as no image: a toast is shown, the picker reopens and
     * false is returned.
     */
    private Boolean isOkForUpload() {
        if (selectedImagePath.length() > 1) {
            return true;
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.select_an_image), Toast.LENGTH_SHORT).show();
            selectImage();
            return false;
        }
    }

    private void checkIsProfile(){
        isProfile = ((CheckBox)findViewById(R.id.profileChck)).isChecked();
    }

    private void selectImage() {
        final CharSequence[] items = { getString(R.string.choose_from_Library), getString(R.string.cancel) };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.add_foto);

        // Each choice is matched by its displayed text, so changing a string resource changes
        // which branch runs.
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals(getString(R.string.take_foto))) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, REQUEST_CAMERA);
                } else if (items[item].equals(getString(R.string.choose_from_Library))) {
                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, SELECT_FILE);
                } else if (items[item].equals(getString(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });

        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful library pick is handled, by loading its content URI into the crop
        // view. Camera results and cancellations fall through untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_FILE){
                ivImage.startLoad(data.getData(),
                        new LoadCallback() {
                            
                            @Override public void onSuccess() {}
                            @Override public void onError() {
                               
                            }
                        }
                        );

            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the upload off the main thread. onPreExecute shows the dialog, doInBackground posts the
     * file named in params[0] and returns the reply body, and onPostExecute reads that reply.
     */
    private class LongOperation extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            try {

               
                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(com.eltatro.utils.Const.URL_UPLOAD_FOTO);
                // The session token is sent both as the X-Auth-Token header and as the sid form
                // part.
                post.setHeader("X-Auth-Token",preferences.getUserSession());

                MultipartEntity multi = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                // imgt is user_profile when the profile box was checked; otherwise it is the album
                // type constant.
                multi.addPart("imgt",new StringBody(isProfile ? "user_profile" : com.eltatro.utils.Const.ALBUM_IMAGE));
                multi.addPart("sid", new StringBody(preferences.getUserSession()));
                multi.addPart("image", new FileBody(new File(params[0]), "image/jpg"));

                post.setEntity(multi);
                HttpResponse response = client.execute(post);
                BufferedReader reader  = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
                String sResponse;
                StringBuilder s  = new StringBuilder();

                // Lines are joined without separators, so a multi-line reply becomes one string.
                while ((sResponse = reader.readLine()) != null) {
                    s.append(sResponse);
                }
                reader.close();
                // A new client is created for every upload, so its connection manager is shut down
                // here once the reply is read.
                client.getConnectionManager().shutdown();

                Log.w("multipartResponse",s.toString());
                return s.toString();
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure returns an empty string, which onPostExecute treats as an error.
                return "";
            }

        }

        @Override
        protected void onPostExecute(String result) {

            dialog.dismiss();
            // Success needs both a non-empty body and no error as judged by SocialHelper; only
            // then does the screen go back.
            if(!result.isEmpty() && !SocialHelper.isErrorResponse(result)){

                Toast.makeText(getApplicationContext(), getString(R.string.foto_added_successfully), Toast.LENGTH_SHORT).show();
                onBackPressed();

            }
            else{
                Toast.makeText(getApplicationContext(), getString(R.string.error_occured_try_again), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(FotoUploaderActivity.this);
            dialog.setMessage(getString(R.string.uploading));
            dialog.setIndeterminate(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.show();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    //------ CONNECTION
    final CallBack makeProfileClbck = new CallBack() {
        @Override
        public void onProgress() {

        }

        @Override
        public void onResult(String result) {


        }

        @Override
        public void onCancel() {

        }
    };
}
