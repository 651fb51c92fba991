/*
 * Launcher: Start asks for any image through a get-content picker, and a successful pick opens the
 * editor with the picked Uri as its data.
 */
package com.zallalin.aplication.template;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Launcher. Start picks a photo and opens it in EditorActivity. The counter and its threshold
 * drive FinishActivity's rate prompt.
 */
public class MainActivity extends AppCompatActivity {
    static final int PICK_PHOTO_CODE = 101;
    /**
     * Static and public so other screens change and compare them; they live only as long as the
     * process.
     */
    public static int counter = 0;
    public static int countTop = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, PICK_PHOTO_CODE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancels, other requests and results without a Uri, so the editor always receives
        // data to open.
        if (requestCode == PICK_PHOTO_CODE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            startActivity(new Intent(this, EditorActivity.class).setData(data.getData()));
        }
    }
}
