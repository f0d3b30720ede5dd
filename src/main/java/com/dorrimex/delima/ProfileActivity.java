/*
 * Shows the stored user's name, idEva and a number built from it, plus a profile picture kept on
 * external storage. onCreate reads the preferences once, then loads the picture if the file
 * exists. Tapping the picture opens the gallery picker. onActivityResult reads the chosen image at
 * reduced size, shows it, and writes it to the same file onCreate loads next time.
 */
package com.dorrimex.delima;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrimex.delima.io.DatabaseHelper;
import com.dorrimex.delima.io.Preferences;

import java.io.File;
import java.io.FileOutputStream;

public class ProfileActivity extends Activity {


    TextView txtNama, txtIdEva, txtVaMandiri;
    ImageView imgProfile;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        setContentView(R.layout.profileku);


        txtNama = (TextView) findViewById(R.id.txtName);
        txtIdEva = (TextView) findViewById(R.id.txtIdEva);
        txtVaMandiri = (TextView) findViewById(R.id.txtVaMandiri);
        imgProfile = (ImageView) findViewById(R.id.imgProfile);
        imgProfile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                Intent i = new Intent(
                        Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                // RESULT_LOAD_IMAGE tags the request so that onActivityResult can recognise the
                // picker's answer.
                startActivityForResult(i, RESULT_LOAD_IMAGE);


            }

        });
        // Preferences are read once and the database is closed straight away.
        DatabaseHelper db = new DatabaseHelper(this);
        Preferences pref = db.getPreferences();
        db.close();
        System.out.println("Nama " + pref.getName());
        txtNama.setText(pref.getName());
        System.out.println("Get Id Eva " + pref.getIdEva());
        txtIdEva.setText(pref.getIdEva());
        System.out.println("Id Va Mandiri " + pref.getIdEva().substring(3));
        // Built from "880445" plus idEva from index 3, so "ABC12345" gives "88044512345"; idEva
        // needs at least three characters for substring(3).
        txtVaMandiri.setText("880445" + pref.getIdEva().substring(3));

        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root, "delima" + File.separator + "profileimg");

        // Same path that onActivityResult writes, under the external storage root at
        // delima/profileimg.
        File file = new File(myDir, "profileimg.jpeg");

        if (file.exists()) {
            String filePath = file.getAbsolutePath();
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            imgProfile.setImageBitmap(bitmap);

        }
    }





    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);

    }

    private static int RESULT_LOAD_IMAGE = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a completed pick that carries data is handled; cancels and other request codes are
        // ignored.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            // The DATA column of the first row gives the picked image's file path.
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            System.out.println("biji bijian " + picturePath);
            cursor.close();

            ImageView imageView = (ImageView) findViewById(R.id.imgProfile);

            String root = Environment.getExternalStorageDirectory().toString();
            File myDir = new File(root, "delima" + File.separator + "profileimg");


            // mkdirs creates the delima and profileimg folders if either is missing.
            if (!myDir.isDirectory()) {
                myDir.mkdirs();
            }


            File file = new File(myDir, "profileimg.jpeg");


            FileOutputStream out = null;
            try {

                // The picture is read at about 200 pixels on its longer side, not at full size.
                BitmapFactory.Options bfo = new BitmapFactory.Options();
                // This first pass fills only outWidth and outHeight, without decoding pixels.
                bfo.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(picturePath, bfo);
                // A 4000x3000 image gives 4000/200 = 20, which BitmapFactory rounds down to the
                // power of two 16, about 250x188. An image of 150 pixels gives 0, raised to 1.
                bfo.inSampleSize = Math.max(1, Math.max(bfo.outWidth, bfo.outHeight) / 200);
                bfo.inJustDecodeBounds = false;
                bfo.inScaled = true;
                Bitmap bm = BitmapFactory.decodeFile(picturePath, bfo);

                // Each pick that gives a picture shows it and overwrites profileimg.jpeg, saved as
                // JPEG at quality 80; a pick that gives none keeps the saved one.
                if (bm != null) {
                    imageView.setImageBitmap(bm);
                    out = new FileOutputStream(file);
                    bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
                }


            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Any failure while closing is swallowed, including when out is still null because
                // no picture was given or opening the stream failed.
                try {
                    out.close();
                } catch (Throwable ignore) {
                }
            }
        }
    }


}
