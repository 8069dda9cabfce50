package com.dorrivik.baselibrary.act;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dorrivik.baselibrary.R;
import com.dorrivik.baselibrary.fragment.TitleFragment;

/**
 * Hosts one TitleFragment under a title bar with a back arrow. The fragment class name and its
 * arguments come from the intent (see ActivitySwitcher).
 */
public class TitleFragAct extends BaseFragAct {

    public static final String EXTRA_FRAGMENT = "fragment";
    public static final String EXTRA_ARGS = "args";

    private TextView tvTitle;
    private TitleFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_title_frag_act);
        tvTitle = findViewById(R.id.lib_title_text);
        findViewById(R.id.lib_title_back).setOnClickListener(v -> finishSelf());

        if (savedInstanceState == null) {
            fragment = (TitleFragment) getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), getIntent().getStringExtra(EXTRA_FRAGMENT));
            Bundle args = getIntent().getBundleExtra(EXTRA_ARGS);
            // Fragments read getArguments() without a null check, so they always get a Bundle.
            fragment.setArguments(args != null ? args : new Bundle());
            getSupportFragmentManager().beginTransaction().add(R.id.lib_frag_container, fragment).commit();
        } else {
            fragment = (TitleFragment) getSupportFragmentManager().findFragmentById(R.id.lib_frag_container);
        }
        // Set before the fragment's view exists, so a setTitleName from its onCreateView wins.
        setTitleName(fragment.getTitleName());
    }

    public void setTitleName(String title) {
        tvTitle.setText(title);
    }

    public void finishSelf() {
        finish();
    }

    /**
     * Results of requests the fragment started through this activity (request codes up to 0xFFFF;
     * the fragment's own requests use larger codes and reach it directly).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode & 0xFFFF0000) == 0) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if ((requestCode & 0xFFFF0000) == 0) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
