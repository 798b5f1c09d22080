/*
 * Builds a four-column grid of the numbered backgrounds and routes every way of choosing (a grid
 * cell, the random button, or a gallery image copied to the file UtilManager names) into one call,
 * selectBackground, which writes the preference, sets the result and closes. The gallery choice
 * goes out through startActivityForResult and comes back in onActivityResult under
 * Definition.REQ_IMAGE_PICKER. btnBack and the hardware back key both cancel without touching the
 * preference.
 */
package com.h2m.habit.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h2m.habit.MApp;
import com.h2m.habit.R;
import com.h2m.habit.container.list.BackgroundListAdapter;
import com.h2m.habit.container.listener.MainListClickListener;
import com.h2m.habit.manager.Definition;
import com.h2m.habit.manager.RecycleUtils;
import com.h2m.habit.manager.UtilManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks the first screen's background and stores it in "background_bg": "#BG_RANDOM", "#BG" + n
 * for one of the numbered backgrounds 1 to Definition.BG_IMAGE_NUM, or, for an image picked from
 * the gallery, the path of its copy at UtilManager.getBGFilePath. Returns RESULT_OK after a choice.
 */
public class BackgroundActivity extends BaseActivity {
    TextView textTitle;
    Button btnBack;
    Button btnRandom;
    Button btnGallery;

    RecyclerView listBackground;
    GridLayoutManager gridLayoutManager;
    BackgroundListAdapter backgroundListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_background);

        // With "lockscreen_front" set, the window may show over the lock screen and dismiss the
        // keyguard, so this screen can appear while the device is locked.
        if (MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        initView();
        setBtnClickListener();

        // Items are the plain numbers 1 to Definition.BG_IMAGE_NUM. The click listener puts "#BG"
        // in front, so tapping position 0 stores "#BG1".
        for (int i = 1; i <= Definition.BG_IMAGE_NUM; i++)
            backgroundListAdapter.addData(i);
        backgroundListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit animation with a fade-out; it is called right after
        // super.finish() so that it applies to this closing.
        overridePendingTransition(0, R.anim.fade_out);
    }

    private void initView() {
        textTitle = findViewById(R.id.textTitle);
        btnBack = findViewById(R.id.btnBack);
        btnRandom = findViewById(R.id.btnRandom);
        btnGallery = findViewById(R.id.btnGallery);

        MApp.getMAppContext().setNormalFontToView(textTitle, btnBack, btnRandom, btnGallery);

        listBackground = findViewById(R.id.listBackground);
        gridLayoutManager = new GridLayoutManager(this, 4);
        listBackground.setLayoutManager(gridLayoutManager);
        backgroundListAdapter = new BackgroundListAdapter(this, new MainListClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                selectBackground("#BG" + backgroundListAdapter.getItem(position));
            }
        });
        listBackground.setAdapter(backgroundListAdapter);
    }

    private void setBtnClickListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        btnRandom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBackground("#BG_RANDOM");
            }
        });

        btnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK on the external images URI lets the user choose an image. The chosen
                // content URI arrives in onActivityResult under REQ_IMAGE_PICKER.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, Definition.REQ_IMAGE_PICKER);
            }
        });
    }

    /**
     * Shared end of every choice. The value is stored before the result is set, so a caller that
     * gets RESULT_OK can read "background_bg" at once.
     */
    public void selectBackground(String background) {
        MApp.getMAppContext().getDataManager().setPrefString("background_bg", background);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replies to other requests, and a cancelled pick, leave the stored background as it was
        // and keep this screen open.
        if (requestCode != Definition.REQ_IMAGE_PICKER || resultCode != RESULT_OK)
            return;

        // The picked image is copied, so the background stays when the gallery's copy goes.
        String filePath = UtilManager.getInstance().getBGFilePath(this);
        // Copies in 8192-byte blocks. The loop ends when read reports the end of the stream with
        // -1.
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            OutputStream out = new FileOutputStream(filePath);
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0)
                out.write(buffer, 0, length);
            out.close();
            in.close();
        } catch (IOException e) {
            // On a read or write failure a toast is shown, the screen stays open and
            // "background_bg" keeps its previous value.
            Toast.makeText(this, R.string.background_gallery_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // Reached only after the whole copy succeeded; the copy's path becomes the stored
        // background.
        selectBackground(filePath);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key acts like btnBack and returns RESULT_CANCELED instead of the
        // default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
