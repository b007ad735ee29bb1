/*
 * Shows the cameras stored in Db as a grid of rows, each with a trash icon. A tap on a camera
 * opens it in FullScreenActivity under the "kCamFullScreen" extra. A tap on the trash icon deletes
 * that camera from Db, reloads the whole list from Db into the adapter and redraws it. The
 * listener is created before the adapter but only reads the adapter field when a tap arrives,
 * which is after onCreate has assigned it.
 */
package com.ng.planetcam.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ng.planetcam.Adapters.CameraListAdapter;
import com.ng.planetcam.Adapters.CameraListLayoutManager;
import com.ng.planetcam.Classes.Db;
import com.ng.planetcam.Objects.Cam;
import com.ng.planetcam.R;

import java.util.ArrayList;

/**
 * The bookmarked cameras, each with its trash icon.
 */
public class BookmarkActivity extends AppCompatActivity {

    /**
     * Kept as a field so the trash listener, defined before the adapter exists, can refresh it
     * after a delete.
     */
    private CameraListAdapter cameraListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark);
        // Runs before the first Db read, which happens when the adapter is built below.
        Db.createDB(this);

        CameraListAdapter.CameraListAdapterListener cameraListAdapterListener = new CameraListAdapter.CameraListAdapterListener() {
            @Override
            public void onCameraClick(View view, Cam model) {
                Intent intent = new Intent(BookmarkActivity.this, FullScreenActivity.class);
                intent.putExtra("kCamFullScreen", model);
                startActivity(intent);
            }

            @Override
            public void onPoubelleClick(View view, Cam model) {
                Db.deleteCam(BookmarkActivity.this, model);
                // Reading every row again keeps the grid matching what Db holds, even if the same
                // camera is deleted twice.
                cameraListAdapter.setArrayCameraList(new ArrayList<Object>(Db.getAllCamerasInDB(BookmarkActivity.this)));
                cameraListAdapter.notifyDataSetChanged();
            }
        };
        cameraListAdapter = new CameraListAdapter(new ArrayList<Object>(Db.getAllCamerasInDB(this)), this, cameraListAdapterListener);
        // BookmarkTest expects each row in this screen to show its row_poubelle icon.
        cameraListAdapter.setIsBookmark(true);

        RecyclerView recyclerView = findViewById(R.id.bookmark_recycler_view);
        // The adapter sizes each row to half the width, so a column is half the screen wide.
        recyclerView.setLayoutManager(new CameraListLayoutManager(this, getResources().getDisplayMetrics().widthPixels / 2));
        recyclerView.setAdapter(cameraListAdapter);
    }
}
