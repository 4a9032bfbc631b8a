/*
 * Shows a user passed in the launching intent: avatar, username and a three-column media grid
 * backed by MediaLoadMoreAdapter. onCreate reads the user and binds the views; bindContent then
 * fills them and hides the progress bar. An EndlessScrollListener subclass calls loadOldMedia at
 * the end of the list, guarded by isLoadingMore. Tapping a media item opens ImageV2Activity with
 * it.
 */
package com.daltavel.instasave.user;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.daltavel.instasave.R;
import com.daltavel.instasave.adapter.MediaLoadMoreAdapter;
import com.daltavel.instasave.activity.ImageV2Activity;
import com.daltavel.instasave.bean.Media;
import com.daltavel.instasave.bean.User;
import com.daltavel.instasave.main.BaseView;
import com.daltavel.instasave.utils.ResultCallback;

public class UserActivity extends AppCompatActivity implements BaseView<User> {

    private static final String TAG = UserActivity.class.getSimpleName();

    private ImageView avatarView;

    private TextView usernameView;
    private ProgressBar progressBar;

    private RecyclerView recyclerView;

    private GridLayoutManager layoutManager;

    private User user;

    private MediaLoadMoreAdapter adapter;

    /**
     * Set when the first end-of-list load starts; nothing in this class clears it.
     */
    private boolean isLoadingMore = false;


    private void bindContent() {
        recyclerView = findViewById(R.id.view_recycler);
        recyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new EndlessScrollListener(){
            @Override
            public void onLoadMore() {
                super.onLoadMore();
                // Later end-of-list events return here while the flag is set, so at most one load
                // starts.
                if (isLoadingMore) {
                    return;
                }

                Log.d(TAG, "loading old data");
                loadOldMedia();
                isLoadingMore = true;
            }
        });
        // Passed to the adapter; it opens ImageV2Activity for the media it receives, with the same
        // extras that MediaAdapter sends.
        ResultCallback<Media> callback = new ResultCallback<Media>() {
            @Override
            public void onResult(Media media) {
                Intent intent = new Intent(UserActivity.this, ImageV2Activity.class);
                new Gson().toJson(media);
                intent.putExtra("media", media);
                intent.putExtra("from", "user");
                UserActivity.this.startActivity(intent);
            }
        };

        adapter = new MediaLoadMoreAdapter(this, this, user.getMediaList(), callback);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        usernameView.setText(user.getUsername());
        Log.d(TAG, "download image " + user.getProfilePicture());
        // Skipped when the layout has no avatar view or the user has no picture URL.
        if (avatarView != null && !TextUtils.isEmpty(user.getProfilePicture())) {
            // The same account icon serves as the placeholder during loading and as the error
            // image.
            RequestBuilder<Drawable> builder = Glide.with(this).load(user.getProfilePicture()).placeholder(R.drawable.ic_account_circle_black_24dp);
            // DiskCacheStrategy.ALL keeps both the downloaded data and the decoded result on disk.
            builder = builder.diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.ic_account_circle_black_24dp);
            builder.thumbnail(0.5f);
            builder.into(avatarView);
        }

        // INVISIBLE rather than GONE keeps the bar's space in the layout.
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void bindViews() {
        TextView titleView = findViewById(R.id.txt_count);
        TextView idView = findViewById(R.id.txt_followers);
        TextView nameView = findViewById(R.id.txt_following);
        TextView countView = findViewById(R.id.box_profile);
        this.progressBar = findViewById(R.id.progressBar);
        avatarView = findViewById(R.id.avatar);
        usernameView = findViewById(R.id.txt_accname);
    }

    private void loadOldMedia() {
        user.getNextMediaId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        UserPresenter presenter = new UserPresenter(this);
        // Must be set before bindContent, which reads the user's media, name and picture.
        user = (User) getIntent().getSerializableExtra("user");

        // bindViews runs first because bindContent uses usernameView, avatarView and progressBar.
        bindViews();
        bindContent();
    }
}
