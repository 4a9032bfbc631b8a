/*
 * Takes a tag name typed by the user and asks TagPresenter to look it up. The presenter reports
 * back through the BaseView methods: showProgress while loading, showData with the found Tag, or
 * hideProgress with an error code. The preview button and the keyboard's Done action both go
 * through onClick, which rejects blank input. A found tag opens TagActivity. A failure shows an
 * alert whose text depends on the error code, and its retry button runs onClick again with the
 * current text.
 */
package com.daltavel.instasave.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.daltavel.instasave.R;
import com.daltavel.instasave.activity.MyActivity;
import com.daltavel.instasave.bean.Tag;
import com.daltavel.instasave.main.BaseView;
import com.daltavel.instasave.main.InstaSaveAPP;
import com.daltavel.instasave.tag.TagActivity;
import com.daltavel.instasave.tag.TagPresenter;
import com.daltavel.instasave.utils.ResponseCode;
import com.umeng.analytics.MobclickAgent;

/**
 * Implements BaseView<Tag> so that TagPresenter, built with this fragment, can drive the progress
 * and result UI.
 */
public class TagnameFragment extends Fragment implements BaseView<Tag>, View.OnClickListener {

    private Button previewButton;
    private Button helpButton;
    private ClipboardManager clipboard;
    private EditText urlText;
    final String welcomeScreenSHwonPref = "help";
    private SharedPreferences mPrefs;
    private ProgressBar progressBar;

    private TagPresenter tagnamePresenter;
    private String mPageName = "tag";

    public TagnameFragment() {

    }

    /**
     * Must run before any click or presenter callback, because it assigns the views and the
     * presenter those paths use.
     */
    private void init(View rootView) {

        urlText = rootView.findViewById(R.id.search_url);

        previewButton = rootView.findViewById(R.id.preview_button);

        helpButton = rootView.findViewById(R.id.help_button);

        progressBar = rootView.findViewById(R.id.progressBar);

        // Stays hidden until the presenter calls showProgress.
        progressBar.setVisibility(View.INVISIBLE);

        previewButton.setOnClickListener(this);
        tagnamePresenter = new TagPresenter(this);

        // Sets the keyboard action to Done so that pressing it submits like the preview button.
        urlText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        urlText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    // onClick ignores its argument, so passing null is enough to reuse the button
                    // path.
                    onClick(null);
                }

                // Returning false leaves the action unconsumed, so the default Done handling still
                // runs after the lookup starts.
                return false;
            }
        });
    }

    private void show(String text) {

        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_tagname, container, false);


        init(rootView);

        return rootView;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * Blank or whitespace-only text shows a "not empty" toast; other text is looked up.
     */
    @Override
    public void onClick(View view) {

        // For example, "  cats " is sent as "cats", while "   " shows the toast.
        String text = urlText.getText().toString();
        if (text == null || text.trim().length() == 0) {

            // The tag_name string fills the placeholder in app_not_empty.
            String notEmpty = String.format(getResources().getString(R.string.app_not_empty),getResources().getString(R.string.tag_name));
            Toast.makeText(getActivity(), notEmpty, Toast.LENGTH_SHORT).show();
        } else {
            tagnamePresenter.getTag(text.trim());
        }
    }

    /**
     * onPause and onResume bracket analytics page time under the name "tag".
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);

    }

    @Override
    public void showData(Tag results) {

        // open tag page

        progressBar.setVisibility(View.INVISIBLE);

        // Restores the button that showProgress hid, so another search can be made.
        previewButton.setEnabled(true);
        previewButton.setVisibility(View.VISIBLE);

        // The found Tag travels to TagActivity as the "tag" extra.
        Intent intent = new Intent(getActivity(), TagActivity.class);
        intent.putExtra("tag", results);
        startActivity(intent);
    }

    @Override
    public void showProgress() {

        progressBar.setVisibility(View.VISIBLE);
        // The button is hidden during loading, so it cannot trigger a second request.
        previewButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void hideProgress(String info, int error) {

        // Same UI reset as showData, then an alert replaces the navigation.
        progressBar.setVisibility(View.INVISIBLE);
        previewButton.setEnabled(true);

        previewButton.setVisibility(View.VISIBLE);

        // show in alert dialog
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setIcon(R.drawable.app_icon_v2);
        alertDialog.setTitle(R.string.tag_not_found_title);
        alertDialog.setMessage(getString(R.string.tag_not_found_message));

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.retry),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Retry reruns onClick, which reads the current field text, so any edits
                        // since the failure are used.
                        TagnameFragment.this.onClick(null);
                    }
                });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.button_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        // Some error codes replace the generic not-found message: BadRequest and 4050 swap only
        // the message. DownloadLimited also replaces the title and both buttons, because setButton
        // on the same slot overwrites the earlier one.
        if (error == ResponseCode.BadRequest.getCode()) {

            alertDialog.setMessage(getString(R.string.app_go_to_ins));
        } else if (error == 4050) {
            alertDialog.setMessage(getString(R.string.app_server_stopped));
        } else if (error == ResponseCode.DownloadLimited.getCode()) {
            alertDialog.setTitle(R.string.need_login_title);
            // The device's android id is appended to the message and copied to the clipboard when
            // the login button is pressed, before MyActivity opens.
            alertDialog.setMessage(getString(R.string.need_login_message) + " " + InstaSaveAPP.androidId);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.login_via_android_id),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            ClipboardManager clip = (ClipboardManager) getActivity().getSystemService(
                                    Activity.CLIPBOARD_SERVICE);
                            clip.setPrimaryClip(ClipData.newPlainText(null, InstaSaveAPP.androidId));

                            Intent intent = new Intent(getContext(), MyActivity.class);
                            getContext().startActivity(intent);
                        }
                    });

            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.button_cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

        }

        // Shown only after every code-specific override has been applied.
        alertDialog.show();
    }
}
