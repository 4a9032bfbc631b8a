/*
 * Lets the user type an Instagram user name and preview that account. A click sends the trimmed
 * name to a UserPresenter, which reports back through the BaseView methods. showProgress swaps the
 * button for the spinner; showData restores them and opens UserActivity with the user;
 * hideProgress restores them and shows an error dialog. onResume and onPause bracket the screen
 * for MobclickAgent page tracking.
 */
package com.daltavel.instasave.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.daltavel.instasave.R;
import com.daltavel.instasave.bean.User;
import com.daltavel.instasave.main.BaseView;
import com.daltavel.instasave.user.UserActivity;
import com.daltavel.instasave.user.UserPresenter;
import com.daltavel.instasave.utils.ResponseCode;
import com.umeng.analytics.MobclickAgent;

/**
 * Instagram user-name screen: a UserPresenter looks the name up and this view opens UserActivity
 * with the user, or shows why it can't.
 */
public class UsernameFragment extends Fragment implements BaseView<User>, View.OnClickListener {

    private Button previewButton;
    private EditText usernameText;
    private ProgressBar progressBar;
    private UserPresenter userPresenter;
    private String mPageName = "username";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_username, container, false);
        usernameText = rootView.findViewById(R.id.search_url);
        previewButton = rootView.findViewById(R.id.preview_button);
        progressBar = rootView.findViewById(R.id.progressBar);
        // The spinner starts hidden, so only the button shows until a lookup begins.
        progressBar.setVisibility(View.INVISIBLE);
        previewButton.setOnClickListener(this);
        // Created after the views are bound, because its callbacks change progressBar and
        // previewButton.
        userPresenter = new UserPresenter(this);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        String text = usernameText.getText().toString();
        // Whitespace-only input counts as empty; the toast fills the app_not_empty format with the
        // word for user.
        if (text.trim().length() == 0) {
            String notEmpty = String.format(getResources().getString(R.string.app_not_empty), getResources().getString(R.string.user));
            Toast.makeText(getActivity(), notEmpty, Toast.LENGTH_SHORT).show();
        } else {
            // The trimmed name is sent; for example, "  abc " is looked up as "abc".
            userPresenter.getUser(text.trim());
        }
    }

    @Override
    public void showData(User user) {
        progressBar.setVisibility(View.INVISIBLE);
        previewButton.setVisibility(View.VISIBLE);
        Intent intent = new Intent(getActivity(), UserActivity.class);
        // User is Serializable, so the whole object, including its posts, travels in the intent
        // under "user".
        intent.putExtra("user", user);
        startActivity(intent);
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        // Hiding the button while loading keeps a second lookup from being started.
        previewButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void hideProgress(String info, int error) {
        progressBar.setVisibility(View.INVISIBLE);
        previewButton.setVisibility(View.VISIBLE);
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        // Only the UserPrivate code gets the private-account message; every other code shows
        // not_found.
        alertDialog.setMessage(error == ResponseCode.UserPrivate.getCode() ? getString(R.string.account_set_private) : getString(R.string.not_found));
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.ok), (DialogInterface.OnClickListener) null);
        alertDialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page that onResume started, so the two calls stay paired.
        MobclickAgent.onPageEnd(mPageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
    }
}
